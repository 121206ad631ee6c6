/*
 * Lets the user page through the default widget styles in a ViewPager and pick one. Each page is a
 * WidgetPreviewAdapter preview built for the widget type, size and count given as arguments. Arrow
 * views step the pager and are enabled to match the current page, and a menu item cycles the
 * preview background. The next and back buttons report to the host, which must implement
 * EstiloCallback. Views are bound in onCreateView and wired in onActivityCreated, which needs
 * non-null arguments.
 */
package com.pelsafen.weather.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.pelsafen.weather.db.Estilo;
import com.pelsafen.weather.widgets.R;
import com.pelsafen.weather.widgetstyle.WidgetStyles;

import java.util.List;

/**
 * Lista con los posibles estilos para el widget.
 */
public class WidgetEstiloFragment
		extends Fragment
		implements OnPageChangeListener, OnClickListener
{
	private ViewPager viewPager;
	private WidgetPreviewAdapter adapter;
	/**
	 * A mixed table: entries 0 and 1 are drawable resource ids and entries 2 and 3 are color
	 * values. TIPOS_FONDO gives each entry's kind at the same index: 0 for a resource, 1 for a
	 * color.
	 */
	private static final int[] FONDOS = { R.drawable.fondo_widget_estilo,
			R.drawable.fondo_widget_estilo_negro, Color.WHITE, Color.BLACK };
	private static final int[] TIPOS_FONDO = { 0, 0, 1, 1 };
	/**
	 * Current index into FONDOS; it starts at 0, so the first menu tap moves to entry 1.
	 */
	private int fondoIndex;
	private View fondoEstilo;
	private View flechaAnterior;
	private View flechaSiguiente;
	private EstiloCallback mListener;
	
	@SuppressWarnings("boxing")
	private void updateArrows()
	{
		// The previous arrow is enabled after the first page and the next arrow before the last;
		// e.g. with 5 styles, page 4 disables next.
		int current = this.viewPager.getCurrentItem();
		this.flechaAnterior.setEnabled(current > 0);
		this.flechaSiguiente.setEnabled(current < this.adapter.getEstilos().size() - 1);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		Bundle args = getArguments();
		int tipoWidget = args.getInt("tipoWidget"); //$NON-NLS-1$
		int tamano = args.getInt("tamaño"); //$NON-NLS-1$
		// The count defaults to 1 when the argument is absent; the other two default to 0.
		int numero = args.getInt("numero", 1); //$NON-NLS-1$
		
		List<Estilo> estilos = WidgetStyles.getDefaultStyles(getActivity());
		this.adapter = new WidgetPreviewAdapter(getActivity(), estilos,
				tipoWidget, tamano, numero);
		this.viewPager.setAdapter(this.adapter);
		this.viewPager.setOnPageChangeListener(this);
		
		this.flechaAnterior.setOnClickListener(this);
		// The pager opens on page 0, so the previous arrow starts disabled.
		this.flechaAnterior.setEnabled(false);
		this.flechaSiguiente.setOnClickListener(this);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (!(activity instanceof EstiloCallback))
		{
			throw new IllegalStateException(
					"Activity must implement fragment's callback"); //$NON-NLS-1$
		}
		this.mListener = (EstiloCallback) activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.boton_siguiente)
		{
			// Reports the style of the page currently shown.
			Estilo estilo = (Estilo) this.adapter.getEstilos().get(
					this.viewPager.getCurrentItem());
			if (this.mListener != null)
			{
				this.mListener.onEstiloSelected(estilo);
			}
		}
		else if (v.getId() == R.id.boton_anterior)
		{
			if (this.mListener != null)
			{
				this.mListener.onBack();
			}
		}
		else if (this.viewPager != null)
		{
			// Any other clicked view is handled as one of the two arrows.
			int current = this.viewPager.getCurrentItem();
			if (v.getId() == R.id.flecha_anterior)
			{
				if (current > 0)
				{
					this.viewPager.setCurrentItem(current - 1);
				}
				// Arrows are refreshed even when the page bound blocks the move.
				updateArrows();
			}
			else if (v.getId() == R.id.flecha_siguiente)
			{
				if (current < this.adapter.getEstilos().size() - 1)
				{
					this.viewPager.setCurrentItem(current + 1);
				}
				updateArrows();
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Item id 1. onOptionsItemSelected does not check the id, so any item that reaches it
		// cycles the background.
		menu.add(0, 1, 0, "Cambiar fondo").setIcon(R.drawable.ic_menu_gallery); //$NON-NLS-1$
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.widget_config_estilo, container,
				false);
		this.fondoEstilo = view.findViewById(R.id.fondo_estilo);
		this.viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		view.findViewById(R.id.boton_anterior).setOnClickListener(this);
		view.findViewById(R.id.boton_siguiente).setOnClickListener(this);
		this.flechaAnterior = view.findViewById(R.id.flecha_anterior);
		this.flechaSiguiente = view.findViewById(R.id.flecha_siguiente);
		return view;
	}
	
	@Override
	public void onDetach()
	{
		this.mListener = null;
		super.onDetach();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Wraps around, so successive taps go 1, 2, 3, 0, 1.
		this.fondoIndex = (this.fondoIndex + 1) % FONDOS.length;
		if (TIPOS_FONDO[this.fondoIndex] == 0)
		{
			this.fondoEstilo.setBackgroundResource(FONDOS[this.fondoIndex]);
		}
		else if (TIPOS_FONDO[this.fondoIndex] == 1)
		{
			this.fondoEstilo.setBackgroundColor(FONDOS[this.fondoIndex]);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Nothing to do in this case
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{
		// Nothing to do in this case
	}
	
	@Override
	public void onPageSelected(int position)
	{
		// Keeps the arrows in step with swipes as well as arrow clicks.
		updateArrows();
	}
}

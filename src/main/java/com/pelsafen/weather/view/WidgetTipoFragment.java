/*
 * List step where the user chooses a widget kind from a single-choice list built by
 * WidgetConfigAdapter from the favourite regions of types 1, 2 and 3. onActivityCreated filters
 * the favourites, builds the adapter and pre-checks the row matching the type and code passed in
 * newInstance. The next button hands the chosen Region to the host, which must implement
 * WidgetTipoListener.
 */
package com.pelsafen.weather.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelsafen.uri.model.Region;
import com.pelsafen.weather.data.WeatherRepository;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.widgets.R;

import java.util.Iterator;
import java.util.List;

/**
 * Lista con los posibles tipos de widgets.
 */
public class WidgetTipoFragment
		extends ListFragment
		implements OnClickListener
{
	private WidgetTipoListener mListener;
	private WidgetConfigAdapter adapter;
	private ListView listView;
	
	/**
	 * Crear una nueva instancia de esta clase.
	 * 
	 * @param widget
	 *            datos a pasar en la clase
	 * @return fragment
	 */
	public static WidgetTipoFragment newInstance(Widget widget)
	{
		Bundle args = new Bundle();
		// Type and code of the existing widget, used only to preselect its row.
		args.putInt("tipo", widget.getTipo()); //$NON-NLS-1$
		args.putString("codigo", widget.getCodigo()); //$NON-NLS-1$
		WidgetTipoFragment fragm = new WidgetTipoFragment();
		fragm.setArguments(args);
		return fragm;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		WeatherRepository repository = new WeatherRepository();
		List<Region> widgets = repository.getFavorites(getActivity());
		Iterator<Region> itWid = widgets.iterator();
		
		// Iterator.remove drops favourites whose type is not 1, 2 or 3 during the loop without a
		// ConcurrentModificationException.
		while (itWid.hasNext())
		{
			Region r = itWid.next();
			if (r.getType() != 2
					&& r.getType() != 3
					&& r.getType() != 1)
			{
				itWid.remove();
			}
		}
		
		int tipo = getArguments().getInt("tipo", 5); //$NON-NLS-1$
		String codigo = getArguments().getString("codigo"); //$NON-NLS-1$
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		this.adapter = new WidgetConfigAdapter(getActivity(), widgets);
		// Counts rows until the first match: a preset row of type 5 or 9 equal to tipo, or a row
		// whose region code equals codigo.
		int checked = 0;
		Iterator<WidgetTipoItem> it = this.adapter.getItems().iterator();
		while (it.hasNext())
		{
			WidgetTipoItem item = it.next();
			if ((item.tipo == 5
					|| item.tipo == 9)
					&& item.tipo == tipo)
			{
				break;
			}
			else if (codigo != null && item.widget != null
					&& codigo.equals(item.widget.getCode()))
			{
				break;
			}
			
			checked++;
		}
		
		setListAdapter(this.adapter);
		// Row 0 is never pre-checked. A match on row 0 becomes 1, and no match, where the count
		// equals the item total, also falls back to 1; e.g. 4 items with no match give 4, reset to
		// 1.
		if (checked == 0)
		{
			checked++;
		}
		else if (checked == this.adapter.getItems().size())
		{
			checked = 1;
		}
		
		this.listView = getListView();
		this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.listView.setItemChecked(checked, true);
		this.listView.setDividerHeight(0);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (!(activity instanceof WidgetTipoListener))
		{
			throw new IllegalStateException(
					"Activity must implement fragment's callback"); //$NON-NLS-1$
		}
		mListener = (WidgetTipoListener) activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.salir)
		{
			if (mListener != null)
			{
				mListener.onSalir();
			}
		}
		else if (v.getId() == R.id.siguiente)
		{
			WidgetTipoItem item = (WidgetTipoItem) this.adapter
					.getItem(this.listView.getCheckedItemPosition());
			
			if (item != null)
			{
				Region widget = null;
				// Preset types 5 and 9 get a fresh Region that carries only the type; other rows
				// pass their own region.
				if (item.tipo == 5
						|| item.tipo == 9)
				{
					widget = new Region();
					widget.setType(item.tipo);
				}
				else
				{
					widget = item.widget;
				}
				
				if (mListener != null && widget != null)
				{
					mListener.onWidgetSelected(widget);
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.widget_config_tipo, container,
				false);
		view.findViewById(R.id.salir).setOnClickListener(this);
		view.findViewById(R.id.siguiente).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onDetach()
	{
		mListener = null;
		super.onDetach();
	}
}

/*
 * Builds one widget preview page per style for a ViewPager, filled with fixed sample values
 * coloured by that style. instantiateItem picks a widget layout and a frame layout from the size
 * and count, then inflates the style's background into the frame. It sets the title and update
 * texts and adds the entries through the tiempo, datos or playa helper chosen by type. The frame
 * is returned as the page key, which isViewFromObject and destroyItem compare against.
 */
package com.pelsafen.weather.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsafen.weather.db.Estilo;
import com.pelsafen.weather.widget.WidgetViewBuilder;
import com.pelsafen.weather.widgets.R;
import com.pelsafen.weather.widgetstyle.WidgetStyles;

import java.util.List;

class WidgetPreviewAdapter
		extends PagerAdapter
{
	private LayoutInflater inflater;
	/**
	 * Untyped list of Estilo objects; items are cast back to Estilo when read.
	 */
	private List estilos;
	private int tipo;
	private int tamano;
	/**
	 * Number of entries each preview shows; the add helpers use 0 to numero-1 as indexes into
	 * WidgetViewBuilder.DATO_IDS.
	 */
	private int numero;
	
	WidgetPreviewAdapter(Context context, List estilos, int tipo,
			int tamano, int numero)
	{
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.estilos = estilos;
		this.tipo = tipo;
		this.tamano = tamano;
		this.numero = numero;
	}
	
	List getEstilos()
	{
		return this.estilos;
	}
	
	protected void addDatosWidgets(Estilo estilo, View v)
	{
		// Entry i goes into the container whose id is DATO_IDS[i], so the chosen widget layout
		// must hold that many containers.
		for (int i = 0; i < this.numero; i++)
		{
			View viewWidget = this.inflater.inflate(
					R.layout.widget_datos, null);
			
			TextView hora = (TextView) viewWidget
					.findViewById(R.id.widget_hora);
			hora.setText("18:00"); //$NON-NLS-1$
			hora.setTextColor(estilo.getColorTexto());
			
			TextView viento = (TextView) viewWidget
					.findViewById(R.id.widget_viento);
			viento.setText("50Km/H"); //$NON-NLS-1$
			viento.setTextColor(estilo.getDatoViento());
			
			TextView humedad = (TextView) viewWidget
					.findViewById(R.id.widget_humedad);
			humedad.setText("60 %"); //$NON-NLS-1$
			humedad.setTextColor(estilo.getDatoHumedad());
			
			TextView precip = (TextView) viewWidget
					.findViewById(R.id.widget_precip);
			precip.setText("5.0 mm"); //$NON-NLS-1$
			precip.setTextColor(estilo.getDatoPrecipitacion());
			
			TextView presion = (TextView) viewWidget
					.findViewById(R.id.widget_presion);
			presion.setText("895.5 hPa"); //$NON-NLS-1$
			presion.setTextColor(estilo.getDatoPresion());
			
			TextView temp = (TextView) viewWidget
					.findViewById(R.id.widget_temp);
			temp.setText("18 º"); //$NON-NLS-1$
			temp.setTextColor(estilo.getDatoTemp());
			
			((ViewGroup) v.findViewById(WidgetViewBuilder.DATO_IDS[i]))
					.addView(viewWidget);
		}
	}
	
	protected void addPlayaWidgets(Estilo estilo, View v)
	{
		for (int i = 0; i < this.numero; i++)
		{
			View viewWidget = this.inflater.inflate(
					R.layout.widget_playa, null);
			
			TextView dia = (TextView) viewWidget
					.findViewById(R.id.widget_dia);
			dia.setText("Lun 10"); //$NON-NLS-1$
			dia.setTextColor(estilo.getColorTexto());
			
			TextView temp = (TextView) viewWidget
					.findViewById(R.id.widget_temp_max);
			temp.setText("18º"); //$NON-NLS-1$
			temp.setTextColor(estilo.getPlayaTemp());
			
			TextView uv = (TextView) viewWidget
					.findViewById(R.id.widget_uv);
			uv.setText("UV 5"); //$NON-NLS-1$
			uv.setTextColor(estilo.getPlayaUV());
			
			((ViewGroup) v.findViewById(WidgetViewBuilder.DATO_IDS[i]))
					.addView(viewWidget);
		}
	}
	
	protected void addTiempoWidgets(Estilo estilo, View v)
	{
		// One span set shared by every entry. In "-5º/ 5º", characters 0 to 3 ("-5º/") get the min
		// colour, the space at 4 the text colour, and "5º" at 5 to 6 the max colour.
		SpannableString ss = new SpannableString("-5º/ 5º"); //$NON-NLS-1$
		ss.setSpan(new ForegroundColorSpan(estilo.getTiempoTempMin()), 0, 4,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(estilo.getColorTexto()), 4, 5,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(estilo.getTiempoTempMax()), 5, 7,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		for (int i = 0; i < this.numero; i++)
		{
			View viewWidget = this.inflater.inflate(
					R.layout.widget_tiempo, null);
			
			TextView dia = (TextView) viewWidget
					.findViewById(R.id.widget_dia);
			dia.setText("Lun 10"); //$NON-NLS-1$
			dia.setTextColor(estilo.getColorTexto());
			
			TextView temp = (TextView) viewWidget
					.findViewById(R.id.widget_temp);
			temp.setText(ss);
			
			TextView prob = (TextView) viewWidget
					.findViewById(R.id.widget_prob);
			prob.setText("60%"); //$NON-NLS-1$
			prob.setTextColor(estilo.getTiempoPorcentaje());
			
			((ViewGroup) v.findViewById(WidgetViewBuilder.DATO_IDS[i]))
					.addView(viewWidget);
		}
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The object is the frame that instantiateItem added and returned.
		container.removeView((View) object);
	}
	
	@Override
	public int getCount()
	{
		return this.estilos.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Estilo estilo = (Estilo) this.estilos.get(position);
		
		View view = null;
		View viewConf = null;
		// Size 1 uses a 2x1 widget and size 2 a 1x1 for one entry, else a 2x2. Size 3 uses a 4x1.
		// Any other size uses a 2x1 for count 2, the 5 layout for count 5, and 4x4 otherwise. Each
		// size has its own frame layout.
		if (this.tamano == 1)
		{
			view = this.inflater.inflate(R.layout.widget_layout_2x1,
					null);
			// Inflated against the container without attaching, so the frame gets its layout
			// params; it is attached at the end.
			viewConf = this.inflater.inflate(
					R.layout.widget_config_estilo_layout_2x1, container, false);
		}
		else if (this.tamano == 2)
		{
			if (this.numero == 1)
			{
				view = this.inflater.inflate(R.layout.widget_layout_1x1,
						null);
			}
			else
			{
				view = this.inflater.inflate(R.layout.widget_layout_2x2,
						null);
			}
			viewConf = this.inflater.inflate(
					R.layout.widget_config_estilo_layout_2x2, container, false);
		}
		else if (this.tamano == 3)
		{
			view = this.inflater.inflate(R.layout.widget_layout_4x1,
					null);
			viewConf = this.inflater.inflate(
					R.layout.widget_config_estilo_layout_4x1, container, false);
		}
		else
		{
			if (this.numero == 2)
			{
				view = this.inflater.inflate(R.layout.widget_layout_2x1,
						null);
			}
			else if (this.numero == 5)
			{
				view = this.inflater.inflate(R.layout.widget_layout_5,
						null);
			}
			else
			{
				view = this.inflater.inflate(R.layout.widget_layout_4x4,
						null);
			}
			viewConf = this.inflater.inflate(
					R.layout.widget_config_estilo_layout_4x2, container, false);
		}
		
		// With a non-null root and no attach flag, inflate attaches the style's background layout
		// to layout_content and returns layout_content itself, so fondo_widget is found inside it.
		ViewGroup mainLayout = (ViewGroup) this.inflater
				.inflate(WidgetStyles.getWidgetLayout(estilo
						.getFondo()), (ViewGroup) viewConf
						.findViewById(R.id.layout_content));
		
		TextView tv = (TextView) view.findViewById(R.id.widget_titulo);
		tv.setText("Titulo del widget"); //$NON-NLS-1$
		tv.setTextColor(estilo.getColorTexto());
		
		tv = (TextView) view.findViewById(R.id.widget_actualizacion);
		tv.setText("dd/MM-HH:mm"); //$NON-NLS-1$
		tv.setTextColor(estilo.getColorTexto());
		
		// Types 1 and 5 show forecast entries, 2 and 9 data entries, and every other type beach
		// entries.
		if (this.tipo == 1
				|| this.tipo == 5)
		{
			addTiempoWidgets(estilo, view);
		}
		else if (this.tipo == 2
				|| this.tipo == 9)
		{
			addDatosWidgets(estilo, view);
		}
		else
		{
			addPlayaWidgets(estilo, view);
		}
		
		((ViewGroup) mainLayout.findViewById(R.id.fondo_widget)).addView(view);
		
		// Attaches the frame to the pager; the same view is returned as the page key.
		container.addView(viewConf, 0);
		return viewConf;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Pages are matched by reference to the frame returned from instantiateItem.
		return (view == object);
	}
}

/*
 * Builds and draws the list from which a widget's kind or region is chosen. The constructor adds
 * fixed header and location rows, one row per Region, and a disabled placeholder for each of
 * groups 1, 2 and 3 that received no region. It then sorts everything with ItemComparator so each
 * header comes before its rows. Headers and other rows use separate layouts, and isSelectable
 * decides both which rows the ListView accepts taps on and which are drawn in italics with a
 * disabled radio button.
 */
package com.pelsafen.weather.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelsafen.uri.model.Region;
import com.pelsafen.weather.widgets.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class WidgetConfigAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list of WidgetTipoItem; getItems hands out this same list rather than a copy.
	 */
	private List items;

	WidgetConfigAdapter(Context context, List<Region> regions) {
	    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = new ArrayList();
		
		// Añado siempre las cabeceras y las filas de ubicacion
		// (1: tiempo, 2: datos, 3: playas, 5: tiempo por ubicacion, 9: datos por ubicacion)
		this.items.add(new WidgetTipoItem(1, true, null));
		this.items.add(new WidgetTipoItem(5, false, null));
		this.items.add(new WidgetTipoItem(2, true, null));
        this.items.add(new WidgetTipoItem(9, false, null));
        this.items.add(new WidgetTipoItem(3, true, null));
		
		boolean hayTiempo = false;
		boolean hayDatos = false;
		boolean hayPlayas = false;

		// A null region list behaves like an empty one, so all three placeholders are added.
		if (regions != null) {
			for (Region region : regions) {
				this.items.add(new WidgetTipoItem(region));
				
				// Regions of any other type set no flag but are still listed.
				if (region.getType() == 1) {
					hayTiempo = true;
				} else if (region.getType() == 2) {
					hayDatos = true;
				} else if (region.getType() == 3) {
					hayPlayas = true;
				}
			}
		}
		
		// Si no hay tiempo, datos o playas preparados se añade una fila desactivada
		if (!hayTiempo) {
			this.items.add(new WidgetTipoItem(1, false, null));
		}
		
		if (!hayDatos) {
			this.items.add(new WidgetTipoItem(2, false, null));
		}
		
		if (!hayPlayas) {
			this.items.add(new WidgetTipoItem(3, false, null));
		}
		
		// Collections.sort is stable, so rows sharing a rank, such as several regions of one
		// group, keep the order in which they were added.
		Collections.sort(items, new ItemComparator());
	}
	
	List getItems() {
		return this.items;
	}

	/**
	 * Returning false makes the ListView ask isEnabled per position, and that rejects headers and
	 * placeholder rows.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Headers are never selectable. Other rows are selectable when they carry a widget or are one
	 * of the two location rows (tipo 5 or 9), so a placeholder with tipo 1, 2 or 3 and a null
	 * widget is not.
	 */
	boolean isSelectable(WidgetTipoItem item) {
		return item.preset ? false : item.widget != null || item.tipo == 5
				|| item.tipo == 9;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These two types match getViewTypeCount, so a recycled header view is never handed to a
	 * normal row, whose holder also needs titulo and radio.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((WidgetTipoItem) this.getItem(position)).preset ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RadioRowHolder holder;

		WidgetTipoItem item = (WidgetTipoItem) getItem(position);

		// For header rows only subtitulo is filled in; titulo and radio stay null and are touched
		// only in the non-header branch below.
		if (row == null) {
			holder = new RadioRowHolder();

			if (item.preset) {
				row = this.inflater.inflate(R.layout.widget_config_titulo, parent, false);
			} else {
				row = this.inflater.inflate(R.layout.widget_config_fila, parent, false);
				holder.titulo = (TextView) row.findViewById(android.R.id.text2);
				holder.radio = (RadioButton) row.findViewById(R.id.seleccionado);
			}

			holder.subtitulo = (TextView) row.findViewById(android.R.id.text1);

			row.setTag(holder);
		} else {
			holder = (RadioRowHolder) row.getTag();
		}

		if (item.preset) {
		    if (item.tipo == 1) {
		        holder.subtitulo.setText(R.string.widget_conf_tipo_tiempo);
            } else if (item.tipo == 2) {
		        holder.subtitulo.setText(R.string.widget_conf_tipo_datos);
            } else {
		        holder.subtitulo.setText(R.string.widget_conf_tipo_playas);
            }
		} else {
			if (item.tipo == 5) {
				holder.subtitulo.setText(R.string.widget_conf_tiempo_loc);
				holder.titulo.setText(R.string.widget_conf_tiempo_loc_msg);
			} else if (item.tipo == 9) {
                holder.subtitulo.setText(R.string.widget_conf_datos_loc);
                holder.titulo.setText(R.string.widget_conf_datos_loc_msg);
            } else if (item.widget == null) {
				holder.subtitulo.setText(R.string.widget_conf_desactivado);
				holder.titulo.setText(R.string.widget_conf_desactivado_msg);
			} else {
				holder.subtitulo.setText(item.widget.getName());
				holder.titulo.setText(item.widget.getParentName());
			}
			
			// Si el codigo es null (sin descargar) se marca como tal
			if (!isSelectable(item)) {
				holder.subtitulo.setTypeface(null, Typeface.ITALIC);
				holder.titulo.setTypeface(null, Typeface.ITALIC);
				holder.radio.setEnabled(false);
			} else {
				holder.subtitulo.setTypeface(null, Typeface.NORMAL);
				holder.titulo.setTypeface(null, Typeface.NORMAL);
				holder.radio.setEnabled(true);
			}
		}

		return (row);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return isSelectable((WidgetTipoItem) getItem(position));
	}
}

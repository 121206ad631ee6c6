package com.pelsafen.weather.view;

import com.pelsafen.uri.model.Region;

/**
 * Definición de elementos en la lista de tipos de widgets.
 */
class WidgetTipoItem
{
	int tipo;
	boolean preset;
	Region widget;
	
	/**
	 * Crea un nuevo elemento.
	 * 
	 * @param t
	 * @param p
	 * @param w
	 */
	WidgetTipoItem(int t, boolean p, Region w)
	{
		tipo = t;
		preset = p;
		widget = w;
	}
	
	/**
	 * Crea un nuevo elemento.
	 * 
	 * @param w
	 */
	WidgetTipoItem(Region w)
	{
		// w must be non-null. Items built this way are never presets.
		tipo = w.getType();
		preset = false;
		widget = w;
	}
}

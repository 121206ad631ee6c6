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
	 * @param tipo
	 * @param preset
	 * @param widget
	 */
	WidgetTipoItem(int tipo, boolean preset, Region widget)
	{
		this.tipo = tipo;
		this.preset = preset;
		this.widget = widget;
	}
	
	/**
	 * Crea un nuevo elemento.
	 * 
	 * @param widget
	 */
	WidgetTipoItem(Region widget)
	{
		// widget must be non-null. Items built this way are never presets.
		tipo = widget.getType();
		preset = false;
		this.widget = widget;
	}
}

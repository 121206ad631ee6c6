package com.pelsafen.weather.view;

import com.pelsafen.uri.model.Region;

/**
 * Interface definition for a callback to be invoked when
 * a widget type is selected.
 */
public interface WidgetTipoListener
{
	/**
	 * Salir de la configuración.
	 */
	void onSalir();
	
	/**
	 * Notifica el widget seleccionado.
	 * 
	 * @param widget
	 */
	void onWidgetSelected(Region widget);
}

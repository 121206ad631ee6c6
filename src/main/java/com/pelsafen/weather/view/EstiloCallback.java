package com.pelsafen.weather.view;

import com.pelsafen.weather.db.Estilo;

/**
 * Interface definition for a callback to be invoked when
 * an style option is selected.
 */
public interface EstiloCallback
{
	/**
	 * Vuelve a la pagina anterior.
	 */
	void onBack();
	
	/**
	 * Notifica el estilo seleccionado.
	 * 
	 * @param estilo
	 */
	void onEstiloSelected(Estilo estilo);
}

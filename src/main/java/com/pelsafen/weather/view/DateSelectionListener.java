/*
 * Callback from the number/day chooser: go back, or report numero, dia and tarde.
 */
package com.pelsafen.weather.view;

public interface DateSelectionListener {
	void onBackRequested();

    void onDateSelected(int numero, int dia, boolean tarde);
}

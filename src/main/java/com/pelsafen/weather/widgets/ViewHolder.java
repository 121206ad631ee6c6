package com.pelsafen.weather.widgets;

import android.widget.TextView;

/**
 * ViewHolder para las preferencias
 */
class ViewHolder {
	TextView title;
	/**
	 * Left null for header rows, whose layout has no subtitle view.
	 */
	TextView subtitle;
}

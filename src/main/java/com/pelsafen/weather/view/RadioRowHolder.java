package com.pelsafen.weather.view;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Current row in the list view.
 */
class RadioRowHolder
{
	/**
	 * Views of one list row: title, subtitle and its selection radio.
	 */
	TextView titulo;
	TextView subtitulo;
	RadioButton radio;
}

/*
 * Builds a SimpleDateFormat for a pattern in the Spanish (Spain) locale. If creating that locale
 * throws, it falls back to the device default. Each call returns a new formatter.
 */
package com.pelsafen.weather.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Create formatters with fixed locale
 */
public class DateFormats {

    public static SimpleDateFormat createSpanishFormat(String pattern) {
        Locale loc;
        try {
            loc = new Locale("es", "ES");
        } catch (Exception e) {
            loc = Locale.getDefault();
        }
        return new SimpleDateFormat(pattern, loc);
    }
}

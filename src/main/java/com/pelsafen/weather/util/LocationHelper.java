/*
 * Keeps a cached position in the "localizacion" preferences and merges it with the newest fix the
 * location service offers. saveLocation stores latitude and longitude as raw double bits together
 * with the save time. getSavedLocation reads them back, then asks findBestLocation for any
 * provider fix newer than that time. A newer fix replaces the cached value. Without a saved
 * position, every last known fix qualifies.
 */
package com.pelsafen.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * Utility class to find the user location
 */
public class LocationHelper {

	/**
	 * Scans each provider's last known fix and keeps the one with the smallest accuracy radius
	 * among fixes newer than lastTime.
	 */
	private static double[] findBestLocation(Context context, long lastTime) {
	    LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
	    double[] res = null;
	    float accuracy = Float.MAX_VALUE;
	    Location bestLocation = null;
	    long bestTime = Long.MIN_VALUE;

		List<String> matchingProviders = locationManager.getAllProviders();
        for (String provider : matchingProviders) {
            Location location = null;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                Logger.getInstance().error("WidgetsMETEO", "Sin acceso a la localizaci\u00f3n", e);
            }
            if (location != null) {
                long time = location.getTime();
                // Only fixes strictly newer than lastTime count. With Long.MIN_VALUE, any fix
                // qualifies.
                if (time > lastTime) {
                    float acc = location.getAccuracy();
                    // A smaller radius wins regardless of time: fixes of 50 and 20 give the 20
                    // one. An equal radius keeps the fix found first.
                    if (acc < accuracy) {
                        bestLocation = location;
                        bestTime = time;
                        accuracy = acc;
                    } else if (accuracy == Float.MAX_VALUE) {
                        if (time > bestTime) {
                            bestTime = time;
                            bestLocation = location;
                        }
                    }
                }
            }
        }

        if (bestLocation != null) {
            // Returned as {latitude, longitude}. The method returns null when no fix qualified.
            res = new double[] {bestLocation.getLatitude(), bestLocation.getLongitude()};
        }

		return res;
	}

	public static void saveLocation(Context context, Location location) {
		if (location != null) {
			SharedPreferences prefs = context.getSharedPreferences("localizacion", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// Doubles are stored as their long bit patterns, since SharedPreferences has no double
			// type. getSavedLocation reverses this with longBitsToDouble.
			edit.putLong("latitud", Double.doubleToLongBits(location.getLatitude()));
			edit.putLong("longitud", Double.doubleToLongBits(location.getLongitude()));
			// Stores the time of saving, not the fix's own time. This is the value later compared
			// against fix times.
			edit.putLong("tiempo", System.currentTimeMillis());
			edit.apply();
		}
	}

	/**
	 * Returns 0 when nothing has been saved.
	 */
	public static long getSavedLocationTime(Context context) {
		return context.getSharedPreferences("localizacion", Context.MODE_PRIVATE)
		        .getLong("tiempo", 0);
	}

	public static double[] getSavedLocation(Context context) {
		double[] result = null;
		SharedPreferences prefs = context.getSharedPreferences("localizacion", Context.MODE_PRIVATE);
		long lastTime = Long.MIN_VALUE;
		if (prefs.contains("latitud") && prefs.contains("longitud")) {
			// Falls back to Long.MIN_VALUE if the coordinates exist but the time does not, so any
			// provider fix will then replace them.
			lastTime = prefs.getLong("tiempo", Long.MIN_VALUE);
			double lat = Double.longBitsToDouble(prefs.getLong("latitud", 0));
			double lng = Double.longBitsToDouble(prefs.getLong("longitud", 0));
			result = new double[] {lat, lng};
		}
		// Runs even when a saved position exists, so a newer fix replaces it. The fresh result is
		// returned but not saved back here.
		double[] newLoc = findBestLocation(context, lastTime);
		if (newLoc != null) {
			result = newLoc;
		}
		return result;
	}
}

/*
 * Turns periodic location updates on or off according to the stored widgets, and also receives
 * those updates. refreshLocationUpdates registers updates when at least one configured widget
 * follows the location, and removes them otherwise. Both paths build the same PendingIntent aimed
 * back at this receiver. A delivered update is handled only when the saved location time is more
 * than 15 minutes old. It then asks UpdateService to refresh the location widgets while online,
 * and saves the new location.
 */
package com.pelsafen.weather.widget;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.pelsafen.weather.util.LocationHelper;
import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.db.DatabaseHelper;
import com.pelsafen.weather.db.Widget;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocationReceiver extends BroadcastReceiver {
    /**
     * Stops scanning at the first configured location widget; with no rows, or none that match,
     * updates are removed. A SQLException is only logged and leaves the previous registration as
     * it was.
     */
    public static void refreshLocationUpdates(Context context, DatabaseHelper databaseHelper) {
        try {
            CloseableIterator<Widget> iterator = databaseHelper.getWidgetDao().iterator();
            boolean encontrado = false;
            while (iterator.hasNext() && !encontrado) {
                Widget widget = iterator.next();
                encontrado = widget.isConfigurado()
                        && widget.isLocalizacion();
            }
            // Closes the cursor behind the iterator whether the scan ended early or ran out of
            // rows.
            iterator.closeQuietly();

            if (encontrado) {
                startLocationUpdates(context);
            } else {
                stopLocationUpdates(context);
            }
        } catch (SQLException e) {
            Logger.getInstance().error("LocationReceiver", e);
        }
    }

    private static void startLocationUpdates(Context context) {
        // The request code 0 and this receiver's class must match stopLocationUpdates so that
        // removeUpdates finds the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, LocationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW); // Chose your desired power consumption level.
        // With enabledOnly true only enabled providers are considered; the result is null when
        // none fits the criteria.
        String bestProvider = locationManager.getBestProvider(criteria, true); // Choose the best provider for the criteria.

        try {
            if (bestProvider == null) {
                // Falls back to the passive provider, which only receives fixes that other apps
                // request.
                LocationProvider provider = locationManager.getProvider(LocationManager.PASSIVE_PROVIDER);
                if (provider != null) {
                    bestProvider = provider.getName();
                }
            }
            if (bestProvider != null) {
                // Minimum time 180 * 60 * 1000 = 10,800,000 ms (three hours) and minimum distance
                // 4000 m between deliveries.
                locationManager.requestLocationUpdates(bestProvider, 180L * 60 * 1000, 4000, pendingIntent);
            }
        } catch (SecurityException e) {
            // Reached when the location permission is missing; updates stay off.
            Log.e("SimpleWidgets", "Sin permisos de localización");
        }
    }

    private static void stopLocationUpdates(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, LocationReceiver.class), 0);
        // Removes the registration made with the matching PendingIntent in startLocationUpdates.
        locationManager.removeUpdates(pendingIntent);
    }


    /**
     * Ids of the configured widgets that follow the location, for the UPDATE_ARRAY request.
     */
    private static int[] getLocationWidgetIds(Context context) {
        // Comes back empty when no widget matches or the query throws.
        List<Integer> ids = new ArrayList<Integer>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            for (Widget widget : databaseHelper.getWidgetDao().queryForAll()) {
                if (widget.isConfigurado() && widget.isLocalizacion()) {
                    ids.add(widget.getAppWidgetId());
                }
            }
        } catch (SQLException e) {
            Logger.getInstance().error("LocationReceiver", e);
        }
        // Released after the query whether or not it threw, pairing the getHelper call above.
        OpenHelperManager.releaseHelper();
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline.
        return activeNetwork != null ? activeNetwork.isConnected() : false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long ultima = LocationHelper.getSavedLocationTime(context);
        // The threshold is 15 * 60 * 1000 = 900,000 ms. With a location saved 600,000 ms ago the
        // broadcast is ignored; at 1,000,000 ms it is handled.
        if (System.currentTimeMillis() - ultima > 15L * 60 * 1000) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // location can be null when the extra is missing, yet the update request below
                // still goes out.
                Location location = (Location) bundle.get(LocationManager.KEY_LOCATION_CHANGED);
                // Offline, no refresh is requested, but the location is still saved below.
                if (isNetworkConnected(context)) {
                    Intent update = new Intent(context, UpdateService.class);
                    update.setAction("com.pelsafen.weather.widget.UPDATE_ARRAY");
                    update.putExtra("com.pelsafen.weather.widget.ARRAY_EXTRA", getLocationWidgetIds(context));
                    context.startService(update);
                }
                if (location != null) {
                    LocationHelper.saveLocation(context, location);
                }
            }
        }
    }
}

/*
 * Refreshes home-screen weather widgets on a background worker thread fed by a static request
 * queue. handleCommand turns each intent into UpdateRequests, either directly or after
 * updateWidgets checks each id against the widget table, and then starts run on a new thread
 * unless one is already draining the queue. queueLock guards both the queue and the running flag,
 * which run clears through hasPendingRequests once the queue is empty. run loads each widget, may
 * refresh its saved location, builds the RemoteViews layout that matches its provider class and
 * pushes it. setAlarm and cancelAlarm schedule or clear the alarm that sends UPDATE_ALARM back to
 * this service, and record the next time in preferences.
 */
package com.pelsafen.weather.widget;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pelsafen.weather.db.DatabaseHelper;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.util.LocationHelper;
import com.pelsafen.weather.util.Logger;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Queue;

public class UpdateService extends IntentService implements Runnable {

    /**
     * Single monitor for pendingRequests and running; every read or write of either happens inside
     * a synchronized block on it.
     */
    private static final Object queueLock = new Object();
    /**
     * True from the moment handleCommand starts a worker until that worker finds the queue empty,
     * which keeps at most one worker draining the queue at a time.
     */
    private static boolean running = false;
    /**
     * Static, so requests outlive any one service instance; a raw first-in first-out queue holding
     * UpdateRequest objects.
     */
    private static Queue pendingRequests = new LinkedList();

    public UpdateService() {
        super("WidgetsMETEOService");
    }

    /**
     * Cancel the update alarm and mark the next update time as unset.
     */
    public static void cancelAlarm(Context context) {
        Logger.getInstance().debug("WidgetsAEMET", "clearAlarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentToFire = new Intent("com.pelsafen.weather.widget.UPDATE_ALARM");
        intentToFire.setClass(context, UpdateService.class);
        // The intent must match the one built in setAlarm (same action, class and request code 0);
        // extras are ignored when intents are matched, so this cancels that alarm even without
        // SERVICE_EXTRA.
        PendingIntent alarmPendingIntent = PendingIntent.getService(context, 0, intentToFire,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(alarmPendingIntent);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // "-" marks that no update is scheduled, in place of the formatted time setAlarm writes
        // here.
        editor.putString("widget_update", "-");
        editor.apply();
    }

    /**
     * Enqueues only the ids that already have a row in the widget table, one request each, with
     * the manual flag as force; an SQLException skips the remaining ids. Each getHelper here is
     * matched by the releaseHelper at the end, which still runs after a caught SQLException.
     */
    private void updateWidgets(boolean manual, int... appWidgetIds) {
        DatabaseHelper helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            Dao<Widget, Integer> daoWidget = helper.getWidgetDao();
            for (int widgetId : appWidgetIds) {
                Widget widget = daoWidget.queryForId(widgetId);
                if (widget != null) {
                    enqueueUpdate(new int[]{widgetId}, manual);
                }
            }

        } catch (SQLException e) {
            Logger.getInstance().debug("WidgetsAEMET", "Error recuperando dao: " + e.getMessage());
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Removes the head of the queue; when the queue is empty it returns a request for widget id 0
     * with force false instead of null, and run then looks that id up like any other.
     */
    private static UpdateRequest takeRequest() {
        synchronized (queueLock) {
            if (pendingRequests.peek() != null) {
                return (UpdateRequest) pendingRequests.poll();
            } else {
                return new UpdateRequest(0, false);
            }
        }
    }

    /**
     * Parse the incoming command to determine what to do.
     *
     * @param intent The intent containing our instructions
     */
    private void handleCommand(Intent intent) {
        Logger.getInstance().debug("WidgetsAEMET", "handleCommand");
        // A null intent returns before any alarm change or worker start.
        if (intent == null) {
            Logger.getInstance().info("WidgetsAEMET", "onStart with intent == null");
            return;
        }
        boolean setAlarm = false;
        // UPDATE_ALL and UPDATE_ALARM both queue every widget of every provider class and always
        // reschedule the alarm.
        if ("com.pelsafen.weather.widget.UPDATE_ALL".equals(intent.getAction())
                || "com.pelsafen.weather.widget.UPDATE_ALARM".equals(intent.getAction())) {
            Logger.getInstance().debug("WidgetsAEMET", "Requested UPDATE_ALL action");
            // Get all ids
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            setAlarm = true;
            // Only UPDATE_ALL counts as manual, so its requests carry force true; alarm-driven
            // ones carry false.
            boolean manual = "com.pelsafen.weather.widget.UPDATE_ALL".equals(intent.getAction());
            for (int i = 0; i < AbstractAemetWidgetProvider.providerClasses.length; i++) {
                ComponentName cn = new ComponentName(this, AbstractAemetWidgetProvider.providerClasses[i]);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                updateWidgets(manual, appWidgetIds);
            }
        } else if ("com.pelsafen.weather.widget.MANUAL_UPDATE".equals(intent.getAction())) {
            Logger.getInstance().debug("WidgetsAEMET", "Requested MANUAL_UPDATE action");
            // A missing id extra yields INVALID_APPWIDGET_ID, which skips the update; a valid id
            // still goes through the table check in updateWidgets.
            int[] appWidgetId = new int[]{intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)};
            if (appWidgetId[0] != AppWidgetManager.INVALID_APPWIDGET_ID) {
                updateWidgets(true, appWidgetId);
            }
        } else if ("com.pelsafen.weather.widget.UPDATE_ARRAY".equals(intent.getAction())) {
            Logger.getInstance().debug("WidgetsAEMET", "Requested UPDATE LOCATION action");
            // Ids from this action skip the table check and go straight to the queue; run still
            // drops any id that has no row.
            int[] appWidgetIds = intent.getIntArrayExtra("com.pelsafen.weather.widget.ARRAY_EXTRA");
            if (appWidgetIds != null) {
                enqueueUpdate(appWidgetIds, false);
            }
        }

        // Other actions, including unknown ones, reschedule only when ALARM_EXTRA is true.
        if (!setAlarm) {
            Logger.getInstance().debug("WidgetsAEMET", "Alarm disabled, check if set alarm is passed from intents");
            setAlarm = intent.getBooleanExtra("com.pelsafen.weather.widget.ALARM_EXTRA", false);
        }

        Logger.getInstance().debug("WidgetsAEMET", "Set Alarm?: " + setAlarm);

        // Schedule the next update if requested
        if (setAlarm) {
            setAlarm(this);
        }
        // Checked and set under the same lock the worker uses to clear the flag, so a request
        // queued above is either seen by the running worker or gets a new one.
        synchronized (queueLock) {
            if (!running) {
                running = true;
                new Thread(this).start();
            }
        }
    }

    /**
     * Reports whether work remains and, in the same locked step, clears running when the queue is
     * empty, so the worker's exit cannot interleave with handleCommand's check of the flag.
     */
    private static boolean hasPendingRequests() {
        synchronized (queueLock) {
            final boolean empty = pendingRequests.isEmpty();
            if (empty) {
                running = false;
            }
            return !empty;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        handleCommand(intent);

    }

    /**
     * Adds one request per id in array order; duplicates are not merged, so the same widget may be
     * rebuilt several times. Adding alone does not start a worker; handleCommand does that.
     */
    public static void enqueueUpdate(int[] appWidgetIds, boolean manualUpdate) {
        synchronized (queueLock) {
            for (int appWidgetId : appWidgetIds) {
                pendingRequests.add(new UpdateRequest(appWidgetId, manualUpdate));
            }
        }
    }

    @Override
    public void run() {
        Logger.getInstance().debug("WidgetsAEMET", "run");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        // One helper serves the whole drain and is released after the loop ends.
        DatabaseHelper helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);

        // The emptiness check and takeRequest lock separately, but this thread is the only one
        // that takes from the queue, so a non-empty check means takeRequest finds an element.
        while (hasPendingRequests()) {
            try {
                Dao<Widget, Integer> daoWidget = helper.getWidgetDao();
                UpdateRequest updateRequest = takeRequest();
                Widget widget = daoWidget.queryForId(updateRequest.widgetId);
                // Ids with no row in the table are skipped without any update.
                if (widget == null) {
                    continue;
                }

                // The request is dropped, not requeued, while isConfigurado() is false.
                if (!widget.isConfigurado()) {
                    Logger.getInstance().warn("WidgetsAEMET", "Widget not configured yet, so skipping update");
                    continue;
                }

                // Provider info is null for an id the system does not have; otherwise its class
                // name picks the layout below.
                AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(updateRequest.widgetId);
                if (providerInfo == null || providerInfo.provider == null) {
                    Logger.getInstance().error("WidgetsAEMET", "Widget provider is null");
                    continue;
                }
                String className = providerInfo.provider.getClassName();

                // For a widget where isLocalizacion() is true, the last saved coordinates (index 0
                // latitude, 1 longitude) replace the stored ones and are written back before the
                // view is built; with no saved location the stored values stay.
                if (widget.isLocalizacion()) {
                    double[] location = LocationHelper.getSavedLocation(this);
                    if (location != null) {
                        widget.setLatitud(location[0]);
                        widget.setLongitud(location[1]);
                        daoWidget.update(widget);
                    }
                }

                // Each of the four provider classes maps to its own builder, which gets the
                // request's force flag; any other class leaves view null and the widget untouched.
                RemoteViews view = null;
                if (className.equals(AemetWidgetProvider.class.getName())) {
                    view = WidgetViewBuilder.buildWidget4x2(this, widget, updateRequest.forceUpdate);
                } else if (className.equals(AemetWidgetProviderSlim.class.getName())) {
                    view = WidgetViewBuilder.buildWidget4x1(this, widget, updateRequest.forceUpdate);
                } else if (className.equals(AemetWidgetProviderSmall.class.getName())) {
                    view = WidgetViewBuilder.buildWidget2x2(this, widget, updateRequest.forceUpdate);
                } else if (className.equals(AemetWidgetProviderSmallSlim.class.getName())) {
                    view = WidgetViewBuilder.buildWidget2x1(this, widget, updateRequest.forceUpdate);
                }

                if (view != null) {
                    Logger.getInstance()
                            .debug("WidgetsAEMET", "Updating widget id = " + updateRequest);
                    appWidgetManager.updateAppWidget(updateRequest.widgetId, view);
                }

            } catch (SQLException e) {
                // An SQLException drops only this request; the loop goes on with the next one.
                Logger.getInstance().debug("WidgetsAEMET", "Error recuperando dao: " + e.getMessage());
            }
        }
        // Matches the getHelper call made before the loop.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Schedule the next update from the refresh preference (in hours),
     * or cancel the alarm when the preference is not positive.
     */
    public static void setAlarm(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference holds hours as a string and defaults to "1"; a non-numeric value throws
        // NumberFormatException out of this method.
        double refresh = Double.parseDouble(prefs.getString("widget_pref", "1"));
        if (refresh > 0) {
            // Example: "0.5" gives 0.5 * 3,600,000 = 1,800,000 ms, logged as 30 minutes. The cast
            // to int fits values only up to about 596 hours.
            int time = (int) (refresh * DateUtils.HOUR_IN_MILLIS);
            Logger.getInstance().debug("WidgetsAEMET", "setAlarm in " + (time / DateUtils.MINUTE_IN_MILLIS) + " minutes");
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.add(Calendar.MILLISECOND, time);
            long alarmTime = calendar.getTimeInMillis();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intentToFire = new Intent("com.pelsafen.weather.widget.UPDATE_ALARM");
            intentToFire.setClass(context, UpdateService.class);
            intentToFire.putExtra("com.pelsafen.weather.widget.SERVICE_EXTRA", true);
            PendingIntent alarmPendingIntent = PendingIntent.getService(context, 0, intentToFire,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // RTC fires by wall-clock time without waking the device; setting an equal
            // PendingIntent replaces any earlier alarm, so repeated calls leave one pending.
            alarmManager.set(AlarmManager.RTC, alarmTime, alarmPendingIntent);
            String strDate = SimpleDateFormat.getDateTimeInstance().format(calendar.getTime());
            SharedPreferences.Editor editor = prefs.edit();
            // Stores the locale-formatted time of the next update; cancelAlarm writes "-" here
            // instead.
            editor.putString("widget_update", strDate);
            editor.apply();
        } else {
            cancelAlarm(context);
        }
    }
}

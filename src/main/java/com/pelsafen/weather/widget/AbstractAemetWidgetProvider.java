/*
 * Shared home-screen widget provider for the four widget sizes. Each lifecycle callback obtains
 * the ORMLite helper, works on the widget table and releases the helper at the end. On deletion it
 * removes the widget rows and their styles. updateAlarm then decides from the rows still stored
 * whether UpdateService's alarm stays set, and refreshLocationUpdates turns location tracking on
 * or off. onUpdate queues the ids in UpdateService and then starts the service.
 */
package com.pelsafen.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.db.DatabaseHelper;
import com.pelsafen.weather.db.Estilo;
import com.pelsafen.weather.db.Widget;

import java.sql.SQLException;

public abstract class AbstractAemetWidgetProvider extends AppWidgetProvider {
    /**
     * Every concrete provider; updateAlarm checks host ids across all of them, so widgets of a
     * provider left out of this array never keep the alarm alive.
     */
    public static final Class[] providerClasses = {
            AemetWidgetProvider.class,
            AemetWidgetProviderSlim.class,
            AemetWidgetProviderSmall.class,
            AemetWidgetProviderSmallSlim.class
    };

    /**
     * Walks the providers in order and stops at the first one whose host ids include one with a
     * stored Widget row. When forceStop is true the alarm is cancelled whatever that scan found.
     */
    private void updateAlarm(Context context, DatabaseHelper databaseHelper, boolean forceStop) {
        // Activar o parar el servicio de actualización según los widgets existentes
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        boolean activeWidgets = false;
        int[] appWidgetIds = null;

        for (Class providerClass : providerClasses) {
            // Each pass overwrites appWidgetIds; only activeWidgets carries over from one provider
            // to the next.
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClass));

            // Comprobamos si hay algun widget existente que contemple el posible borrado
            activeWidgets = hasExistingWidgets(databaseHelper, appWidgetIds);

            if (activeWidgets) {
                break;
            }
        }

        // Si se fuerza parada
        if (forceStop) {
            Logger.getInstance().debug("AbstractAemetWidgetProvider", "Disabling alarm");
            UpdateService.cancelAlarm(context);
        } else if (activeWidgets) { // Me aseguro de que existen widgets no eliminados
            Logger.getInstance().debug("AbstractAemetWidgetProvider", "There are good widgets. Reset alarm");
            UpdateService.setAlarm(context);
        } else {
            Logger.getInstance().debug("AbstractAemetWidgetProvider", "There are no good widgets left! Kill alarm!");
            UpdateService.cancelAlarm(context);
        }
    }

    /**
     * Returns true as soon as one id has a row. An empty array, no match or a SQLException gives
     * false, which leads updateAlarm to cancel the alarm.
     */
    private boolean hasExistingWidgets(DatabaseHelper databaseHelper, int[] appWidgetIds) {
        try {
            Dao<Widget, Integer> dao = databaseHelper.getWidgetDao();
            for (int appWidgetId : appWidgetIds) {
                if (dao.idExists(appWidgetId)) {
                    return true;
                }
            }
        } catch (SQLException e) {
            Logger.getInstance().error("AbstractAemetWidgetProvider", "Error comprobando existencia de widget: " + e.getMessage());
        }

        return false;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        /*
         * Borrar los widgets eliminados y sus estilos
         */
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<Widget, Integer> dao = databaseHelper.getWidgetDao();
            Dao<Estilo, Integer> daoEstilo = databaseHelper.getEstiloDao();
            for (int appWidgetId : appWidgetIds) {
                // Ids without a stored row, such as a widget whose configuration was left before a
                // style was chosen, are skipped.
                Widget widget = dao.queryForId(appWidgetId);
                if (widget != null) {
                    Estilo estilo = widget.getEstilo();
                    
                    dao.deleteById(appWidgetId);
                    
                    if (estilo != null) {
                        // The style row is deleted along with its widget; a widget with no style
                        // deletes only its own row.
                        daoEstilo.deleteById(estilo.getId());
                    }
                }
            }
            
            // Actualizar la alarma según los widgets que quedan
            updateAlarm(context, databaseHelper, false);
            // Runs after the deletions, so a removed location widget no longer keeps location
            // updates on.
            LocationReceiver.refreshLocationUpdates(context, databaseHelper);
        } catch (SQLException e) {
            Logger.getInstance().debug("AbstractAemetWidgetProvider", "Error eliminando widget: " + e.getMessage());
        }
        // Sits outside the try, so the helper obtained above is released even after a caught
        // SQLException.
        OpenHelperManager.releaseHelper();
    }

    @Override
    public void onDisabled(Context context) {
        // Parar el servicio de actualizacion
        super.onDisabled(context);
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        // forceStop true cancels the alarm without looking at the remaining rows.
        updateAlarm(context, databaseHelper, true);
        LocationReceiver.refreshLocationUpdates(context, databaseHelper);
        OpenHelperManager.releaseHelper();
    }

    @Override
    public void onEnabled(Context context) {
        // Activar el servicio de actualizacion
        super.onEnabled(context);
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        // Not forced, so the alarm is set only if some current host id already has a stored Widget
        // row.
        updateAlarm(context, databaseHelper, false);
        LocationReceiver.refreshLocationUpdates(context, databaseHelper);
        OpenHelperManager.releaseHelper();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // With null ids every instance of the concrete subclass is updated, because getClass()
        // names the runtime provider.
        if (appWidgetIds == null) {
            ComponentName provider = new ComponentName(context, this.getClass());
            appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
        }

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        LocationReceiver.refreshLocationUpdates(context, databaseHelper);

        // Dejar en la cola de actualizacion
        UpdateService.enqueueUpdate(appWidgetIds, false);

        // Lanzar servicio
        Intent intent = new Intent(context, UpdateService.class); // Build the intent to call the service
        // The intent carries only the ALARM_EXTRA flag. The ids reach the service through
        // enqueueUpdate, which is called first so the queue already holds them when the service
        // starts.
        intent.putExtra("com.pelsafen.weather.widget.ALARM_EXTRA", true);
        context.startService(intent);
        OpenHelperManager.releaseHelper();
    }
}

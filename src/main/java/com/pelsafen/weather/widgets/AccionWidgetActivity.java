/*
 * Shows the widget_accion layout and turns one button press into an action for the widget whose id
 * came in the launching intent. The three actions are a manual refresh through UpdateService,
 * opening a screen of the main app chosen by the stored widget's tipo, or reopening the widget
 * configuration. The widget row is read through loadWidget, which borrows the shared ORMLite
 * helper only for that one query. Whatever the button, clickButton then finishes the activity.
 */
package com.pelsafen.weather.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsafen.weather.data.WeatherRepository;
import com.pelsafen.weather.db.DatabaseHelper;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.widget.AemetWidgetConfigureActivity;
import com.pelsafen.weather.widget.UpdateService;

import java.sql.SQLException;

/**
 * Activity de acción para los widgets. Solo tiene botones de acción.
 */
public class AccionWidgetActivity extends Activity {
	
	/**
	 * Carga una instancia de Widget de la base de datos
	 * 
	 * @param widgetId	Identificador del widget a cargar
	 * @return	El objeto recuperado
	 */
    private Widget loadWidget(int widgetId) {
    	// Stays null when the query throws, and when ORMLite's queryForId finds no row with this
    	// id, so callers must check it.
    	Widget widget = null;
    	// ORMLite's helper is reference counted, so this getHelper is paired with releaseHelper
    	// below, which also runs after a caught SQLException.
    	DatabaseHelper dbHelper = OpenHelperManager.getHelper(this,
    			DatabaseHelper.class);
        try {
        	widget = dbHelper.getWidgetDao().queryForId(widgetId);
        } catch (SQLException se) {
        	Logger.getInstance().error("AccionWidgetActivity", "Error recuperando widget: " + se.getMessage());
        }
        OpenHelperManager.releaseHelper();
        return widget;
    }

    /**
     * Acción al pulsar sobre uno de los botones
     * 
     * @param v Vista del widget
     */
	public void clickButton(View v) {
		Intent intent;
    	// Falls back to INVALID_APPWIDGET_ID when the intent lacks the extra; then no action is
    	// taken, but the activity still finishes.
    	int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    	if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			if (v.getId() == R.id.widget_update) {
		        intent = new Intent(this, UpdateService.class);
		        // UpdateService receives this action string together with the widget id extra for
		        // a refresh of this single widget.
		        intent.setAction("com.pelsafen.weather.widget.MANUAL_UPDATE");
		        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		        startService(intent);
		    } else if (v.getId() == R.id.widget_prediccion) {
		    	Widget widget = loadWidget(widgetId);
		    	// The toast below is shown when the install check fails or no widget row was
		    	// loaded.
		    	if (WeatherRepository.isAppInstalled(this) && (widget != null)) {
			    	int tipo = widget.getTipo();
		    		intent = new Intent();
			    	// tipo 1 or 5 opens TiempoActivity, 3 opens PlayaActivity, and 2 or 9 opens
			    	// DatosActivity. Any other value leaves the intent without a component, and an
			    	// exception from startActivity is only logged.
			    	if ((tipo == 1) || (tipo == 5)) {
			    		intent.setComponent(new ComponentName("com.pelsafen.weather",
	                            "com.pelsafen.weather.TiempoActivity"));
			    	} else if (tipo == 3) {
			    		intent.setComponent(new ComponentName("com.pelsafen.weather",
			                            "com.pelsafen.weather.PlayaActivity"));
			        } else if ((tipo == 2) || (tipo == 9)) {
			        	intent.setComponent(new ComponentName("com.pelsafen.weather",
			        			"com.pelsafen.weather.DatosActivity"));
			        }
		    		// The opened screen receives the widget's code and name and its parent's code
		    		// and name.
		    		intent.putExtra("codigoExtra", widget.getCodigo());
		    		intent.putExtra("nombreExtra", widget.getNombre());
		    		intent.putExtra("codigoPadreExtra", widget.getCodigoPadre());
		    		intent.putExtra("nombrePadreExtra", widget.getNombrePadre());
			    	// FLAG_ACTIVITY_NEW_TASK puts the other app's screen in a task of its own
			    	// rather than in this short-lived one.
			    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (Exception e) {
						Logger.getInstance().error("AccionWidgetActivity", "Error iniciando Activity: " + e.getMessage());
					}
		    	} else {
		    		Toast.makeText(this, "No se encuentra la aplicación 'Tiempo METEO'", Toast.LENGTH_SHORT).show();
		    	}
		    } else if (v.getId() == R.id.widget_configurar) {
		    	intent = new Intent(this, AemetWidgetConfigureActivity.class);
		    	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		    	startActivityForResult(intent, 1);
		    }
		}
		// Reached for every button and for an invalid id alike, so the activity closes right after
		// dispatching.
		finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_accion);
    }
}

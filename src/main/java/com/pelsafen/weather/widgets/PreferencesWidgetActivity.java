/*
 * Shows the widget settings list and acts on row taps: picking an update period in a dialog,
 * asking UpdateService to refresh all widgets, or opening external links and a mail composer. The
 * activity also serves as the period dialog's click listener. It is a SharedPreferences listener
 * too, registered in onCreate and removed in onDestroy. A chosen period is written to
 * "widget_pref" and pushed straight to the adapter, while any change to "widget_update" makes
 * WidgetUpdateTask refresh the last-update subtitle.
 */
package com.pelsafen.weather.widgets;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.widget.UpdateService;

public class PreferencesWidgetActivity extends AppCompatActivity implements DialogInterface.OnClickListener,
		OnSharedPreferenceChangeListener, OnItemClickListener {

    /**
     * Parallel with intervalValues: the dialog item at index i stores the value at the same index,
     * so item 2, "1 hora", stores 1.0.
     */
    static final String[] intervalLabels = { "Manual", "Media hora", "1 hora", "3 horas", "6 horas", "12 horas", "24 horas" };
    static final double[] intervalValues = { 0D, 0.5D, 1D, 3D, 6D, 12D, 24D };

	PreferencesAdapter adapter;
    SharedPreferences preferences;

    private ListView listView;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// which is the tapped dialog item index, so it indexes intervalValues directly.
    	double widgetPref = intervalValues[which];
        // Stored as a string because onCreate reads it back with getString and parseDouble.
        // apply() writes asynchronously, so the adapter is updated by hand.
        preferences.edit().putString("widget_pref", Double.toString(widgetPref)).apply();
        adapter.setPeriod(widgetPref);
    }
    
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.preferences_activity);
		
		ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);
        
        String lastUpdateStr = preferences.getString(
        		"widget_update", "-");
    	// Default "1" parses to 1.0, which matches the "1 hora" label; a non-numeric stored string
    	// would make parseDouble throw.
    	String widgetPref = preferences.getString("widget_pref",
    			"1");
        double widgetUpdate = Double.parseDouble(widgetPref);
        
        adapter = new PreferencesAdapter(this, lastUpdateStr, widgetUpdate);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        
	}
	
	@Override
	protected void onDestroy() {
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        
        Intent i = null;

        // id is the row's title string id from PreferencesAdapter.getItemId. Header rows are
        // disabled, so taps on them do not reach this method.
        if (id == R.string.periodo_actualizacion) {
        	Builder builder = new AlertDialog.Builder(this);
            builder.setItems(intervalLabels, this);
            builder.show();
        } else if (id == R.string.actualizar) {
            Intent intent = new Intent(this, UpdateService.class);
            intent.setAction("com.pelsafen.weather.widget.UPDATE_ALL");
            // Sent through a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. The
            // snackbar appears only if send does not throw CanceledException.
            PendingIntent pendingIntent = PendingIntent.getService(this,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send(this, 0, intent);
                if (listView != null) { 
                	Snackbar.make(listView, R.string.aviso_actualizando_widgets, Snackbar.LENGTH_SHORT).show();
                }
            } catch (CanceledException ce) {
            	Logger.getInstance().error("PreferenciesWidgetActivity", ce);
            }
        } else if (id == R.string.acerca_twitter) {
        	i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/example_dev"));
        } else if (id == R.string.acerca_facebook) {
        	i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/Example-Dev/000000000000000"));
        } else if (id == R.string.acerca_web) {
        	i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/apps/personal/"));
        } else if (id == R.string.acerca_correo) {
        	// Builds a mail composer with the recipient preset; a launch failure, such as no app
        	// to handle it, is only logged below.
        	i = new Intent(Intent.ACTION_SEND);
        	i.setType("plain/text");
        	i.putExtra(Intent.EXTRA_EMAIL , new String[] {"info@developer.example"});
        }
        
        // Only the link and mail rows set i; the period and update rows handle themselves above.
        if (i != null) {
	        try {
				startActivity(i);
			} catch (Exception e) {
				Logger.getInstance().error("PreferenciesWidgetActivity", e);
			}
        }
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation reopens MainWidgetActivity with widget_main set, which stops its onCreate
		// from redirecting back here, and then closes this screen.
		if (item.getItemId() == android.R.id.home) {
        	Intent intent = new Intent(this, MainWidgetActivity.class);
			intent.putExtra("widget_main", true);
			startActivity(intent);
        	finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the last-update key is handled; a period change is already pushed to the adapter in
        // onClick.
        if ("widget_update".equals(key)) {
        	WidgetUpdateTask task = new WidgetUpdateTask(this);
            // runOnUiThread runs the task at once on the main thread, or posts it there if the
            // change arrives on another thread.
            runOnUiThread(task);
        }
    }
}

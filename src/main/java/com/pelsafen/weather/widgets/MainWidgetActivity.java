package com.pelsafen.weather.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsafen.weather.data.WeatherRepository;
import com.pelsafen.weather.db.DatabaseHelper;
import com.pelsafen.weather.util.Dialogs;
import com.pelsafen.weather.util.VersionChecker;

/**
 * Main Activity
 */
public class MainWidgetActivity extends AppCompatActivity {

	private WeatherRepository repository;
	
	/**
	 * Muestra el diálogo para inicializar la base de datos/comprobar los datos de la base de datos
	 */
	private void showStartupDialog() {
		// Runs on every resume, so these dialogs keep coming back until the app is installed and
		// reports prepared data.
		Dialog dialog;
		// Comprobamos si está instalada la app
	    if (WeatherRepository.isAppInstalled(this)) {
	        // Si no tiene elementos muestra el diálogo de la base de datos.
	        if (repository.getPreparedCount(this) == 0) {
	        	dialog = Dialogs.createInitDatabaseDialog(this);
	            dialog.show();
	        }
	    } else {
	        // Si la app no está instalada muestra el diálogo de instalación.
	    	dialog = Dialogs.createInstallOrUpdateDialog(this, true);
	        dialog.show();
	    }
	}
	
	/**
	 * Muestra el diálogo para confirmar la salida
	 */
	private void confirmExit() {
		AlertDialog.Builder builder;
		Intent intent = getIntent();
		// When opened with widget_main, back just finishes: there is no prompt and the version is
		// not saved.
		boolean mainWidget = intent != null ? intent.getBooleanExtra("widget_main", false) : false;
		if (mainWidget) {
			finish();
		} else {
			// Only the OK button saves the version, through ExitDialogListener. Cancel keeps the
			// activity open.
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialogo_aviso_titulo);
			builder.setMessage(R.string.dialogo_aviso_salir);
			builder.setPositiveButton(android.R.string.ok,
					new ExitDialogListener(this));
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setCancelable(false);
			builder.create().show();
		}
	}
	
	@Override
	public void onBackPressed() {	
		confirmExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		repository = new WeatherRepository();
		// Recuperamos la versión de la aplicación instalada
		int version = VersionChecker.checkVersion(this);
		// Si no se abre desde el widget y la versión es la misma, se muestran las preferencias
		Intent intent = getIntent();
		boolean widgetMain = intent != null ? intent.getBooleanExtra("widget_main", false) : false;
		// The Up button in PreferencesWidgetActivity sets widget_main, so this redirect cannot
		// bounce back and forth.
		if (!widgetMain && (version == 2)) {
			intent = new Intent(this, PreferencesWidgetActivity.class);
			startActivity(intent);
			// Calling finish() inside onCreate skips onResume, so no startup dialog appears on
			// this path.
			finish();
		} else {
			setContentView(R.layout.main);
			// Si ha cambiado la versión
			if (version == 1) {
				// Abre la base de datos en modo escritura.
				DatabaseHelper dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
				// SQLiteOpenHelper runs any create or upgrade when the database is opened for
				// writing, so this makes it happen now instead of on the first query.
				dbHelper.getWritableDatabase();
				OpenHelperManager.releaseHelper();
			}
			
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			
			ActionBar actionBar = getSupportActionBar();
	        if (actionBar != null) {
	        	actionBar.setHomeButtonEnabled(false);
	            actionBar.setDisplayHomeAsUpEnabled(false);
	            actionBar.setDisplayShowTitleEnabled(true);
	        }
			
			ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			PagerAdapter adapter = new MainPagerAdapter(getResources(), fragmentManager);
			viewPager.setAdapter(adapter);
			
			TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(viewPager);
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on each resume, so coming back from the install or database flow re-evaluates
		// the state.
		showStartupDialog();
	}
}

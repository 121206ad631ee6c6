/*
 * Runs the configuration screen for one home-screen widget as a sequence of fragments: a kind or
 * region list, for some sizes a number/day/afternoon step, then a style list. The Widget being
 * built is held in the widget field; it is loaded from the database or created with tipo 5, and
 * each fragment reports back through the listener methods. Location kinds need
 * ACCESS_FINE_LOCATION first, and a region chosen while that permission is missing waits in
 * pendingLocationItem until onResume after a grant. Choosing a style saves the widget and its
 * style, starts an update and returns RESULT_OK; any other exit returns RESULT_CANCELED.
 */
package com.pelsafen.weather.widget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pelsafen.uri.model.Region;
import com.pelsafen.weather.data.WeatherRepository;
import com.pelsafen.weather.db.DatabaseHelper;
import com.pelsafen.weather.db.Estilo;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.util.Dialogs;
import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.view.DateSelectionListener;
import com.pelsafen.weather.view.EstiloCallback;
import com.pelsafen.weather.view.WidgetConfFragment;
import com.pelsafen.weather.view.WidgetEstiloFragment;
import com.pelsafen.weather.view.WidgetTipoFragment;
import com.pelsafen.weather.view.WidgetTipoListener;
import com.pelsafen.weather.widgets.R;

import java.sql.SQLException;

public class AemetWidgetConfigureActivity extends AppCompatActivity
		implements WidgetTipoListener, DateSelectionListener, EstiloCallback {

	private DatabaseHelper databaseHelper;
	/**
	 * Stays INVALID_APPWIDGET_ID when the launch intent carries no id, and onCreate then finishes
	 * at once.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private Widget widget;
	/**
	 * Location region waiting on the permission answer; onResume applies it once
	 * locationPermissionGranted has been set.
	 */
	private Region pendingLocationItem;
	private boolean locationPermissionGranted;

	/**
	 * Returns the stored row for appWidgetId, or null when there is none or the query throws.
	 */
	private Widget loadWidget() {
        Widget widget = null;
		// Recuperar el widget si existe
        try {
            Dao<Widget, Integer> dao = databaseHelper.getWidgetDao();
            widget = dao.queryForId(appWidgetId);

            if (widget != null) {
                Logger.getInstance().debug("AemetWidgetConfigureActivity", "El estilo es distinto de null?: " + (widget.getEstilo() != null));
            }
        } catch (SQLException e) {
            Logger.getInstance().debug("AemetWidgetConfigureActivity", "Error recuperando dao: " + e.getMessage());
        }

        return widget;
    }

    /**
     * Shows the install-or-update dialog when WeatherRepository.isAppInstalled is false, and the
     * init-database dialog when it is installed but getPreparedCount returns 0.
     */
    private void checkLocationServices() {
        if (WeatherRepository.isAppInstalled(this)) {
            WeatherRepository repository = new WeatherRepository();
            int preparados = repository.getPreparedCount(this);
            if (preparados == 0) {
                Dialogs.createInitDatabaseDialog(this).show();
            }
        } else {
            Dialogs.createInstallOrUpdateDialog(this, true).show();
        }
    }

	/**
	 * Needs widget to be set. It passes the widget's tipo, numero, dia and tarde plus the size
	 * code from getWidgetSize, and its back-stack entry lets onBack return to the type list.
	 */
	private void showConfigFragment() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.widget_conf_config);
        }

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment fragment = new WidgetConfFragment();

		Bundle args = new Bundle();
		args.putInt("tipoWidget", widget.getTipo());
        args.putInt("tamaño", getWidgetSize());
        args.putInt("numero", widget.getNumero());
        args.putInt("dia", widget.getDia());
        args.putBoolean("tarde", widget.isTarde());

		fragment.setArguments(args);

		fragmentTransaction.replace(R.id.fragment, fragment);
		fragmentTransaction.addToBackStack("configuracion");
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}
	
	/**
	 * Passes only tipo, size and numero, so numero must already be set, either by onDateSelected
	 * or by applyLocationItem.
	 */
	private void showStyleFragment() {
	    ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null) {
	        actionBar.setTitle(R.string.widget_conf_estilo);
        }
	    
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment fragment = new WidgetEstiloFragment();

		// Bundle para los parametros
		Bundle args = new Bundle();
		args.putInt("tipoWidget", widget.getTipo());
		args.putInt("tamaño", getWidgetSize());
        args.putInt("numero", widget.getNumero());

		fragment.setArguments(args);

		fragmentTransaction.replace(R.id.fragment, fragment);
		fragmentTransaction.addToBackStack("estilo");
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	/**
	 * This first fragment is not put on the back stack, so popping from a later fragment returns
	 * here, while back from here leaves with RESULT_CANCELED.
	 */
	private void showTypeFragment() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.widget_conf_tipo);
        }

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment fragment = WidgetTipoFragment.newInstance(widget);

		fragmentTransaction.replace(R.id.fragment, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	/**
	 * Copies the region into the widget, then chooses the next step by size code. Size 2, and size
	 * 4 unless tipo is 3, open the config fragment; any other size fixes numero and opens the
	 * style list. Worked values: size 1 sets numero 2, size 3 sets 4, and size 4 with tipo 3 sets
	 * 2.
	 */
	private void applyLocationItem(Region region) {
		// Cargar datos del seleccionado
		widget.setCodigo(region.getCode());
		widget.setNombre(region.getName());
		widget.setCodigoPadre(region.getParentCode());
		widget.setNombrePadre(region.getParentName());
		widget.setTipo(region.getType());

		int widgetSize = getWidgetSize();

		// Tipo 3: playas
		if ((widgetSize == 4 && widget.getTipo() != 3) || widgetSize == 2) {
		    // Si el widget es extenso o pequeño se muestra config normal
			showConfigFragment();
		} else {
		    // Si no, se muestran directamente los estilos
		    if (widgetSize == 1) {
                widget.setNumero(2);
            } else if (widgetSize == 3) {
		        widget.setNumero(4);
            } else if (widgetSize == 4 && widget.getTipo() == 3) {
		        widget.setNumero(2);
            }
			// Size -1, from an unknown provider, also lands here, with numero left unchanged.
			showStyleFragment();
		}
	}

	/**
	 * The style is written first, so it is stored before the widget that refers to it. A
	 * SQLException is only logged, and the caller carries on as if the save had succeeded.
	 */
	private void saveWidget(Widget widget) {
		try {
            Dao<Estilo, Integer> estiloDao = databaseHelper.getEstiloDao();
            estiloDao.createOrUpdate(widget.getEstilo());

			Dao<Widget, Integer> dao = databaseHelper.getWidgetDao();
			dao.createOrUpdate(widget);
		} catch (SQLException e) {
            Logger.getInstance().debug("AemetWidgetConfigureActivity", "Error recuperando dao: " + e.getMessage());
        }
	}

	/**
	 * Maps the provider class of appWidgetId to size code 4, 2, 3 or 1. It returns -1 when the id
	 * has no info or its provider is not one of the four.
	 */
	private int getWidgetSize() {
        // Obtener el tamaño
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (info != null && info.provider != null) {
            if (info.provider.getClassName().equals(AemetWidgetProvider.class.getName())) {
                return 4;
            } else if (info.provider.getClassName().equals(AemetWidgetProviderSmall.class.getName())) {
                return 2;
            } else if (info.provider.getClassName().equals(AemetWidgetProviderSlim.class.getName())) {
                return 3;
            } else if (info.provider.getClassName().equals(AemetWidgetProviderSmallSlim.class.getName())) {
                return 1;
            }
        }

        return -1;
	}

	@Override
	public void onBack() {
		// Pops one fragment; with only the type list showing the back stack is empty, so nothing
		// changes.
		getSupportFragmentManager().popBackStack();
	}
	
	@Override
	public void onSalir() {
		// Leaves without calling finishWithResult, so the RESULT_CANCELED set in onCreate stands.
		finish();
	}

	/*******************************************************************
	 * 
	 * Eventos de EstiloCallback
	 * 
	 *******************************************************************/
	@Override
	public void onEstiloSelected(Estilo estilo) {
	    // Si estaba configurado asumir el id
	    if (widget.getEstilo() != null) {
	        estilo.setId(widget.getEstilo().getId());
        }
		// configurado true is what lets LocationReceiver count this widget, because it only tracks
		// configured widgets.
		widget.setEstilo(estilo);
		widget.setConfigurado(true);
		saveWidget(widget);

		// Runs after saving, since it reads the widget table to decide whether location updates
		// are needed.
		LocationReceiver.refreshLocationUpdates(this, databaseHelper);

		// Update del widget
        Intent intent = new Intent(this, UpdateService.class); // Build the intent to call the service
        // Unlike onUpdate, this request names only this widget's id, directly in the intent.
        intent.setAction("com.pelsafen.weather.widget.MANUAL_UPDATE");
        intent.putExtra("com.pelsafen.weather.widget.ALARM_EXTRA", true);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startService(intent);

		// The result is set before finish so the host receives RESULT_OK together with the widget
		// id.
		finishWithResult(RESULT_OK);
		finish();
	}

    @Override
    public void onBackRequested() {
        getSupportFragmentManager().popBackStack();
    }

	@Override
	public void onWidgetSelected(Region region) {
	    // Tipos 5 y 9: tiempo y datos por ubicacion
	    if (region.getType() == 5
                || region.getType() == 9) {
		    // Already granted: location tracking is refreshed before the region is applied.
		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationReceiver.refreshLocationUpdates(this, databaseHelper);
                applyLocationItem(region);
            } else {
		        // Stored for onResume, which runs again once the permission dialog is dismissed.
		        pendingLocationItem = region;
                // Must equal the code that onRequestPermissionsResult checks.
                int permissionRequestCode = 1002;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            }
        } else {
		    applyLocationItem(region);
        }
	}

    @Override
    public void onDateSelected(int numero, int dia, boolean tarde) {
        // Replaces the numero, dia and tarde values loaded or defaulted earlier; the style step
        // then receives this numero.
        widget.setNumero(numero);
        widget.setDia(dia);
        widget.setTarde(tarde);

        showStyleFragment();
    }

    /**
     * Only sets the result; callers still have to call finish themselves.
     */
    public void finishWithResult(int resultCode) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(resultCode, resultValue);
    }

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_configure);
		
		// Devolver cancelado por si pulsan volver
        setResult(RESULT_CANCELED);

		// Obtained before the id check so that onDestroy's releaseHelper is always balanced, even
		// when finish follows immediately.
		databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);

		// Averiguar el id del Widget recibido
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Si es un id invalido finalizar
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		} else {
			// Leer el widget si ya estaba guardado
			widget = loadWidget();

			if (widget == null) {
				// Si no existe es la primera vez
				widget = new Widget();
				widget.setAppWidgetId(appWidgetId);
				widget.setTipo(5);
			}
			
            showTypeFragment();
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final int permissionRequestCode = 1002;
        if (requestCode == permissionRequestCode) {
            // Only a grant sets the flag; onResume then applies pendingLocationItem.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted = true;
            } else {
                // On denial, a dialog explains the need when the system allows a rationale;
                // otherwise a toast is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.dialogoPermisoLocalizacion)
                            .setPositiveButton(android.R.string.ok, new PermissionClickListener(this))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    Toast.makeText(this, R.string.errorSinPermisoLocalizacion, Toast.LENGTH_LONG).show();
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Balances the getHelper call made in onCreate.
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission dialog.
        checkLocationServices();

        // The flag is cleared after each resume, so a grant applies the pending region only once.
        if (locationPermissionGranted && pendingLocationItem != null) {
            applyLocationItem(pendingLocationItem);
        }
        locationPermissionGranted = false;
    }
}

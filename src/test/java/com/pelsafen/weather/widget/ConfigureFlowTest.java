/*
 * Drives AemetWidgetConfigureActivity as a launcher does. Each test binds a widget id to a
 * provider size, starts the activity with the configure intent, and clicks through the type list,
 * the configuration step and the style step. The current step is whichever fragment sits in
 * R.id.fragment after each idle. The tests then check what the flow stored through the shared
 * helper, the result it set, the service it started and the location registrations it made.
 */
package com.pelsafen.weather.widget;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelsafen.weather.Phone;
import com.pelsafen.weather.db.Estilo;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.view.WidgetConfFragment;
import com.pelsafen.weather.view.WidgetEstiloFragment;
import com.pelsafen.weather.view.WidgetTipoFragment;
import com.pelsafen.weather.widgets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weatherapp.WeatherApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7 and 8: adding or configuring a widget, as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureFlowTest extends Phone {

    // Rows of the type step with the weather app's favourites
    private static final int LOCATION_FORECAST = 1;
    /**
     * The first favourite under the forecast header.
     */
    private static final int MADRID = 2;
    private static final int VALENCIA = 3;
    /**
     * A station favourite; it shows the third count option on the configuration step.
     */
    private static final int RETIRO = 6;
    /**
     * The beach favourite, which skips the configuration step even on the large provider.
     */
    private static final int SARDINERO = 8;

    @Before
    public void setUp() {
        // Runs before every test, because the row constants only hold when the type list contains
        // the stub favourites.
        WeatherApp.install();
    }

    /**
     * setup() takes the activity through create, start and resume with the launcher's intent, and
     * idle() then runs the posted fragment work so the first step is showing.
     */
    private ActivityController<AemetWidgetConfigureActivity> start(int id) {
        ActivityController<AemetWidgetConfigureActivity> controller =
                Robolectric.buildActivity(AemetWidgetConfigureActivity.class, configureIntent(id)).setup();
        idle();
        return controller;
    }

    private static Fragment step(Activity activity) {
        // Read again after every step change, since each step replaces the fragment in the same
        // container.
        return ((AemetWidgetConfigureActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static ListView typeList(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    private static void chooseType(Activity activity, int row) {
        // Selects a row and presses siguiente, which exists only on the type step; the row must be
        // enabled for the selection to hold.
        shadowOf(typeList(activity)).performItemClick(row);
        click(activity, R.id.siguiente);
    }

    private static void click(Activity activity, int button) {
        // The button must belong to the current step, or the lookup gives null and the click
        // throws; the idle makes the next step ready before the caller looks at it.
        step(activity).getView().findViewById(button).performClick();
        idle();
    }

    private Widget stored(int id) throws Exception {
        // Null when the flow saved no row for the id.
        return database().getWidgetDao().queryForId(id);
    }

    @Test
    public void newLargeForecastWidgetGoesThroughTypeConfigAndStyle() throws Exception {
        int id = bindWidget(AemetWidgetProvider.class);
        Activity activity = start(id).get();

        assertTrue(step(activity) instanceof WidgetTipoFragment);
        ListView list = typeList(activity);
        assertEquals(9, list.getCount());
        // For a new widget the location forecast row is checked before the user picks anything.
        assertEquals(LOCATION_FORECAST, list.getCheckedItemPosition());
        chooseType(activity, MADRID);

        assertTrue(step(activity) instanceof WidgetConfFragment);
        View conf = step(activity).getView();
        // On the large provider option a is labelled 2, option c is hidden for a forecast, and the
        // day picker stays hidden; choosing option b later stores 5 slots.
        assertEquals("2", ((TextView) conf.findViewById(R.id.widget_config_numero_a)).getText().toString());
        assertEquals(View.GONE, conf.findViewById(R.id.widget_config_numero_c).getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.dia_layout).getVisibility());
        conf.findViewById(R.id.widget_config_numero_b).performClick();
        click(activity, R.id.boton_siguiente);

        assertTrue(step(activity) instanceof WidgetEstiloFragment);
        View estilo = step(activity).getView();
        ViewPager pager = estilo.findViewById(R.id.viewPager);
        // The style step has four background pages, and the back arrow is disabled on the first
        // one and enabled after moving forward.
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(estilo.findViewById(R.id.flecha_anterior).isEnabled());
        estilo.findViewById(R.id.flecha_siguiente).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(estilo.findViewById(R.id.flecha_anterior).isEnabled());

        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Cambiar fondo", menu.findItem(1).getTitle().toString());
        // Selecting the menu item twice leaves the preview white, and the saved fondo below is 1.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
        assertEquals(Color.WHITE, ((ColorDrawable) estilo.findViewById(R.id.fondo_estilo).getBackground()).getColor());

        // The last siguiente saves the rows, returns RESULT_OK with the widget id, finishes, and
        // starts a MANUAL_UPDATE service for that id.
        click(activity, R.id.boton_siguiente);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        Intent update = shadowOf(activity).getNextStartedService();
        assertEquals("com.pelsafen.weather.widget.MANUAL_UPDATE", update.getAction());
        assertEquals(id, update.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        Widget widget = stored(id);
        assertEquals(1, widget.getTipo());
        assertEquals("28079", widget.getCodigo());
        assertEquals("Madrid", widget.getNombre());
        assertEquals("28", widget.getCodigoPadre());
        assertEquals(5, widget.getNumero());
        assertEquals(0, widget.getDia());
        assertFalse(widget.isTarde());
        assertTrue(widget.isConfigurado());
        assertEquals(1, widget.getEstilo().getFondo());
        // A new widget gets exactly one estilo row.
        assertEquals(1, database().getEstiloDao().countOf());
    }

    @Test
    public void locationWidgetAsksForThePermissionAndFollowsTheLocation() throws Exception {
        int id = bindWidget(AemetWidgetProvider.class);
        ActivityController<AemetWidgetConfigureActivity> controller = start(id);
        AemetWidgetConfigureActivity activity = controller.get();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};

        // The default row is the location forecast, so siguiente asks for fine location with
        // request code 1002 instead of moving on.
        click(activity, R.id.siguiente);
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // When the system says a rationale should be shown, a denial opens a dialog whose positive
        // button asks for the permission again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        activity.onRequestPermissionsResult(1002, location, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialogoPermisoLocalizacion),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(location[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A denial without a rationale shows a toast and leaves the user on the type step.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], false);
        activity.onRequestPermissionsResult(1002, location, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.errorSinPermisoLocalizacion), ShadowToast.getTextOfLatestToast());
        assertTrue(step(activity) instanceof WidgetTipoFragment);

        // The permission is granted on the application as well as reported, and the pause and
        // resume cycle comes before the configuration step is expected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        activity.onRequestPermissionsResult(1002, location, new int[] {PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        idle();
        assertTrue(step(activity) instanceof WidgetConfFragment);
        // Two presses move through the configuration step and then finish on the style step,
        // saving a widget with tipo 5.
        click(activity, R.id.boton_siguiente);
        click(activity, R.id.boton_siguiente);

        Widget widget = stored(id);
        assertEquals(5, widget.getTipo());
        assertTrue(widget.isConfigurado());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // FLAG_NO_CREATE returns only an existing PendingIntent, so the check passes only if the
        // flow registered LocationReceiver for location updates.
        PendingIntent receiver = PendingIntent.getBroadcast(context, 0, new Intent(context, LocationReceiver.class), PendingIntent.FLAG_NO_CREATE);
        assertTrue(shadowOf(locationManager).getLocationUpdatePendingIntents().contains(receiver));

        // With the location widget's row deleted, refreshLocationUpdates finds none left and
        // removes the registration.
        database().getWidgetDao().deleteById(id);
        LocationReceiver.refreshLocationUpdates(context, database());
        assertTrue(shadowOf(locationManager).getLocationUpdatePendingIntents().isEmpty());
    }

    @Test
    public void eachSizeGoesToItsStepsWithItsSlotCount() throws Exception {
        // Each entry is a provider class, a type row and the count it stores; these combinations
        // go from the type step straight to the style step.
        Object[][] straightToStyle = {
                {AemetWidgetProviderSlim.class, MADRID, 4},
                {AemetWidgetProviderSmallSlim.class, RETIRO, 2},
                {AemetWidgetProvider.class, SARDINERO, 2}};
        for (Object[] size : straightToStyle) {
            int id = bindWidget((Class<?>) size[0]);
            Activity activity = start(id).get();
            chooseType(activity, (Integer) size[1]);
            assertTrue(step(activity) instanceof WidgetEstiloFragment);
            click(activity, R.id.boton_siguiente);
            assertEquals(size[2], stored(id).getNumero());
        }

        // On the small provider option b is labelled 4 and option c is hidden. The day picker
        // appears only with option a, a seek bar value of 2 reads Pasado Mañana, and pm sets
        // tarde, giving numero 1, dia 2 and tarde true.
        int id = bindWidget(AemetWidgetProviderSmall.class);
        Activity activity = start(id).get();
        chooseType(activity, MADRID);
        View conf = step(activity).getView();
        assertEquals("4", ((TextView) conf.findViewById(R.id.widget_config_numero_b)).getText().toString());
        assertEquals(View.GONE, conf.findViewById(R.id.widget_config_numero_c).getVisibility());
        conf.findViewById(R.id.widget_config_numero_b).performClick();
        assertEquals(View.GONE, conf.findViewById(R.id.dia_layout).getVisibility());
        conf.findViewById(R.id.widget_config_numero_a).performClick();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.dia_layout).getVisibility());
        ((SeekBar) conf.findViewById(R.id.barra_dia)).setProgress(2);
        assertEquals("Pasado Mañana", ((TextView) conf.findViewById(R.id.texto_dia)).getText().toString());
        conf.findViewById(R.id.widget_config_pm).performClick();
        click(activity, R.id.boton_siguiente);
        click(activity, R.id.boton_siguiente);
        Widget widget = stored(id);
        assertEquals(1, widget.getNumero());
        assertEquals(2, widget.getDia());
        assertTrue(widget.isTarde());
    }

    @Test
    public void reconfiguringPreselectsTheSavedChoiceAndKeepsTheStyleRow() throws Exception {
        int id = bindWidget(AemetWidgetProvider.class);
        // A saved widget with numero 5 and fondo 2 should bring back the Valencia row and option b
        // checked, and its style row id is kept for comparison.
        int estiloId = saveWidget(id, 1, "46", "46250", "Valencia", 5, 0, false, 2).getEstilo().getId();
        Activity activity = start(id).get();
        assertEquals(VALENCIA, typeList(activity).getCheckedItemPosition());
        click(activity, R.id.siguiente);
        assertTrue(((RadioButton) step(activity).getView().findViewById(R.id.widget_config_numero_b)).isChecked());
        click(activity, R.id.boton_siguiente);
        // Three forward presses reach the last page, where the forward arrow is disabled, and that
        // page is saved as fondo 3.
        for (int i = 0; i < 3; i++) {
            step(activity).getView().findViewById(R.id.flecha_siguiente).performClick();
        }
        assertFalse(step(activity).getView().findViewById(R.id.flecha_siguiente).isEnabled());
        click(activity, R.id.boton_siguiente);

        Estilo estilo = stored(id).getEstilo();
        // Reconfiguring updates the same estilo row instead of adding one, so the id is unchanged
        // and the count stays at 1.
        assertEquals(estiloId, estilo.getId());
        assertEquals(3, estilo.getFondo());
        assertEquals(1, database().getEstiloDao().countOf());
    }

    @Test
    public void backSalirAndAMissingIdLeaveAsTheyShould() throws Exception {
        // An intent with no widget id makes the activity finish as soon as it is created.
        Activity noId = Robolectric.buildActivity(AemetWidgetConfigureActivity.class, new Intent()).create().get();
        assertTrue(noId.isFinishing());

        int id = bindWidget(AemetWidgetProvider.class);
        Activity activity = start(id).get();
        chooseType(activity, RETIRO);
        assertEquals(View.VISIBLE, step(activity).getView().findViewById(R.id.widget_config_numero_c).getVisibility());
        click(activity, R.id.boton_siguiente);
        // Each anterior press goes back exactly one step, from style to configuration and then to
        // type.
        click(activity, R.id.boton_anterior);
        assertTrue(step(activity) instanceof WidgetConfFragment);
        click(activity, R.id.boton_anterior);
        assertTrue(step(activity) instanceof WidgetTipoFragment);
        // salir finishes with RESULT_CANCELED and saves no widget row.
        click(activity, R.id.salir);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(stored(id));
    }
}

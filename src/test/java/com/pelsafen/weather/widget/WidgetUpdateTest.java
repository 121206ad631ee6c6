/*
 * Robolectric tests that drive UpdateService with explicit intents and then read back the views
 * the shadow AppWidgetManager holds for each bound widget id. Each test binds widgets through
 * Phone, stores their settings with saveWidget, and usually calls WeatherApp.install first so the
 * service has data to draw. run and update feed an intent to the service on the test thread, then
 * poll its static running flag, so drawing has finished before any view or database row is read.
 * The other tests start from a tap, a preferences row, a provider callback or a LocationReceiver
 * fix, capture the intent that step emits, and pass it to run in the same way.
 */
package com.pelsafen.weather.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsafen.weather.Phone;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.util.LocationHelper;
import com.pelsafen.weather.widgets.AccionWidgetActivity;
import com.pelsafen.weather.widgets.PreferencesWidgetActivity;
import com.pelsafen.weather.widgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import weatherapp.WeatherApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5, 9, 10, 11 and 12: widgets drawn and updated by UpdateService, tapped, and their
 * providers' lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateTest extends Phone {

    /** Hands the intent to UpdateService as its worker thread does, and waits for the drain thread. */
    private void run(Intent intent) throws Exception {
        // create() runs the service's own setup before onHandleIntent is called directly, so the
        // handler never sees an uninitialised service.
        Robolectric.buildService(UpdateService.class, intent).create().get().onHandleIntent(intent);
        // running is private and static, so it is read by reflection, and get(null) works only
        // because no instance is needed.
        Field running = UpdateService.class.getDeclaredField("running");
        running.setAccessible(true);
        // Waits at most 1000 rounds of 10 ms, about ten seconds. If the flag is still true after
        // that, the method returns anyway and the assertions run against whatever state exists by
        // then.
        for (int i = 0; i < 1000 && (Boolean) running.get(null); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Sends the manual-update action for a single widget id, the same action that
     * AccionWidgetActivity's update button starts.
     */
    private void update(int id) throws Exception {
        run(new Intent(context, UpdateService.class).setAction("com.pelsafen.weather.widget.MANUAL_UPDATE")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    /**
     * Reads the view the shadow manager last built for this id, so the view reflects the most
     * recent update only.
     */
    private View view(int id) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
    }

    @Test
    public void theServiceDrawsEachSizeFromTheWeatherApp() throws Exception {
        WeatherApp.install();
        int large = bindWidget(AemetWidgetProvider.class);
        // saveWidget takes id, type, parent code, code, name, slot count, day, afternoon flag and
        // one more value. The slot count is what slots() reads back below.
        saveWidget(large, 1, "28", "28079", "Madrid", 5, 0, false, 3);
        int slim = bindWidget(AemetWidgetProviderSlim.class);
        saveWidget(slim, 2, "28", "3195", "Madrid, Retiro", 4, 0, false, 2);
        int small = bindWidget(AemetWidgetProviderSmall.class);
        saveWidget(small, 3, "39", "3907501", "El Sardinero", 1, 1, true, 0);
        int smallSlim = bindWidget(AemetWidgetProviderSmallSlim.class);
        // This type 9 widget has no code and no name. It is located from the fix saved on the next
        // line, which later fills its code, parent code and latitude.
        saveWidget(smallSlim, 9, null, null, null, 2, 0, false, 1);
        // Only the Location inside the intent built by fix is stored. LocationReceiver is not
        // involved here.
        LocationHelper.saveLocation(context, fix(39.47, -0.37).getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED));

        // Each widget gets its own update call, so each drawing runs and is awaited on its own.
        for (int id : new int[] {large, slim, small, smallSlim}) {
            update(id);
        }

        View view = view(large);
        assertEquals(5, slots(view));
        assertEquals("Madrid", title(view));
        // The last-update label comes from the clock, so only its digit pattern is checked.
        assertTrue(((TextView) view.findViewById(R.id.widget_actualizacion)).getText().toString()
                .matches("\\d\\d/\\d\\d-\\d\\d:\\d\\d"));
        assertEquals("Sáb 19", text(view, 3, R.id.widget_dia));
        assertEquals("-2º/6º", text(view, 3, R.id.widget_temp));
        // The background must be a ColorDrawable, or this cast fails.
        assertEquals(0xCC000000, ((ColorDrawable) view.findViewById(R.id.fondo_widget).getBackground()).getColor());

        view = view(slim);
        assertEquals(4, slots(view));
        assertEquals("Madrid, Retiro", title(view));
        assertEquals("10:00", text(view, 0, R.id.widget_hora));
        assertEquals("1022.3 hPa", text(view, 1, R.id.widget_presion));

        view = view(small);
        // With one slot, day 1 and the afternoon flag set, the label carries the half-day suffix
        // PM.
        assertEquals(1, slots(view));
        assertEquals("Jue 17 PM", text(view, 0, R.id.widget_dia));
        assertEquals("UV 1", text(view, 0, R.id.widget_uv));

        view = view(smallSlim);
        assertEquals(2, slots(view));
        // The title comes from the location lookup, because the saved name was null.
        assertEquals("Valencia", title(view));
        assertEquals("10:00", text(view, 0, R.id.widget_hora));
        Widget located = database().getWidgetDao().queryForId(smallSlim);
        assertEquals("8416", located.getCodigo());
        assertEquals("46", located.getCodigoPadre());
        assertEquals(39.47, located.getLatitud(), 0);
        // The cache is stored as text holding a tipo field, and a located type 9 widget stores a
        // DatosWidget record.
        assertTrue(located.getCache().contains("\"tipo\":\"DatosWidget\""));
    }

    @Test
    public void anEmptyAnswerFromTheWeatherAppDrawsTheCacheAndKeepsIt() throws Exception {
        // In the first round full data fills each widget's cache and code. The second round swaps
        // in an empty source and expects both to survive.
        WeatherApp.install();
        int forecast = bindWidget(AemetWidgetProvider.class);
        saveWidget(forecast, 1, "28", "28079", "Madrid", 2, 0, false, 0);
        int city = bindWidget(AemetWidgetProvider.class);
        saveWidget(city, 5, null, null, null, 2, 0, false, 0);
        int station = bindWidget(AemetWidgetProviderSmallSlim.class);
        saveWidget(station, 9, null, null, null, 2, 0, false, 1);
        LocationHelper.saveLocation(context, fix(39.47, -0.37).getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED));
        int[] ids = {forecast, city, station};
        Widget[] drawn = new Widget[ids.length];
        for (int i = 0; i < ids.length; i++) {
            update(ids[i]);
            // Rows are read back after the first drawing and become the expected values for the
            // second round.
            drawn[i] = database().getWidgetDao().queryForId(ids[i]);
        }

        installEmptyWeatherApp();
        for (int i = 0; i < ids.length; i++) {
            update(ids[i]);
            Widget widget = database().getWidgetDao().queryForId(ids[i]);
            // An empty answer must leave the cache and the code untouched, and the title must
            // still show the first round's name.
            assertEquals(drawn[i].getCache(), widget.getCache());
            assertEquals(drawn[i].getCodigo(), widget.getCodigo());
            assertEquals(drawn[i].getNombre(), title(view(ids[i])));
        }
        assertEquals("Jue 17", text(view(forecast), 1, R.id.widget_dia));
        // The type 5 widget was saved without a code. It keeps the code it resolved in the first
        // round.
        assertEquals("46250", database().getWidgetDao().queryForId(city).getCodigo());
        assertEquals("Jue 17", text(view(city), 1, R.id.widget_dia));
        assertEquals("10:00", text(view(station), 0, R.id.widget_hora));

        // A new widget has no cache to fall back on, so under the empty source its slots show the
        // placeholder.
        int fresh = bindWidget(AemetWidgetProvider.class);
        saveWidget(fresh, 1, "28", "28079", "Madrid", 2, 0, false, 0);
        update(fresh);
        assertEquals("-", text(view(fresh), 1, R.id.widget_dia));
    }

    @Test
    public void tappingAWidgetOpensItsActions() throws Exception {
        int id = bindWidget(AemetWidgetProviderSmall.class);
        saveWidget(id, 3, "39", "3907501", "El Sardinero", 1, 0, false, 0);
        WeatherApp.install();
        update(id);

        // Clicks the root of the drawn widget. Its pending intent must open AccionWidgetActivity
        // carrying the widget id.
        view(id).findViewById(R.id.widget).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccionWidgetActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // A fresh activity is built for each button because the update button finishes the
        // activity.
        Activity actions = Robolectric.buildActivity(AccionWidgetActivity.class, tap).setup().get();
        actions.findViewById(R.id.widget_update).performClick();
        Intent manual = shadowOf(actions).getNextStartedService();
        assertEquals("com.pelsafen.weather.widget.MANUAL_UPDATE", manual.getAction());
        assertEquals(id, manual.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(actions.isFinishing());

        actions = Robolectric.buildActivity(AccionWidgetActivity.class, tap).setup().get();
        actions.findViewById(R.id.widget_prediccion).performClick();
        Intent forecast = shadowOf(actions).getNextStartedActivity();
        assertEquals("com.pelsafen.weather.PlayaActivity", forecast.getComponent().getClassName());
        // The forecast intent carries the widget's code, name and parent code exactly as saved.
        assertEquals("3907501", forecast.getStringExtra("codigoExtra"));
        assertEquals("El Sardinero", forecast.getStringExtra("nombreExtra"));
        assertEquals("39", forecast.getStringExtra("codigoPadreExtra"));

        actions = Robolectric.buildActivity(AccionWidgetActivity.class, tap).setup().get();
        actions.findViewById(R.id.widget_configurar).performClick();
        Intent configure = shadowOf(actions).getNextStartedActivity();
        assertEquals(AemetWidgetConfigureActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void withoutTheWeatherAppTheForecastButtonSaysSoAndSlotsAreEmpty() throws Exception {
        // WeatherApp is not installed, so there is no source and the slots show placeholders.
        int id = bindWidget(AemetWidgetProvider.class);
        saveWidget(id, 1, "28", "28079", "Madrid", 2, 0, false, 0);
        update(id);
        assertEquals("-", text(view(id), 1, R.id.widget_dia));
        assertEquals("-º/-º", text(view(id), 1, R.id.widget_temp));

        // Built by hand with the same id extra that a tap sends.
        Intent tap = new Intent(context, AccionWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity actions = Robolectric.buildActivity(AccionWidgetActivity.class, tap).setup().get();
        actions.findViewById(R.id.widget_prediccion).performClick();
        // Without the weather app, the forecast button shows exactly one toast and starts nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(actions).getNextStartedActivity());
    }

    @Test
    public void updateAllRowRedrawsEveryWidgetAndShowsTheNextUpdate() throws Exception {
        WeatherApp.install();
        int large = bindWidget(AemetWidgetProvider.class);
        saveWidget(large, 1, "46", "46250", "Valencia", 2, 0, false, 0);
        int small = bindWidget(AemetWidgetProviderSmall.class);
        saveWidget(small, 3, "39", "3907501", "El Sardinero", 4, 0, false, 1);
        Activity preferences = Robolectric.buildActivity(PreferencesWidgetActivity.class).setup().get();
        ListView rows = preferences.findViewById(android.R.id.list);

        // Row 2 of the preferences list is the update-all row. idle lets its click handler and the
        // snackbar run on the main looper.
        shadowOf(rows).performItemClick(2);
        idle();
        assertEquals(context.getString(R.string.aviso_actualizando_widgets),
                ((TextView) preferences.findViewById(R.id.snackbar_text)).getText().toString());
        // Robolectric only records started services, so the UPDATE_ALL intent is fetched here and
        // fed to run by hand.
        Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.pelsafen.weather.widget.UPDATE_ALL", all.getAction());
        run(all);
        idle();

        assertEquals("Valencia", title(view(large)));
        assertEquals(4, slots(view(small)));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        // 3600000 ms is one hour, the default period, with a one-minute tolerance for the time
        // that has passed since scheduling.
        assertEquals(System.currentTimeMillis() + 3600000, alarm.getTriggerAtMs(), 60000);
        // widget_update holds the formatted time of the next update, which row 2's subtitle must
        // embed.
        String next = PreferenceManager.getDefaultSharedPreferences(context).getString("widget_update", "-");
        assertEquals(context.getString(R.string.actualizar_msg, next),
                ((TextView) rows.getChildAt(2).findViewById(android.R.id.text2)).getText().toString());
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void providersQueueUpdatesKeepTheAlarmAndForgetDeletedWidgets() throws Exception {
        WeatherApp.install();
        // A new View is built on every update, which is what lets the identity check after the
        // alarm run prove a redraw.
        shadowOf(AppWidgetManager.getInstance(context)).setAlwaysRecreateViewsDuringUpdate(true);
        int id = bindWidget(AemetWidgetProviderSlim.class);
        saveWidget(id, 1, "46", "46250", "Valencia", 4, 0, false, 0);
        AemetWidgetProviderSlim provider = new AemetWidgetProviderSlim();

        // onEnabled schedules exactly one alarm.
        provider.onEnabled(context);
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        // onUpdate does not draw. It queues the service with ALARM_EXTRA set to true, and run then
        // does the drawing.
        provider.onUpdate(context, AppWidgetManager.getInstance(context), new int[] {id});
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(queued.getBooleanExtra("com.pelsafen.weather.widget.ALARM_EXTRA", false));
        run(queued);
        View first = view(id);
        assertEquals("Valencia", title(first));

        // Unwraps the intent stored in the alarm's PendingIntent, so the update triggered by the
        // alarm can be replayed.
        Intent alarm = shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.pelsafen.weather.widget.UPDATE_ALARM", alarm.getAction());
        run(alarm);
        assertTrue(view(id) != first);

        // Deleting the only widget removes its row and every estilo row, cancels the alarm and
        // resets widget_update to "-".
        provider.onDeleted(context, new int[] {id});
        assertNull(database().getWidgetDao().queryForId(id));
        assertEquals(0, database().getEstiloDao().countOf());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertEquals("-", PreferenceManager.getDefaultSharedPreferences(context).getString("widget_update", null));

        // The widget is saved again and the alarm is rescheduled, so onDisabled is checked against
        // a live alarm.
        saveWidget(id, 1, "46", "46250", "Valencia", 4, 0, false, 0);
        UpdateService.setAlarm(context);
        provider.onDisabled(context);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aLocationFixIsSavedAndRedrawsLocationWidgetsOncePerQuarterHour() throws Exception {
        WeatherApp.install();
        int id = bindWidget(AemetWidgetProvider.class);
        saveWidget(id, 5, null, null, null, 2, 0, false, 0);
        saveWidget(bindWidget(AemetWidgetProvider.class), 1, "28", "28079", "Madrid", 2, 0, false, 0);
        LocationReceiver receiver = new LocationReceiver();

        // The fix is saved, and only the location-type widget (type 5) is queued. The Madrid
        // widget of type 1 is left out.
        receiver.onReceive(context, fix(37.38, -5.99));
        assertArrayEquals(new double[] {37.38, -5.99}, LocationHelper.getSavedLocation(context), 0);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertArrayEquals(new int[] {id}, update.getIntArrayExtra("com.pelsafen.weather.widget.ARRAY_EXTRA"));
        run(update);
        assertEquals("Sevilla", title(view(id)));
        assertEquals("41091", database().getWidgetDao().queryForId(id).getCodigo());

        // A second fix right after the first is ignored: the saved location stays and no service
        // is started.
        receiver.onReceive(context, fix(40.41, -3.70));
        assertArrayEquals(new double[] {37.38, -5.99}, LocationHelper.getSavedLocation(context), 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Builds the broadcast LocationReceiver expects: a network-provider Location under
     * KEY_LOCATION_CHANGED.
     */
    private Intent fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return new Intent(context, LocationReceiver.class).putExtra(LocationManager.KEY_LOCATION_CHANGED, location);
    }
}

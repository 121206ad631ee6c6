/*
 * Robolectric tests of the preferences screen. Row 1 opens a period chooser; the choice is stored
 * as a decimal hour string under widget_pref, and UpdateService.setAlarm follows it.
 * PreferencesAdapter labels a stored period that matches no choice as Manual. Rows 4 to 7 start a
 * view or send intent, and Up reopens the main screen with the widget_main flag.
 */
package com.pelsafen.weather.widgets;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsafen.weather.Phone;
import com.pelsafen.weather.widget.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4 and 6: the update period and the about rows of the preferences screen, and its Up button.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesWidgetActivityTest extends Phone {

    private static String subtitle(ListView rows, int position) {
        // Reads the subtitle text of the row at this position.
        return ((TextView) rows.getChildAt(position).findViewById(android.R.id.text2)).getText().toString();
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    @Test
    public void periodChooserStoresHoursAndTheAlarmFollowsIt() {
        PreferencesWidgetActivity activity = Robolectric.buildActivity(PreferencesWidgetActivity.class).setup().get();
        ListView rows = activity.findViewById(android.R.id.list);
        // With nothing stored, the period subtitle shows one hour.
        assertEquals(context.getString(R.string.periodo_actualizacion_msg, "1 hora"), subtitle(rows, 1));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        shadowOf(rows).performItemClick(1);
        // Item 1 of the chooser is half an hour, stored as "0.5".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("0.5", pref("widget_pref"));
        assertEquals(context.getString(R.string.periodo_actualizacion_msg, "Media hora"), subtitle(rows, 1));
        UpdateService.setAlarm(context);
        long next = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        // 1800000 ms is thirty minutes, checked with a one-minute tolerance.
        assertEquals(System.currentTimeMillis() + 1800000, next, 60000);

        shadowOf(rows).performItemClick(1);
        // Item 0 is Manual, stored as "0.0". setAlarm then schedules nothing and sets
        // widget_update to "-".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("0.0", pref("widget_pref"));
        assertEquals(context.getString(R.string.periodo_actualizacion_msg, "Manual"), subtitle(rows, 1));
        UpdateService.setAlarm(context);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals("-", pref("widget_update"));
    }

    @Test
    public void aStoredPeriodOutsideTheChoicesShowsManual() {
        FrameLayout parent = new FrameLayout(context);
        String[] labels = {"3 horas", "Manual"};
        // 3 matches the "3 horas" choice; 2 matches no choice, so its label falls back to Manual.
        double[] periods = {3, 2};
        for (int i = 0; i < periods.length; i++) {
            PreferencesAdapter adapter = new PreferencesAdapter(context, "-", periods[i]);
            // Row 1 is the period row; getView builds it without a list.
            TextView row = adapter.getView(1, null, parent).findViewById(android.R.id.text2);
            assertEquals(context.getString(R.string.periodo_actualizacion_msg, labels[i]), row.getText().toString());
        }
    }

    @Test
    public void aboutRowsOpenTheirAddressesAndUpOpensTheMainScreen() {
        PreferencesWidgetActivity activity = Robolectric.buildActivity(PreferencesWidgetActivity.class).setup().get();
        ListView rows = activity.findViewById(android.R.id.list);
        String[] addresses = {"http://www.twitter.com/example_dev",
                "https://www.facebook.com/pages/Example-Dev/000000000000000", null,
                "http://developer.example/apps/personal/"};
        // Rows 4 to 7 each start one intent. The null entry marks the row that sends mail instead
        // of opening an address.
        for (int i = 0; i < addresses.length; i++) {
            shadowOf(rows).performItemClick(4 + i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (addresses[i] == null) {
                assertEquals(Intent.ACTION_SEND, started.getAction());
                assertArrayEquals(new String[] {"info@developer.example"},
                        started.getStringArrayExtra(Intent.EXTRA_EMAIL));
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(Uri.parse(addresses[i]), started.getData());
            }
        }

        // Simulates the Up button by passing the home item id.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainWidgetActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(up.getBooleanExtra("widget_main", false));
        assertTrue(activity.isFinishing());
    }
}

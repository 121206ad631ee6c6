/*
 * Robolectric tests of the launcher activity and the application's startup, with WeatherApp
 * installed before each test. They check the three tab pages against their string arrays and the
 * bold changelog version lines. They also check the startup log line and the Logger level filter.
 * The last test checks that confirming exit records the version, so the next launch forwards to
 * the preferences screen unless the version code rises or the widget_main extra is set.
 */
package com.pelsafen.weather.widgets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsafen.weather.Phone;
import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.util.VersionChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import weatherapp.WeatherApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainWidgetActivityTest extends Phone {

    @Before
    public void setUp() {
        WeatherApp.install();
    }

    /**
     * Formats each entry as numeric level, a space, then the message, matching the strings
     * asserted below.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.type + " " + item.msg);
        }
        return messages;
    }

    @Test
    public void launcherShowsToolbarTabsAndTheThreePages() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainWidgetActivity activity = Robolectric.buildActivity(MainWidgetActivity.class, launch).setup().get();
        idle();

        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        int[] titles = {R.string.titulo_principal, R.string.titulo_instrucciones, R.string.titulo_changelog};
        int[] arrays = {R.array.portada, R.array.instrucciones, R.array.changelog};
        assertEquals(3, tabs.getTabCount());
        for (int page = 0; page < 3; page++) {
            assertEquals(context.getString(titles[page]), tabs.getTabAt(page).getText().toString());
            // Selecting a tab must move the pager to the same page once the looper is idle.
            tabs.getTabAt(page).select();
            idle();
            assertEquals(page, pager.getCurrentItem());
            // Asks the adapter for the page's fragment so its inflated text lines can be
            // inspected.
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            ViewGroup lines = fragment.getView().findViewById(R.id.textos);
            String[] expected = context.getResources().getStringArray(arrays[page]);
            // One TextView per array entry, in the same order.
            assertEquals(expected.length, lines.getChildCount());
            for (int i = 0; i < expected.length; i++) {
                TextView line = (TextView) lines.getChildAt(i);
                assertEquals(expected[i], line.getText().toString());
                // A null typeface counts as not bold.
                boolean bold = line.getTypeface() != null && (line.getTypeface().getStyle() & Typeface.BOLD) != 0;
                // Only changelog lines that start with "Versión" are bold.
                assertEquals(page == 2 && expected[i].startsWith("Versión"), bold);
            }
        }
    }

    @Test
    public void applicationStartsTheCrashKitAndTheLoggerAtInfo() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WidgetsApplication);
        // Startup must write an INFO line under this tag naming the package.
        assertTrue(logs("CrashKit").contains(Log.INFO + " Started com.crash.reporting.CrashReporter for com.pelsafen.weather.widgets"));

        Logger.getInstance().info("Test", "shown");
        Logger.getInstance().debug("Test", "hidden");
        // Logger keeps INFO and drops DEBUG, and writes "tag: message" with a trailing space.
        assertEquals(1, logs("WidgetsAEMET").size());
        assertTrue(logs("WidgetsAEMET").contains(Log.INFO + " Test: shown "));
        assertFalse(logs("WidgetsAEMET").contains(Log.DEBUG + " Test: hidden "));
    }

    @Test
    public void backConfirmsAndRemembersTheVersionForTheNextStart() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainWidgetActivity first = Robolectric.buildActivity(MainWidgetActivity.class, launch).setup().get();
        first.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.dialogo_aviso_salir), shadowOf(confirm).getMessage().toString());
        // Declining keeps the activity open, and checkVersion still returns 0.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(first.isFinishing());
        assertEquals(0, VersionChecker.checkVersion(context));
        first.onBackPressed();
        // Accepting finishes the activity and records the version.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(first.isFinishing());

        // Only create() runs: with the version already recorded, the activity finishes in onCreate
        // and opens the preferences screen.
        MainWidgetActivity same = Robolectric.buildActivity(MainWidgetActivity.class, launch).create().get();
        assertTrue(same.isFinishing());
        assertEquals(PreferencesWidgetActivity.class.getName(),
                shadowOf(same).getNextStartedActivity().getComponent().getClassName());

        // Raising the version code to 2 makes the recorded version stale, so the full screen shows
        // again.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
        MainWidgetActivity newer = Robolectric.buildActivity(MainWidgetActivity.class, launch).setup().get();
        assertFalse(newer.isFinishing());
        assertNotNull(newer.findViewById(R.id.tabs));
        // The widgets database file must exist on disk by now.
        assertTrue(context.getDatabasePath("tiempoAemetWidgets.db").exists());

        // The widget_main extra shows the screen even though the version was recorded, and back
        // then finishes without a dialog.
        Intent fromWidgets = new Intent(context, MainWidgetActivity.class).putExtra("widget_main", true);
        MainWidgetActivity shown = Robolectric.buildActivity(MainWidgetActivity.class, fromWidgets).setup().get();
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        assertEquals(1, VersionChecker.checkVersion(context));
    }
}

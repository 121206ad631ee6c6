/*
 * Checks, under Robolectric, what MainWidgetActivity and AemetWidgetConfigureActivity show on
 * start for three states of the companion weather app: not installed, installed with nothing
 * prepared, and installed with data. Each test sets the state, starts the screens through
 * startMain and startConfigure, then reads the newest dialog with assertDialog and presses a
 * button with click. Only the newest dialog is ever read, so the order in which the screens start
 * decides which dialog a test checks.
 */
package com.pelsafen.weather.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelsafen.weather.Phone;
import com.pelsafen.weather.widget.AemetWidgetConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherapp.WeatherApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the checks that MainWidgetActivity and AemetWidgetConfigureActivity make on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest extends Phone {

    /**
     * setup() drives the activity through resume, so its start-up checks have already run when
     * this returns. The package's launch intent makes it start as it would from the launcher.
     */
    private Activity startMain() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainWidgetActivity.class, launch).setup().get();
    }

    private Activity startConfigure() {
        // Uses the configure action with a widget id extra, as a widget host sends when a widget
        // is added.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        return Robolectric.buildActivity(AemetWidgetConfigureActivity.class, intent).setup().get();
    }

    private void assertDialog(int message) {
        // Takes the newest dialog from any screen. If none was shown this is null and the next
        // line throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.atencion), shadowOf(dialog).getTitle().toString());
        assertEquals(context.getString(message), shadowOf(dialog).getMessage().toString());
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // idle() comes after the click so that any work the button handler posts has run before
        // the caller checks its result.
        idle();
    }

    @Test
    public void withoutTheWeatherAppBothScreensAskToInstallIt() {
        Activity main = startMain();
        assertDialog(R.string.instalar_aemet);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.pelsafen.weather"), store.getData());

        // Started after main, so its dialog is now the newest one that assertDialog and click see.
        Activity configure = startConfigure();
        assertDialog(R.string.instalar_aemet);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(configure.isFinishing());
    }

    @Test
    public void withNothingPreparedBothScreensAskToOpenTheWeatherApp() throws Exception {
        installEmptyWeatherApp();

        startConfigure();
        assertDialog(R.string.inicializar_base_datos);

        // Main starts last so that the positive click lands on its dialog and not on the configure
        // screen's.
        Activity main = startMain();
        assertDialog(R.string.inicializar_base_datos);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WeatherApp.PACKAGE, open.getComponent().getPackageName());
        assertTrue(open.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void withDataNoDialogIsShown() {
        WeatherApp.install();
        startMain();
        startConfigure();
        // Robolectric clears the newest dialog between tests, so null here means neither screen
        // showed one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

/*
 * Steps VersionChecker through its three results: 0 when no version is saved, 2 right after
 * saveVersion stores the current one, and 1 once the package's versionCode is changed to 5 so that
 * it no longer matches the saved one.
 */
package com.pelsafen.weather.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noSavedVersionThenTheSameThenAnOlderOne() {
        assertEquals(0, VersionChecker.checkVersion(context));
        VersionChecker.saveVersion(context);
        assertEquals(2, VersionChecker.checkVersion(context));
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 5;
        assertEquals(1, VersionChecker.checkVersion(context));
    }
}

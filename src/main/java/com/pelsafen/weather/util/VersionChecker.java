package com.pelsafen.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.pelsafen.weather.widgets.R;

/**
 * Compares the version code last saved in default preferences under the version_key string with
 * the installed package's version code. saveVersion writes the current code with a synchronous
 * commit. checkVersion looks up the package only when a nonzero code was saved. A lookup failure
 * yields code 0, so saving would then store 0, which checkVersion reads as nothing saved. For
 * example, saved 12 against installed 15 gives 1.
 */
public class VersionChecker {

    /**
     * @return 0 if no version was saved, 1 if the saved version is older
     * than the installed one, 2 otherwise
     */
    public static final int checkVersion(final Context context) {
        int result;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int last = prefs.getInt(context.getString(R.string.version_key), 0);
        if (last == 0) {
            result = 0;
        } else {
            int current = getPackageVersionCode(context);
            if (last < current) {
                result = 1;
            } else {
                result = 2;
            }
        }
        return result;
    }

    public static void saveVersion(final Context context) {
        int code = getPackageVersionCode(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(context.getString(R.string.version_key), code);
        edit.commit();
    }

    private static int getPackageVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(
                    ctx.getApplicationInfo().packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}

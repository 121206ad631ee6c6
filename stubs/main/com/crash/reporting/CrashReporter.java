/*
 * Stand-in for the crash-report kit itself and its reporter, which can't be had here: it writes
 * what it is given to android.util.Log instead of sending it anywhere.
 */
package com.crash.reporting;

import android.util.Log;

public class CrashReporter {

    public static void logException(Throwable t) {
        Log.w("CrashReporter", t);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}

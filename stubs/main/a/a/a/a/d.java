/*
 * Stand-in for the crash-report kit's entry point, which can't be had here: starting it only logs
 * which kit was started for which package.
 */
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class d {

    private final Context context;
    private final Object kit;
    private final boolean debuggable;

    d(Context context, Object kit, boolean debuggable) {
        this.context = context;
        this.kit = kit;
        this.debuggable = debuggable;
    }

    public static void l(d settings) {
        Log.i("CrashKit", "Started " + settings.kit.getClass().getName() + " for "
                + settings.context.getPackageName() + (settings.debuggable ? " (debug)" : ""));
    }
}

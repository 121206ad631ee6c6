/*
 * Stand-in for the crash-report kit's entry point and its set-up builder, which can't be had here:
 * starting it only logs which kit was started for which package.
 */
package com.crash.reporting;

import android.content.Context;
import android.util.Log;

public class CrashKit {

    private final Context context;
    private final Object kit;
    private final boolean debuggable;

    CrashKit(Context context, Object kit, boolean debuggable) {
        this.context = context;
        this.kit = kit;
        this.debuggable = debuggable;
    }

    public static void start(CrashKit settings) {
        Log.i("CrashKit", "Started " + settings.kit.getClass().getName() + " for "
                + settings.context.getPackageName() + (settings.debuggable ? " (debug)" : ""));
    }

    /**
     * Gathers what WidgetsApplication hands it and builds the CrashKit that starts the kit.
     */
    public static class Builder {

        private final Context context;
        private Object kit;
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Object kit) {
            this.kit = kit;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CrashKit build() {
            return new CrashKit(context, kit, debuggable);
        }
    }
}

package com.pelsafen.weather.widgets;

import android.app.Application;
import android.util.Log;

import com.crash.reporting.CrashKit;
import com.crash.reporting.CrashReporter;
import com.pelsafen.weather.util.Logger;

/**
 * Clase Application
 */
public class WidgetsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Inicialización del kit externo
        CrashKit.start(new CrashKit.Builder(this).kits(new CrashReporter())
            .debuggable(false).build());

        // The logger gets its tag here, and the kit setup above always runs before it.
        Logger.init("WidgetsAEMET", Log.INFO);
    }
}

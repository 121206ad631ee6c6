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
        String appTag = "WidgetsAEMET";
        CrashKit.start(new CrashKit.Builder(this).kits(new CrashReporter())
            .debuggable(false).build());

        // The logger gets appTag here, and the kit setup above always runs before it.
        Logger.init(appTag, Log.INFO);
    }
}

package com.pelsafen.weather.widgets;

import a.a.a.a.f;

import android.app.Application;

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
        a.a.a.a.d.l(new f(this).a(
            new com.a.a.a_2()).c(
            false).b());

        // The logger gets appTag here, and the kit setup above always runs before it.
        Logger.init(appTag, 4);
    }
}

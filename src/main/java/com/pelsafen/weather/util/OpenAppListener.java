package com.pelsafen.weather.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Click listener that asks the package manager for the launch intent of the com.pelsafen.weather
 * package and starts it from the stored activity. If no launch intent exists, the click does
 * nothing.
 */
final class OpenAppListener implements DialogInterface.OnClickListener {

    final Activity activity;

    OpenAppListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = activity.getPackageManager()
                .getLaunchIntentForPackage("com.pelsafen.weather");
        if (i != null) {
            activity.startActivity(i);
        }
    }
}

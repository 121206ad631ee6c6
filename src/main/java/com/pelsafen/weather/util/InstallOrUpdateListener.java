/*
 * A dialog click listener that, whatever button was pressed, has the stored activity open the
 * store's details page for the weather app's package.
 */
package com.pelsafen.weather.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the weather app's store page, to install it or to update it.
 */
final class InstallOrUpdateListener implements DialogInterface.OnClickListener {

    final Activity activity;

    InstallOrUpdateListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener does the same.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.pelsafen.weather")));
    }
}

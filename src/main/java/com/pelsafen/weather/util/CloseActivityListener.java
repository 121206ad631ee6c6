package com.pelsafen.weather.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog click listener that finishes the activity it was created with, whichever button triggered
 * it. The dialog and which arguments are ignored.
 */
final class CloseActivityListener implements DialogInterface.OnClickListener {

    final Activity activity;

    CloseActivityListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

/*
 * Dialog button handler that, whichever button was pressed, asks the system for fine location
 * permission on behalf of the configure activity it holds.
 */
package com.pelsafen.weather.widget;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionClickListener implements DialogInterface.OnClickListener {
    final AemetWidgetConfigureActivity activity;

    PermissionClickListener(AemetWidgetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 1002 identifies this request in the activity's permission result callback.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                1002);
    }
}

/*
 * Builds two alert dialogs for an activity that share the same title. The first uses
 * OpenAppListener to launch the weather package. The second chooses its message and button label
 * from the install flag and hands the positive button to InstallOrUpdateListener. Cancel finishes
 * the activity in both. Callers must show the returned Dialog themselves.
 */
package com.pelsafen.weather.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.pelsafen.weather.widgets.R;

public class Dialogs {

    public static Dialog createInitDatabaseDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.atencion);
        builder.setMessage(R.string.inicializar_base_datos);

        builder.setPositiveButton(android.R.string.ok, new OpenAppListener(activity));
        builder.setNegativeButton(android.R.string.cancel, new CloseActivityListener(activity));

        return builder.create();
    }

    public static Dialog createInstallOrUpdateDialog(final Activity activity, boolean install) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.atencion);
        String button;
        // true picks the install message and label, false the update ones. Both cases use the same
        // positive listener.
        if (install) {
            builder.setMessage(R.string.instalar_aemet);
            button = activity.getString(R.string.instalar_boton);
        } else {
            builder.setMessage(R.string.actualizar_aemet);
            button = activity.getString(R.string.actualizar_boton);
        }

        builder.setPositiveButton(button, new InstallOrUpdateListener(activity));
        builder.setNegativeButton(android.R.string.cancel, new FinishActivityListener(activity));

        return builder.create();
    }
}

/*
 * Confirms the exit dialog of MainWidgetActivity: it first saves the current version through
 * VersionChecker, then finishes the activity.
 */
package com.pelsafen.weather.widgets;

import android.content.DialogInterface;

import com.pelsafen.weather.util.VersionChecker;

/**
 * Listener para el diálogo de salida de la actividad
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainWidgetActivity activity;
	
	ExitDialogListener(final MainWidgetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		VersionChecker.saveVersion(activity);
		activity.finish();
	}
}

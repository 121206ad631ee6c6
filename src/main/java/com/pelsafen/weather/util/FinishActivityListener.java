package com.pelsafen.weather.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Click listener that calls finish on the stored activity for any button. The install-or-update
 * dialog uses it as the cancel action.
 */
final class FinishActivityListener implements DialogInterface.OnClickListener {

	final Activity activity;

	FinishActivityListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}

/*
 * Rereads the "widget_update" preference, defaulting to "-", and gives it to the activity's
 * adapter, which redraws the settings list.
 */
package com.pelsafen.weather.widgets;

final class WidgetUpdateTask implements Runnable {
	final PreferencesWidgetActivity activity;
	
	WidgetUpdateTask(final PreferencesWidgetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String lastUpdateStr = activity.preferences.getString("widget_update", "-");
		activity.adapter.setLastUpdate(lastUpdateStr);
	}
}

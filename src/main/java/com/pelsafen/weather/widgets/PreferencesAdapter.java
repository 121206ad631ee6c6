/*
 * Builds the settings list of PreferencesWidgetActivity from two parallel arrays of title and
 * message string ids, where a message id of 0 marks a non-clickable section header. Headers and
 * entries inflate different layouts and count as two view types, so a recycled view is never
 * reused for the other kind. The update-period and last-update subtitles are formatted from values
 * that the activity pushes in through setPeriod and setLastUpdate, each of which redraws the list.
 */
package com.pelsafen.weather.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class PreferencesAdapter extends BaseAdapter {

	static final int[] titleIds = { R.string.configuracion,
		R.string.periodo_actualizacion, R.string.actualizar,
		R.string.acerca, R.string.acerca_twitter,
		R.string.acerca_facebook, R.string.acerca_correo, R.string.acerca_web};
	
	/**
	 * Must match titleIds in length and order; a 0 here makes the row a disabled header with no
	 * subtitle.
	 */
	static final int[] messageIds = { 0,
		R.string.periodo_actualizacion_msg,
		R.string.actualizar_msg, 0, R.string.acerca_twitter_msg,
		R.string.acerca_facebook_msg, R.string.acerca_correo_msg, R.string.acerca_web_msg };

	private Context context;
	private LayoutInflater inflater;

    private String lastUpdate;
    private double period;
	
	PreferencesAdapter(Context context, String update, double period) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lastUpdate = update;
		this.period = period;
	}
	
	void setPeriod(double period) {
	    this.period = period;
	    notifyDataSetChanged();
	}

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    void setLastUpdate(String update) {
        lastUpdate = update;
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return titleIds.length;
	}

	@Override
	public Object getItem(int position) {
		return titleIds[position];
	}

	@Override
	public long getItemId(int position) {
		// The row id is the title string id, which PreferencesWidgetActivity.onItemClick compares
		// with R.string ids to choose the action.
		return titleIds[position];
	}
	
	@Override
    public int getItemViewType(int position) {
        // Type 1 for clickable entries and 0 for headers, within the two types of
        // getViewTypeCount. The ListView only hands back a convertView of the same type, so
        // whether the holder's subtitle is null always fits the row.
        return (isEnabled(position) ? 1 : 0);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view;
	    ViewHolder viewHolder;
		int titleId = titleIds[position];
		int msgId = messageIds[position];
		if (convertView == null) {
		    viewHolder = new ViewHolder();
		    if (msgId == 0) {
		        view = inflater.inflate(R.layout.preferences_titulo_item, parent, false);
		        viewHolder.subtitle = null;
    		} else {
    		    view = inflater.inflate(R.layout.preferences_item, parent, false);
    		    viewHolder.subtitle = (TextView) view.findViewById(android.R.id.text2);
    		}
            viewHolder.title = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
		
		viewHolder.title.setText(titleId);
		if (viewHolder.subtitle != null) {
		    if (titleId == R.string.periodo_actualizacion) {
    			// Falls back to the first label when period matches none of intervalValues. The
    			// comparison is exact, so a stored 0.5 gives "Media hora".
    			String periodLabel = PreferencesWidgetActivity.intervalLabels[0];
    			for (int i=0;i < PreferencesWidgetActivity.intervalValues.length;i++) {
    			    if (period == PreferencesWidgetActivity.intervalValues[i]) {
    			        periodLabel = PreferencesWidgetActivity.intervalLabels[i];
    			        break;
    			    }
    			}
    			viewHolder.subtitle.setText(context.getString(msgId, periodLabel));
    		} else if (titleId == R.string.actualizar) {
    		    // lastUpdate is filled into the message's format argument, for example "-" before
    		    // any update has been stored.
    		    viewHolder.subtitle.setText(context.getString(msgId, lastUpdate));
    		} else {
    			viewHolder.subtitle.setText(msgId);
    		}
		}
		return view;
	}
	
	@Override
	public int getViewTypeCount() {
	    return 2;
	}
	
	@Override
    public boolean isEnabled(int position) {
        return messageIds[position] != 0;
    }
}

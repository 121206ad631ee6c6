/*
 * Shared contract for forecast records that serialize to JSON and carry a date.
 */
package com.pelsafen.weather.widget.forecast;

import java.util.Date;

import org.json.JSONObject;

public interface DatedJsonRecord {
    JSONObject toJson();
    Date getDate();
}

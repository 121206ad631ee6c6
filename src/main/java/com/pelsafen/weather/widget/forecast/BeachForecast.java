/*
 * Beach forecast record that reads itself from JSON and writes itself back: a name, a date kept as
 * epoch milliseconds under fecha, and a list of BeachForecastDay entries under predicciones. Both
 * directions skip absent or null fields, and a JSONException is logged rather than thrown.
 */
package com.pelsafen.weather.widget.forecast;

import com.pelsafen.weather.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeachForecast implements DatedJsonRecord {

    private String name;
    private Date date;
    /**
     * Raw list; toJson casts every element to BeachForecastDay, so any other element type throws
     * ClassCastException.
     */
    private List predictions;

    public BeachForecast() {
    }

    /**
     * Each key is optional and leaves its field null when missing. A JSONException, such as a
     * non-numeric fecha or an array item that is not an object, stops parsing there and keeps the
     * fields and days read so far.
     */
    public BeachForecast(JSONObject jsonData) {
        try {
            if (jsonData.has("fecha")) {
                date = new Date(jsonData.getLong("fecha"));
            }
            if (jsonData.has("nombre")) {
                name = jsonData.getString("nombre");
            }
            if (jsonData.has("predicciones")) {
                JSONArray jsonArray = jsonData.getJSONArray("predicciones");
                predictions = new ArrayList();
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                    predictions.add(new BeachForecastDay(objectInArray));
                }
            }
        } catch (JSONException e) {
            Logger.getInstance().error("TiempoWidget", "Error creando JSON", e);
        }
    }

    public String getName() {
        return name;
    }

    public List getPredictions() {
        return predictions;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setPredictions(List predictions) {
        this.predictions = predictions;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // tipo is always written, even when every other field is null.
            jsonObject.put("tipo", "PlayaWidget");

            if (date != null) {
                jsonObject.put("fecha", date.getTime());
            }
            if (name != null) {
                jsonObject.put("nombre", name);
            }
            // An empty list is omitted, so it reads back as null rather than as an empty list.
            if (predictions != null && !predictions.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (Object aPredictions : predictions) {
                    BeachForecastDay dayForecast = (BeachForecastDay) aPredictions;
                    jsonArray.put(dayForecast.toJson());
                }
                jsonObject.put("predicciones", jsonArray);
            }

        } catch (JSONException e) {
            Logger.getInstance().error("PlayaWidget", "Error creando JSON", e);
        }

        return jsonObject;
    }
}

/*
 * Forecast for one locality: the name and code of the locality and of its province, a date stored
 * in JSON as epoch milliseconds, and a list of DayForecast entries. The JSON constructor and
 * toJson use the same keys, so a record written by toJson reads back into the same fields, except
 * that an empty prediction list returns as null. Parse and write errors are logged, never thrown.
 */
package com.pelsafen.weather.widget.forecast;

import com.pelsafen.weather.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationForecast implements DatedJsonRecord {

    private Date date;
    private String locationCode;
    private String location;
    private String provinceCode;
    private String province;
    /**
     * Raw list expected to hold only DayForecast; toJson casts each element and throws
     * ClassCastException on anything else.
     */
    private List predictions;

    public LocationForecast() {
    }

    /**
     * Keys are optional and read in the order shown; a JSONException, for instance a fecha that is
     * not a number, stops at that key with earlier fields kept and later ones null.
     */
    public LocationForecast(JSONObject jsonData) {
        try {
            if (jsonData.has("fecha")) {
                date = new Date(jsonData.getLong("fecha"));
            }
            if (jsonData.has("localidad")) {
                location = jsonData.getString("localidad");
            }
            if (jsonData.has("codigoLocalidad")) {
                locationCode = jsonData.getString("codigoLocalidad");
            }
            if (jsonData.has("nombreProvincia")) {
                province = jsonData.getString("nombreProvincia");
            }
            if (jsonData.has("codigoProvincia")) {
                provinceCode = jsonData.getString("codigoProvincia");
            }
            if (jsonData.has("predicciones")) {
                JSONArray jsonArray = jsonData.getJSONArray("predicciones");
                predictions = new ArrayList();
                // size is read once; an element that is not an object ends the loop through
                // JSONException, keeping the days parsed before it.
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                    predictions.add(new DayForecast(objectInArray));
                }
            }
        } catch (JSONException e) {
            Logger.getInstance().error("TiempoWidget", "Error creando JSON", e);
        }
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getLocation() {
        return location;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public String getProvince() {
        return province;
    }

    public List getPredictions() {
        return predictions;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // tipo is written on every call and is the only key always present.
            jsonObject.put("tipo", "TiempoWidget");

            if (date != null) {
                // The Date is written back as its epoch milliseconds, the same form the
                // constructor reads.
                jsonObject.put("fecha", date.getTime());
            }
            if (location != null) {
                jsonObject.put("localidad", location);
            }
            if (locationCode != null) {
                jsonObject.put("codigoLocalidad", locationCode);
            }
            if (province != null) {
                jsonObject.put("nombreProvincia", province);
            }
            if (provinceCode != null) {
                jsonObject.put("codigoProvincia", provinceCode);
            }
            // A null or empty list writes no predicciones key.
            if (predictions != null && !predictions.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (Object aPredictions : predictions) {
                    DayForecast dayForecast = (DayForecast) aPredictions;
                    jsonArray.put(dayForecast.toJson());
                }
                jsonObject.put("predicciones", jsonArray);
            }

        } catch (JSONException e) {
            Logger.getInstance().error("TiempoWidget", "Error creando JSON", e);
        }

        return jsonObject;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPredictions(List predictions) {
        // Stores the given list itself, so later changes to it show up in toJson.
        this.predictions = predictions;
    }
}

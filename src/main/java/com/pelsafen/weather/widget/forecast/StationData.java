/*
 * Readings record for one weather station, holding the station name and code, a community code, a
 * date stored in JSON as epoch milliseconds, and a list of WeatherReading entries under
 * listaDatos. The JSON constructor and toJson use matching keys; errors in either direction are
 * logged and the partly built result is kept.
 */
package com.pelsafen.weather.widget.forecast;

import com.pelsafen.weather.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationData implements DatedJsonRecord {

    private String communityCode;
    private String stationCode;
    private String station;
    private Date date;
    /**
     * Raw list; toJson casts each element to WeatherReading, so anything else throws
     * ClassCastException.
     */
    private List dataList;

    public StationData() {
    }

    /**
     * Each key is optional and read in the order shown; the first JSONException, such as a fecha
     * that is not a number, leaves that field and all later ones unset.
     */
    public StationData(JSONObject jsonData) {
        try {
            if (jsonData.has("fecha")) {
                date = new Date(jsonData.getLong("fecha"));
            }
            if (jsonData.has("estacion")) {
                station = jsonData.getString("estacion");
            }
            if (jsonData.has("codigoEstacion")) {
                stationCode = jsonData.getString("codigoEstacion");
            }
            if (jsonData.has("codigoComunidad")) {
                communityCode = jsonData.getString("codigoComunidad");
            }
            if (jsonData.has("listaDatos")) {
                JSONArray jsonArray = jsonData.getJSONArray("listaDatos");
                dataList = new ArrayList();
                // An entry that is not an object stops the loop, keeping the readings already
                // added.
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                    dataList.add(new WeatherReading(objectInArray));
                }
            }
        } catch (JSONException e) {
            Logger.getInstance().error("TiempoWidget", "Error creando JSON", e);
        }
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStation() {
        return station;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public List getDataList() {
        return dataList;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDataList(List dataList) {
        // Keeps the given list itself, not a copy.
        this.dataList = dataList;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // tipo is written every time, before any optional key.
            jsonObject.put("tipo", "DatosWidget");

            if (date != null) {
                // Written as epoch milliseconds, the form the constructor reads back.
                jsonObject.put("fecha", date.getTime());
            }
            if (station != null) {
                jsonObject.put("estacion", station);
            }
            if (stationCode != null) {
                jsonObject.put("codigoEstacion", stationCode);
            }
            if (communityCode != null) {
                jsonObject.put("codigoComunidad", communityCode);
            }
            // A null or empty list writes no listaDatos key, so an empty list reads back as null.
            if (dataList != null && !dataList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (Object aDataList : dataList) {
                    WeatherReading weatherReading = (WeatherReading) aDataList;
                    jsonArray.put(weatherReading.toJson());
                }
                jsonObject.put("listaDatos", jsonArray);
            }

        } catch (JSONException e) {
            Logger.getInstance().error("DatosWidget", "Error creando JSON", e);
        }

        return jsonObject;
    }
}

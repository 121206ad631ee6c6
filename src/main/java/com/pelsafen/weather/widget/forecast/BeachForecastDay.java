/*
 * One day of a beach forecast, mapping the JSON keys dia, estadoCielo, viento, oleaje, tempMax and
 * radiacion to string fields and am and pm to flags. BeachForecast builds instances through the
 * package-private JSON constructor and serializes them through toJson, which writes the same keys
 * back.
 */
package com.pelsafen.weather.widget.forecast;

import com.pelsafen.weather.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BeachForecastDay {
    /**
     * Holds the dia value as read; it is not parsed into a date.
     */
    private String day;
    /**
     * am and pm default to false when their keys are absent, so unlike the string fields they are
     * never null.
     */
    private boolean am;
    private boolean pm;
    private String skyState;
    private String wind;
    private String swell;
    private String maxTemp;
    /**
     * All measurement fields, tempMax included, are kept as the strings read from JSON, not as
     * numbers.
     */
    private String radiation;

    public BeachForecastDay() {

    }

    /**
     * Keys are read one by one in the order shown; the first JSONException, such as an am that is
     * not a boolean, leaves every later field unset and is only logged.
     */
    BeachForecastDay(JSONObject jsonData) {
        try {
            if (jsonData.has("am")) {
                am = jsonData.getBoolean("am");
            }
            if (jsonData.has("pm")) {
                pm = jsonData.getBoolean("pm");
            }
            if (jsonData.has("dia")) {
                day = jsonData.getString("dia");
            }
            if (jsonData.has("estadoCielo")) {
                skyState = jsonData.getString("estadoCielo");
            }
            if (jsonData.has("viento")) {
                wind = jsonData.getString("viento");
            }
            if (jsonData.has("oleaje")) {
                swell = jsonData.getString("oleaje");
            }
            if (jsonData.has("tempMax")) {
                maxTemp = jsonData.getString("tempMax");
            }
            if (jsonData.has("radiacion")) {
                radiation = jsonData.getString("radiacion");
            }
        } catch (JSONException e) {
            Logger.getInstance().error("TiempoWidget", "Error creando JSON", e);
        }
    }

    public String getDay() {
        return day;
    }

    public boolean isAm() {
        return am;
    }

    public boolean isPm() {
        return pm;
    }

    public String getSkyState() {
        return skyState;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public String getRadiation() {
        return radiation;
    }

    public String getWind() {
        return wind;
    }

    public String getSwell() {
        return swell;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setAm(boolean am) {
        this.am = am;
    }

    public void setPm(boolean pm) {
        this.pm = pm;
    }

    public void setSkyState(String skyState) {
        this.skyState = skyState;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public void setSwell(String swell) {
        this.swell = swell;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setRadiation(String radiation) {
        this.radiation = radiation;
    }

    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // am and pm are always written, while each string appears only when non-null, so a day
            // parsed without am comes back with an explicit false.
            jsonObject.put("am", am);
            jsonObject.put("pm", pm);

            if (day != null) {
                jsonObject.put("dia", day);
            }
            if (skyState != null) {
                jsonObject.put("estadoCielo", skyState);
            }
            if (wind != null) {
                jsonObject.put("viento", wind);
            }
            if (swell != null) {
                jsonObject.put("oleaje", swell);
            }
            if (maxTemp != null) {
                jsonObject.put("tempMax", maxTemp);
            }
            if (radiation != null) {
                jsonObject.put("radiacion", radiation);
            }

        } catch (JSONException e) {
            Logger.getInstance().error("PrediccionPlayaWidget", "Error creando JSON", e);
        }

        return jsonObject;
    }
}

/*
 * One day of a location forecast, mapping dia, estadoCielo, precipitacion, tempMax and tempMin to
 * string fields and am and pm to flags. LocationForecast creates instances through the
 * package-private JSON constructor and writes them back through toJson under the same keys.
 */
package com.pelsafen.weather.widget.forecast;

import com.pelsafen.weather.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DayForecast {
    private String day;
    /**
     * Absent am or pm keys leave false, never null.
     */
    private boolean am;
    private boolean pm;
    private String skyState;
    private String precipitation;
    /**
     * Temperatures stay strings exactly as read; nothing here converts or checks them.
     */
    private String maxTemp;
    private String minTemp;

    public DayForecast() {

    }

    /**
     * Fields are filled in the order shown; a JSONException stops at the failing key, so later
     * fields stay unset, and the error is only logged.
     */
    DayForecast(JSONObject jsonData) {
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
            if (jsonData.has("precipitacion")) {
                precipitation = jsonData.getString("precipitacion");
            }
            if (jsonData.has("tempMax")) {
                maxTemp = jsonData.getString("tempMax");
            }
            if (jsonData.has("tempMin")) {
                minTemp = jsonData.getString("tempMin");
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

    public String getPrecipitation() {
        return precipitation;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Flags are written every time and strings only when non-null, so a round trip turns a
            // missing am or pm into an explicit false.
            jsonObject.put("am", am);
            jsonObject.put("pm", pm);

            if (day != null) {
                jsonObject.put("dia", day);
            }
            if (skyState != null) {
                jsonObject.put("estadoCielo", skyState);
            }
            if (precipitation != null) {
                jsonObject.put("precipitacion", precipitation);
            }
            if (maxTemp != null) {
                jsonObject.put("tempMax", maxTemp);
            }
            if (minTemp != null) {
                jsonObject.put("tempMin", minTemp);
            }

        } catch (JSONException e) {
            Logger.getInstance().error("PrediccionWidget", "Error creando JSON", e);
        }

        return jsonObject;
    }

    /**
     * The setters let code build a day without JSON; the result serializes through the same
     * toJson.
     */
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

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }
}

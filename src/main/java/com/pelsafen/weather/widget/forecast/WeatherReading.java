/*
 * One station reading with date, precipitation, wind speed, pressure, temperature and humidity,
 * all kept as the strings found in JSON. StationData builds readings through the package-private
 * constructor and writes them out through toJson under the same keys.
 */
package com.pelsafen.weather.widget.forecast;

import com.pelsafen.weather.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherReading {

    /**
     * Unlike the dates of the record classes, this is the raw fechaDato string, never converted to
     * a Date or to epoch milliseconds.
     */
    private String date;
    private String precipitation;
    private String windSpeed;
    private String pressure;
    private String temperature;
    /**
     * Like the other fields, this is whatever text the source gave; no units or ranges are
     * checked.
     */
    private String humidity;

    public WeatherReading() {
    }

    /**
     * All six keys are optional, and missing ones leave null. A JSONException stops at the failing
     * key, leaving that field and the later ones null, and is only logged.
     */
    WeatherReading(JSONObject jsonData) {
        try {
            if (jsonData.has("fechaDato")) {
                date = jsonData.getString("fechaDato");
            }
            if (jsonData.has("precipitacion")) {
                precipitation = jsonData.getString("precipitacion");
            }
            if (jsonData.has("velocidadViento")) {
                windSpeed = jsonData.getString("velocidadViento");
            }
            if (jsonData.has("presion")) {
                pressure = jsonData.getString("presion");
            }
            if (jsonData.has("temperatura")) {
                temperature = jsonData.getString("temperatura");
            }
            if (jsonData.has("humedad")) {
                humidity = jsonData.getString("humedad");
            }
        } catch (JSONException e) {
            Logger.getInstance().error("TiempoWidget", "Error creando JSON", e);
        }
    }

    /**
     * Only non-null fields are written and no tipo key is added, so a reading with every field
     * null serializes to an empty object and parses back the same.
     */
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (date != null) {
                jsonObject.put("fechaDato", date);
            }
            if (precipitation != null) {
                jsonObject.put("precipitacion", precipitation);
            }
            if (windSpeed != null) {
                jsonObject.put("velocidadViento", windSpeed);
            }
            if (pressure != null) {
                jsonObject.put("presion", pressure);
            }
            if (temperature != null) {
                jsonObject.put("temperatura", temperature);
            }
            if (humidity != null) {
                jsonObject.put("humedad", humidity);
            }

        } catch (JSONException e) {
            Logger.getInstance().error("DatoWidget", "Error creando JSON", e);
        }

        return jsonObject;
    }

    public String getDate() {
        return date;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getPressure() {
        return pressure;
    }

    /**
     * The setters allow building a reading without JSON; toJson then emits whichever fields were
     * set.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }
}

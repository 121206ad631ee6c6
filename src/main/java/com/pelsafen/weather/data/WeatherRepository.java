/*
 * Queries a content provider under one fixed authority and maps its cursor rows into forecast,
 * observation and region objects. Each public getter builds the endpoint Uri with ProviderUris,
 * appends a code or lat/lng path, and hands it to a private reader that walks the cursor. In
 * forecast and observation results, the first row also supplies the header fields, and every row,
 * including the first, becomes one list entry. Most queries go through queryCursorWithSelection,
 * which logs and reports failures and returns a null cursor instead; station observations query
 * the resolver directly.
 */
package com.pelsafen.weather.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.crash.reporting.CrashReporter;
import com.pelsafen.uri.ProviderUris;
import com.pelsafen.uri.model.Region;
import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.widget.forecast.BeachForecast;
import com.pelsafen.weather.widget.forecast.BeachForecastDay;
import com.pelsafen.weather.widget.forecast.DayForecast;
import com.pelsafen.weather.widget.forecast.LocationForecast;
import com.pelsafen.weather.widget.forecast.StationData;
import com.pelsafen.weather.widget.forecast.WeatherReading;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the weather data from the content provider of the weather app.
 */
public class WeatherRepository {

    /**
     * Returns true only when a package manager is available and it knows the package. A missing
     * package throws NameNotFoundException, which is logged and reported and leaves the result
     * false.
     */
    public static boolean isAppInstalled(Context context) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // The returned info is discarded. Only whether this lookup throws decides the
                // result.
                pm.getApplicationInfo("com.pelsafen.weather", 0);
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().warn("WidgetsMETEO", e);
            CrashReporter.logException(e);
        }
        return result;
    }

    /**
     * Queries with no projection, selection or sort order, so the provider decides which columns
     * and rows to return.
     */
    private Cursor queryCursor(Context context, Uri uri) {
        return queryCursorWithSelection(context, uri, null);
    }

    /**
     * The selection string is passed through unchanged. readCityForecast passes the literal
     * "reload" here when its reload flag is set.
     */
    private Cursor queryCursorWithSelection(Context context, Uri uri, String selection) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, null, null);
            if (cursor == null) {
                CrashReporter.log(Log.WARN, "TiempoMETEO", "Query " + uri.toString() + " return null");
            }
        } catch (Exception e) {
            Logger.getInstance().error("WidgetsMETEO", e.getMessage(), e);
            CrashReporter.logException(e);
        }
        return cursor;
    }

    /**
     * Unlike the other readers, this queries the resolver directly, so an exception thrown by the
     * query is not caught here and reaches the caller.
     */
    private StationData readStationObservations(Context context, Uri uri) {
        // Returned even when the cursor is null or empty. Callers then get a StationData with no
        // fields set rather than null.
        StationData data = new StationData();
        Cursor cursor = context.getContentResolver().query(uri, new String[0], null, null, null);
        if (cursor != null) {
            List<WeatherReading> readings = new ArrayList<WeatherReading>();
            // The first row fills both the header (date as epoch milliseconds, station, station
            // code and the "provincia" column as community code) and the first reading. The while
            // loop then resumes at the second row, so a three-row cursor yields three readings.
            if (cursor.moveToNext()) {
                data.setDate(new Date(cursor.getLong(cursor.getColumnIndex("fecha"))));
                data.setStation(cursor.getString(cursor.getColumnIndex("estacion")));
                data.setStationCode(cursor.getString(cursor.getColumnIndex("codigoEstacion")));
                data.setCommunityCode(cursor.getString(cursor.getColumnIndex("provincia")));

                WeatherReading reading = new WeatherReading();
                readReading(reading, cursor);
                readings.add(reading);
                data.setDataList(readings);
            }
            while (cursor.moveToNext()) {
                WeatherReading reading = new WeatherReading();
                readReading(reading, cursor);
                readings.add(reading);
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Picks the query by the reload flag, then reads the cursor like readStationObservations. The
     * first row gives the location header and the first day, and each remaining row adds one day.
     */
    private LocationForecast readCityForecast(Context context, Uri uri, boolean reload) {
        Cursor cursor;
        LocationForecast forecast = new LocationForecast();
        if (reload) {
            cursor = queryCursorWithSelection(context, uri, "reload");
        } else {
            cursor = queryCursor(context, uri);
        }
        if (cursor != null) {
            List<DayForecast> predictions = new ArrayList<DayForecast>();
            if (cursor.moveToNext()) {
                forecast.setLocationCode(cursor.getString(cursor.getColumnIndex("codigoLocalidad")));
                forecast.setLocation(cursor.getString(cursor.getColumnIndex("localidad")));
                // The province columns are read in their own try block. If reading them fails,
                // only an error is logged, the province fields stay unset, and the rest of the
                // forecast still loads.
                try {
                    forecast.setProvinceCode(cursor.getString(cursor.getColumnIndex("codigoProvincia")));
                    forecast.setProvince(cursor.getString(cursor.getColumnIndex("nombreProvincia")));
                } catch (Exception e) {
                    Logger.getInstance().error("WidgetsMETEO", "El usuario no tiene la última versión de Tiempo METEO");
                }
                forecast.setDate(new Date(cursor.getLong(cursor.getColumnIndex("fecha"))));

                DayForecast day = new DayForecast();
                readDayForecast(day, cursor);
                predictions.add(day);
                forecast.setPredictions(predictions);
            }
            while (cursor.moveToNext()) {
                DayForecast day = new DayForecast();
                readDayForecast(day, cursor);
                predictions.add(day);
            }
            cursor.close();
        }
        // Never null: an empty or failed query gives a LocationForecast with no fields set.
        return forecast;
    }

    /**
     * Copies one row's columns as strings; the cursor must already be on a row. A column name the
     * cursor lacks gives index -1 from getColumnIndex.
     */
    private void readReading(WeatherReading reading, Cursor cursor) {
        reading.setDate(cursor.getString(cursor.getColumnIndex("fechaDato")));
        reading.setPrecipitation(cursor.getString(cursor.getColumnIndex("precipitacion")));
        reading.setWindSpeed(cursor.getString(cursor.getColumnIndex("velocidadViento")));
        reading.setPressure(cursor.getString(cursor.getColumnIndex("presion")));
        reading.setTemperature(cursor.getString(cursor.getColumnIndex("temperatura")));
        reading.setHumidity(cursor.getString(cursor.getColumnIndex("humedad")));
    }

    /**
     * Fills all six Region fields from one row. The type is read as an int and the rest as
     * strings.
     */
    private void readRegion(Region region, Cursor cursor) {
        region.setType(cursor.getInt(cursor.getColumnIndex("tipo")));
        region.setParentCode(cursor.getString(cursor.getColumnIndex("codigoPadre")));
        region.setParentName(cursor.getString(cursor.getColumnIndex("nombrePadre")));
        region.setGroup(cursor.getString(cursor.getColumnIndex("grupo")));
        region.setCode(cursor.getString(cursor.getColumnIndex("codigo")));
        region.setName(cursor.getString(cursor.getColumnIndex("nombre")));
    }

    /**
     * The am and pm columns hold text parsed by Boolean.parseBoolean. Only a case-insensitive
     * "true" sets them; null or any other text gives false.
     */
    private void readDayForecast(DayForecast day, Cursor cursor) {
        day.setDay(cursor.getString(cursor.getColumnIndex("dia")));
        day.setAm(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("am"))));
        day.setPm(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("pm"))));
        day.setSkyState(cursor.getString(cursor.getColumnIndex("cielo")));
        day.setPrecipitation(cursor.getString(cursor.getColumnIndex("precipitacion")));
        day.setMaxTemp(cursor.getString(cursor.getColumnIndex("tempMax")));
        day.setMinTemp(cursor.getString(cursor.getColumnIndex("tempMin")));
    }

    /**
     * Shares day, am, pm, sky state and maximum temperature with readDayForecast. It adds wind,
     * swell and radiation, and reads no precipitation or minimum temperature.
     */
    private void readBeachForecastDay(BeachForecastDay day, Cursor cursor) {
        day.setDay(cursor.getString(cursor.getColumnIndex("dia")));
        day.setAm(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("am"))));
        day.setPm(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("pm"))));
        day.setSkyState(cursor.getString(cursor.getColumnIndex("cielo")));
        day.setWind(cursor.getString(cursor.getColumnIndex("viento")));
        day.setSwell(cursor.getString(cursor.getColumnIndex("oleaje")));
        day.setMaxTemp(cursor.getString(cursor.getColumnIndex("tempMax")));
        day.setRadiation(cursor.getString(cursor.getColumnIndex("radiacion")));
    }

    /**
     * Get the list of regions which the user has added to favorites.
     * Only the Region fields are filled.
     * @param context the application context
     * @return a list of regions
     */
    public List getFavorites(Context context) {
        // Returns an empty list, never null, when the Uri cannot be built, the query fails, or
        // there are no rows.
        List<Region> favorites = new ArrayList<Region>();
        Uri uri = ProviderUris.buildUri("com.pelsafen.weather.provider.aemetprovider", "favoritos");
        if (uri != null) {
            Cursor cursor = queryCursor(context, uri);
            if (cursor != null) {
                // Every row becomes one Region. Rows that repeat a code and type are all kept,
                // because a List does not reject duplicates.
                while (cursor.moveToNext()) {
                    Region region = new Region();
                    readRegion(region, cursor);
                    favorites.add(region);
                }
                cursor.close();
            }
        }
        return favorites;
    }

    /**
     * Get the weather forecast for the selected location.
     * @param context the application context
     * @param code the city weather code
     * @param reload flag to always reload the data, false to get the cached data
     * @return the weather data or null
     */
    public LocationForecast getCityForecast(Context context, String code, boolean reload) {
        Uri uri = ProviderUris.buildUri("com.pelsafen.weather.provider.aemetprovider", "tiempo");
        // Stays null only if buildUri returns null. Otherwise readCityForecast returns a forecast
        // that may be empty.
        LocationForecast forecast = null;
        if (uri != null) {
            // withAppendedPath treats the code as an already-encoded path, so code 28079 gives the
            // path tiempo/28079.
            forecast = readCityForecast(context, Uri.withAppendedPath(uri, code), reload);
        }
        return forecast;
    }

    /**
     * Get the weather forecast for the selected beach.
     * @param context the application context
     * @param code the beach code
     * @return the weather data
     */
    public BeachForecast getBeachSummary(Context context, String code) {
        Uri uri = ProviderUris.buildUri("com.pelsafen.weather.provider.aemetprovider", "playa");
        // Created up front so that a BeachForecast with no fields set, never null, comes back when
        // nothing can be read.
        BeachForecast forecast = new BeachForecast();
        if (uri != null) {
            Uri playaUri = Uri.withAppendedPath(uri, code);
            Cursor cursor = queryCursor(context, playaUri);
            if (cursor != null) {
                List<BeachForecastDay> predictions = new ArrayList<BeachForecastDay>();
                // The first row supplies the beach name and date as well as the first day. The
                // loop then continues from the second row.
                if (cursor.moveToNext()) {
                    forecast.setName(cursor.getString(cursor.getColumnIndex("nombre")));
                    forecast.setDate(new Date(cursor.getLong(cursor.getColumnIndex("fecha"))));

                    BeachForecastDay day = new BeachForecastDay();
                    readBeachForecastDay(day, cursor);
                    predictions.add(day);
                    forecast.setPredictions(predictions);
                }
                while (cursor.moveToNext()) {
                    BeachForecastDay day = new BeachForecastDay();
                    readBeachForecastDay(day, cursor);
                    predictions.add(day);
                }
                cursor.close();
            }
        }
        return forecast;
    }

    /**
     * Get the weather data readings of the selected station
     * @param context the application context
     * @param communityCode the community code where the station is located
     * @param stationCode the station code
     * @return the weather data readings or null
     */
    public StationData getObservations(Context context, String communityCode, String stationCode) {
        Uri uri = ProviderUris.buildUri("com.pelsafen.weather.provider.aemetprovider", "datos");
        StationData data = null;
        if (uri != null) {
            // Because withAppendedPath takes the text as already encoded, the slash splits it into
            // two segments: community 13 and station 3195 give datos/13/3195.
            Uri datosUri = Uri.withAppendedPath(uri, communityCode + "/" + stationCode);
            data = readStationObservations(context, datosUri);
        }
        return data;
    }

    /**
     * Get the weather forecast for the selected coordinates.
     * @param context the application context
     * @param lat the latitude
     * @param lng the longitude
     * @param reload flag to always reload the data, false to get the cached data
     * @return the weather data or null
     */
    public LocationForecast getCityForecastByCoords(Context context, double lat, double lng, boolean reload) {
        Uri uri = ProviderUris.buildUri("com.pelsafen.weather.provider.aemetprovider", "tiempo");
        LocationForecast forecast = null;
        if (uri != null) {
            // Coordinates are joined using Double's default string form, so 40.4 and -3.7 give
            // tiempo/40.4/-3.7. Very small magnitudes such as 0.0001 print as 1.0E-4.
            forecast = readCityForecast(context, Uri.withAppendedPath(uri, lat + "/" + lng), reload);
        }
        return forecast;
    }

    /**
     * Get the weather data readings for the coordinates
     * @param context the application context
     * @param lat the latitude
     * @param lng the longitude
     * @return the weather data readings or null
     */
    public StationData getObservationsByCoords(Context context, double lat, double lng) {
        Uri uri = ProviderUris.buildUri("com.pelsafen.weather.provider.aemetprovider", "datos");
        StationData data = null;
        if (uri != null) {
            // Builds the same lat/lng path as getCityForecastByCoords, but under datos.
            data = readStationObservations(context, Uri.withAppendedPath(uri, lat + "/" + lng));
        }
        return data;
    }

    /**
     * @return the first column of the "preparado" query, or -1 if it gave no row
     */
    public int getPreparedCount(Context context) {
        Uri uri = ProviderUris.buildUri("com.pelsafen.weather.provider.aemetprovider", "preparado");
        // -1 marks no answer: the Uri could not be built, the query failed, or the cursor had no
        // rows.
        int count = -1;
        if (uri != null) {
            Cursor cursor = queryCursor(context, uri);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // Reads column 0 by position, so the provider's column name does not matter.
                    // Only the first row is used.
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        return count;
    }
}

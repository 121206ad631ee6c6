/*
 * Checks WeatherRepository against the stub weather app. Without an install, isAppInstalled is
 * false, getPreparedCount gives -1 and the favourites list is empty rather than null. After
 * WeatherApp.install, the other tests read favourites, city forecasts by code and by coordinates,
 * beach summaries and station readings, and check that unknown codes give records whose fields are
 * null. Each test installs the app itself, because the first test relies on it being absent.
 */
package com.pelsafen.weather.data;

import android.content.Context;

import com.pelsafen.uri.model.Region;
import com.pelsafen.weather.widget.forecast.BeachForecast;
import com.pelsafen.weather.widget.forecast.BeachForecastDay;
import com.pelsafen.weather.widget.forecast.DayForecast;
import com.pelsafen.weather.widget.forecast.LocationForecast;
import com.pelsafen.weather.widget.forecast.StationData;
import com.pelsafen.weather.widget.forecast.WeatherReading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import weatherapp.WeatherApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The weather app's data as WeatherRepository reads it from the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so every test gets its own repository;
     * isAppInstalled is static and needs no instance.
     */
    private final WeatherRepository repository = new WeatherRepository();

    @Test
    public void withoutTheAppNothingIsInstalledOrPrepared() {
        assertFalse(WeatherRepository.isAppInstalled(context));
        // -1 is the result when the app is missing, which keeps it apart from an installed app
        // with a count of 0.
        assertEquals(-1, repository.getPreparedCount(context));
        assertTrue(repository.getFavorites(context).isEmpty());
    }

    @Test
    public void favouritesAndPreparedCountComeFromTheApp() {
        WeatherApp.install();
        assertTrue(WeatherRepository.isAppInstalled(context));
        assertEquals(6, repository.getPreparedCount(context));
        List<Region> favorites = repository.getFavorites(context);
        assertEquals(5, favorites.size());
        // The third favourite is a station: type 2, with the province in the parent fields and the
        // station code and name in its own fields.
        Region station = favorites.get(2);
        assertEquals(2, station.getType());
        assertEquals("28", station.getParentCode());
        assertEquals("Madrid", station.getParentName());
        assertEquals("3195", station.getCode());
        assertEquals("Madrid, Retiro", station.getName());
    }

    @Test
    public void cityForecastByCodeAndByNearestPlace() {
        WeatherApp.install();
        LocationForecast madrid = repository.getCityForecast(context, "28079", true);
        assertEquals("Madrid", madrid.getLocation());
        assertEquals("28", madrid.getProvinceCode());
        assertEquals(1797404400000L, madrid.getDate().getTime());
        assertEquals(8, madrid.getPredictions().size());
        // Predictions come back typed by their list, so each element is cast to DayForecast; the
        // second one is an afternoon entry.
        DayForecast pm = (DayForecast) madrid.getPredictions().get(1);
        assertEquals("Mié 16", pm.getDay());
        assertFalse(pm.isAm());
        assertTrue(pm.isPm());
        assertEquals("Poco nuboso", pm.getSkyState());
        assertEquals("5", pm.getPrecipitation());
        assertEquals("12", pm.getMaxTemp());
        assertEquals("1", pm.getMinTemp());

        // The nearest place to the coordinates resolves to a whole forecast with its own location
        // code and province, not only to a code.
        LocationForecast near = repository.getCityForecastByCoords(context, 37.5, -6.1, false);
        assertEquals("41091", near.getLocationCode());
        assertEquals("Sevilla", near.getProvince());
        assertEquals(3, near.getPredictions().size());
    }

    @Test
    public void beachForecastAndStationReadingsNewestFirst() {
        WeatherApp.install();
        BeachForecast beach = repository.getBeachSummary(context, "3907501");
        assertEquals("El Sardinero", beach.getName());
        assertEquals(4, beach.getPredictions().size());
        // Beach predictions hold BeachForecastDay elements, which carry wind, swell and radiation.
        BeachForecastDay day = (BeachForecastDay) beach.getPredictions().get(0);
        assertEquals("flojo", day.getWind());
        assertEquals("débil", day.getSwell());
        assertEquals("2", day.getRadiation());

        // Readings are looked up by community code and station code together; the first reading in
        // the list is the newest, as the test name says.
        StationData retiro = repository.getObservations(context, "28", "3195");
        assertEquals("Madrid, Retiro", retiro.getStation());
        assertEquals("28", retiro.getCommunityCode());
        assertEquals(1797415200000L, retiro.getDate().getTime());
        assertEquals(4, retiro.getDataList().size());
        WeatherReading last = (WeatherReading) retiro.getDataList().get(0);
        assertEquals("10:00", last.getDate());
        assertEquals("6.5", last.getTemperature());
        assertEquals("72", last.getHumidity());
        assertEquals("13", last.getWindSpeed());
        assertEquals("1022.0", last.getPressure());
        assertEquals("1", last.getPrecipitation());

        // The nearest station to the coordinates is chosen, and its readings come with its station
        // code.
        StationData near = repository.getObservationsByCoords(context, 39.5, -0.4);
        assertEquals("8416", near.getStationCode());
        assertEquals(3, near.getDataList().size());
    }

    @Test
    public void unknownCodesGiveEmptyRecords() {
        WeatherApp.install();
        // Unknown codes still return an object; only its fields are null, so callers have to check
        // the fields and not the returned record.
        LocationForecast city = repository.getCityForecast(context, "99999", false);
        assertNull(city.getDate());
        assertNull(city.getPredictions());
        assertNull(repository.getBeachSummary(context, "1").getName());
        // A known station code under a different community code also comes back empty, so both
        // codes must match.
        StationData station = repository.getObservations(context, "46", "3195");
        assertNull(station.getStation());
        assertNull(station.getDataList());
    }
}

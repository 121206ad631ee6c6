/*
 * Stand-in for the content provider of the companion weather app (package com.pelsafen.weather),
 * which can't be had here. It keeps the favourites, forecasts, beaches and station readings of a
 * plain SQL file (stubs/weatherapp.sql, or the file named by -Dweatherapp.data) in an in-memory
 * SQLite database and answers each path with a query on it.
 */
package weatherapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class WeatherAppProvider extends ContentProvider {

    private static final String TIEMPO = "SELECT l.codigo AS codigoLocalidad, l.nombre AS localidad,"
            + " l.codigoProvincia, l.nombreProvincia, t.fecha, t.dia, t.am, t.pm, t.cielo,"
            + " t.precipitacion, t.tempMax, t.tempMin FROM tiempo t JOIN localidad l"
            + " ON l.codigo = t.codigoLocalidad WHERE l.codigo = (%s) ORDER BY t.rowid";
    private static final String DATOS = "SELECT d.fecha, e.nombre AS estacion, e.codigo AS codigoEstacion,"
            + " e.provincia, d.fechaDato, d.precipitacion, d.velocidadViento, d.presion, d.temperatura,"
            + " d.humedad FROM datos d JOIN estacion e ON e.codigo = d.codigoEstacion"
            + " WHERE e.codigo = (%s) ORDER BY d.fecha DESC";
    private static final String NEAREST = " ORDER BY (latitud - ?) * (latitud - ?)"
            + " + (longitud - ?) * (longitud - ?) LIMIT 1";

    // One app is installed at a time: a new install closes the database of the one before.
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (db != null) {
            db.close();
        }
        db = SQLiteDatabase.create(null);
        try {
            String sql = new String(Files.readAllBytes(Paths.get(
                    System.getProperty("weatherapp.data", "stubs/weatherapp.sql"))), StandardCharsets.UTF_8);
            for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> path = uri.getPathSegments();
        String endpoint = path.get(0);
        boolean coords = path.size() == 3 && path.get(1).contains(".") && path.get(2).contains(".");
        if ("favoritos".equals(endpoint)) {
            return db.rawQuery("SELECT * FROM favoritos ORDER BY rowid", null);
        } else if ("preparado".equals(endpoint)) {
            return db.rawQuery("SELECT (SELECT COUNT(DISTINCT codigoLocalidad) FROM tiempo)"
                    + " + (SELECT COUNT(DISTINCT codigo) FROM playa)"
                    + " + (SELECT COUNT(DISTINCT codigoEstacion) FROM datos) AS preparados", null);
        } else if ("playa".equals(endpoint) && path.size() == 2) {
            return db.rawQuery("SELECT nombre, fecha, dia, am, pm, cielo, viento, oleaje, tempMax,"
                    + " radiacion FROM playa WHERE codigo = ? ORDER BY rowid", new String[] {path.get(1)});
        } else if ("tiempo".equals(endpoint) && path.size() == 2) {
            return db.rawQuery(String.format(TIEMPO, "?"), new String[] {path.get(1)});
        } else if ("tiempo".equals(endpoint) && coords) {
            return db.rawQuery(String.format(TIEMPO, "SELECT codigo FROM localidad"
                    + " WHERE codigo IN (SELECT codigoLocalidad FROM tiempo)" + NEAREST), nearest(path));
        } else if ("datos".equals(endpoint) && coords) {
            return db.rawQuery(String.format(DATOS, "SELECT codigo FROM estacion" + NEAREST), nearest(path));
        } else if ("datos".equals(endpoint) && path.size() == 3) {
            return db.rawQuery(String.format(DATOS, "SELECT codigo FROM estacion WHERE provincia = ? AND codigo = ?"),
                    new String[] {path.get(1), path.get(2)});
        }
        return null;
    }

    private static String[] nearest(List<String> path) {
        return new String[] {path.get(1), path.get(1), path.get(2), path.get(2)};
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

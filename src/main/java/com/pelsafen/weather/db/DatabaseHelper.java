/*
 * Stores home-screen widget settings in a local SQLite database through ORMLite, with one table
 * for widgets and one for their colour styles. The two DAOs are created the first time they are
 * asked for and are kept until close() clears them, so callers share one instance while the helper
 * is open. On first install onCreate builds both tables from the annotated Widget and Estilo
 * classes. onUpgrade moves old databases to schema version 3: a version-1 database is copied row
 * by row into the new tables, and a version-2 database only gains the cache column.
 */
package com.pelsafen.weather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelsafen.weather.util.DateFormats;
import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.widgetstyle.WidgetStyles;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Schema version 3 is the version that onUpgrade migrates older databases to.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private final static String NOMBRE_BBDD = "tiempoAemetWidgets.db";

    private final static int VERSION_BBDD = 3;

    private Dao<Widget, Integer> widgetDao;
    private Dao<Estilo, Integer> estiloDao;

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, NOMBRE_BBDD, null, VERSION_BBDD);
        this.context = context;
    }

    /**
     * Maps the old transparency flag and text column to a style number for
     * WidgetStyles.createStyle. A transparent widget gets 1 whatever fondo is. A non-transparent
     * widget gets 3 when fondo is 1 and 2 otherwise, so transparente=false with fondo=0 gives 2.
     */
    private Estilo createEstilo(boolean transparente, int fondo) {

        int style = 1;
        if (!transparente) {
            style = 2;
            if (fondo == 1) {
                style = 3;
            }
        }

        return WidgetStyles.createStyle(context, style);

    }

    /**
     * Copies one row of the old widgets table into a new Widget, reading each value by column
     * name. The estilo and cache fields are left unset. The caller passes the date format in so
     * that one formatter serves every row.
     */
    private Widget readWidget(Cursor cursor, SimpleDateFormat sdf) {
        Widget widget = new Widget();
        widget.setAppWidgetId(cursor.getInt(cursor.getColumnIndex("_id")));
        widget.setCodigoPadre(cursor.getString(cursor.getColumnIndex("codigo_padre")));
        widget.setNombrePadre(cursor.getString(cursor.getColumnIndex("nombre_padre")));
        widget.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
        widget.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
        // configurado is stored as text: "true" in any case becomes true, and any other value,
        // including null, becomes false.
        widget.setConfigurado(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("configurado"))));
        widget.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
        widget.setDia(cursor.getInt(cursor.getColumnIndex("dia")));
        widget.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
        widget.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));

        // A null, empty or unparseable date leaves actualizado null rather than stopping the
        // migration.
        String date = cursor.getString(cursor.getColumnIndex("actualizado"));
        if (date != null && date.length() > 0) {
            try {
                widget.setActualizado(sdf.parse(date));
            } catch (ParseException e) {
                // Do nothing
            }
        }
        return widget;
    }

    public Dao<Estilo, Integer> getEstiloDao() throws SQLException {
        // Fetched lazily and reused until close() resets it.
        if (estiloDao == null) {
            estiloDao = getDao(Estilo.class);
        }
        return estiloDao;
    }

    public Dao<Widget, Integer> getWidgetDao() throws SQLException {
        if (widgetDao == null) {
            widgetDao = getDao(Widget.class);
        }
        return widgetDao;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cached DAOs makes the next getter call ask ORMLite for fresh ones.
        widgetDao = null;
        estiloDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            TableUtils.createTable(cs, Widget.class);
            TableUtils.createTable(cs, Estilo.class);
        } catch (SQLException e) {
            // The failure is logged and then rethrown, so opening the database fails.
            Logger.getInstance().error("DBHelper", "Can't create database: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The branches test the exact old version. A version-1 database skips the version-2
        // branch, and that is not needed because the tables created here already include the cache
        // column.
        if (oldVersion == 1) {
            Cursor cursor = db.query("widgets", null, null, null, null, null, null);
            try {
                SimpleDateFormat sdf = DateFormats.createSpanishFormat("dd/MM/yyyy, HH:mm:ss");
                // The new tables must exist before any row is inserted. Each widget's new Estilo
                // is inserted automatically because of foreignAutoCreate on Widget.estilo.
                TableUtils.createTable(connectionSource, Widget.class);
                TableUtils.createTable(connectionSource, Estilo.class);
                Dao widgetDao = getWidgetDao();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Widget widget = readWidget(cursor, sdf);
                        widget.setEstilo(createEstilo(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("transparente"))),
                                cursor.getInt(cursor.getColumnIndex("texto"))));
                        widgetDao.create(widget);
                    }
                    cursor.close();
                }
                // The old table is dropped only after every row has been copied. If a SQLException
                // occurs, it is logged, the old table stays and the upgrade goes on.
                db.execSQL("DROP TABLE IF EXISTS widgets");
            } catch (SQLException e) {
                Logger.getInstance().error("DBHelper", "Error actualizando BBDD: " + e.getMessage());
            }
        }
        if (oldVersion == 2) {
            db.execSQL("ALTER TABLE widget ADD COLUMN cache TEXT");
        }
    }
}

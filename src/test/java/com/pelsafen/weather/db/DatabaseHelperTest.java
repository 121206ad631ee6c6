/*
 * Builds old databases by hand with raw SQLite under the helper's file name, then opens them
 * through DatabaseHelper so its upgrade code runs. The results are read back through the DAOs and
 * sqlite_master. The first test fills a version 1 widgets table and expects each row to move into
 * widget with its own estilo row, and the old table to be dropped. The second checks that a new
 * install has both tables and that a version 2 widget table without cache gains that column at
 * version 3.
 */
package com.pelsafen.weather.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelsafen.weather.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13: DatabaseHelper creating the tables or upgrading a version 1 or 2 database.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest extends Phone {

    /**
     * Opens the helper's file directly, so no create or upgrade code runs on it.
     */
    private SQLiteDatabase raw() {
        return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("tiempoAemetWidgets.db"), null);
    }

    /**
     * Collects one column of every result row as text and closes the cursor before returning.
     */
    private static List<String> rows(SQLiteDatabase db, String sql, int column) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(column));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void versionOneWidgetsMoveToTheNewTablesWithTheirStyle() throws Exception {
        // Creating the database file fails if its folder does not exist, so the databases folder
        // is made first.
        context.getDatabasePath("x").getParentFile().mkdirs();
        SQLiteDatabase db = raw();
        db.execSQL("CREATE TABLE widgets (_id INTEGER PRIMARY KEY, codigo_padre TEXT, nombre_padre TEXT,"
                + " codigo TEXT, nombre TEXT, configurado TEXT, tipo INTEGER, dia INTEGER, latitud REAL,"
                + " longitud REAL, actualizado TEXT, transparente TEXT, texto INTEGER)");
        // The rows cover each style case. transparente false with texto 1 should end as fondo 3,
        // transparente true with texto 1 as fondo 1, and transparente false with texto 0 as fondo
        // 2. They also include a string configurado, a text timestamp, an empty timestamp and a
        // row that has only coordinates.
        Object[][] legacy = {
                {3, "28", "Madrid", "28079", "Madrid", "true", 1, 2, 0, 0, "16/12/2026, 10:30:00", "false", 1},
                {4, "46", "Valencia", "8416", "Valencia", "false", 2, 0, 0, 0, "", "true", 1},
                {5, null, null, null, null, "true", 5, 0, 40.4, -3.7, null, "false", 0}};
        for (Object[] row : legacy) {
            db.execSQL("INSERT INTO widgets VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
        }
        // With the stored version at 1, opening the file through the helper runs its upgrade path.
        db.setVersion(1);
        db.close();

        DatabaseHelper helper = database();
        // Opening for writing is what runs the upgrade before the DAO queries below.
        helper.getWritableDatabase();
        Widget madrid = helper.getWidgetDao().queryForId(3);
        assertEquals("28079", madrid.getCodigo());
        assertEquals("Madrid", madrid.getNombrePadre());
        assertTrue(madrid.isConfigurado());
        assertEquals(2, madrid.getDia());
        assertEquals(3, madrid.getEstilo().getFondo());
        // Date.getYear counts from 1900, so this checks that the text timestamp kept its year when
        // it was turned into a date; the empty timestamp in the next row becomes null.
        assertEquals(2026 - 1900, madrid.getActualizado().getYear());
        Widget valencia = helper.getWidgetDao().queryForId(4);
        assertEquals(1, valencia.getEstilo().getFondo());
        assertEquals(null, valencia.getActualizado());
        Widget located = helper.getWidgetDao().queryForId(5);
        assertEquals(2, located.getEstilo().getFondo());
        assertEquals(-3.7, located.getLongitud(), 0);
        // One estilo row was created for each of the three migrated widgets.
        assertEquals(3, helper.getEstiloDao().countOf());
        // The old widgets table must be gone after the upgrade.
        assertEquals(0, rows(helper.getReadableDatabase(),
                "SELECT name FROM sqlite_master WHERE name = 'widgets'", 0).size());
    }

    @Test
    public void versionTwoGetsTheCacheColumnAndANewInstallBothTables() throws Exception {
        DatabaseHelper helper = database();
        // No file exists yet here, so the helper's create path makes both tables.
        List<String> tables = rows(helper.getReadableDatabase(), "SELECT name FROM sqlite_master WHERE type = 'table'", 0);
        assertTrue(tables.contains("widget"));
        assertTrue(tables.contains("estilo"));
        // The helper is closed so the raw handle is the only open connection while the schema is
        // changed.
        helper.close();

        SQLiteDatabase db = raw();
        // Dropping cache and setting the version to 2 rebuilds a version 2 schema from the fresh
        // one.
        db.execSQL("ALTER TABLE widget DROP COLUMN cache");
        db.setVersion(2);
        db.close();
        // A new DatabaseHelper opens the file, and its upgrade from 2 has to add the column back.
        SQLiteDatabase upgraded = new DatabaseHelper(context).getWritableDatabase();
        assertTrue(rows(upgraded, "PRAGMA table_info(widget)", 1).contains("cache"));
        assertEquals(3, upgraded.getVersion());
        upgraded.close();
    }
}

/*
 * Holds the saved settings of one placed home-screen widget, stored in the widget table. It
 * records a location code and name with a parent code and name, the widget type, day, coordinates,
 * the time of the last update, and a cached text value. DatabaseHelper builds these from old rows
 * during migration, and the DAO reads and writes them. Its Estilo is stored in its own table and
 * linked by the estilo_id column.
 */
package com.pelsafen.weather.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName="widget")
public class Widget {

    /**
     * The primary key is the widget id supplied by the caller, not one generated by the database,
     * so creating two widgets with the same id clashes.
     */
    @DatabaseField(id = true, columnName = "_id")
    private int appWidgetId;

    @DatabaseField(columnName = "codigo_padre")
    private String codigoPadre;

    @DatabaseField(columnName = "nombre_padre")
    private String nombrePadre;

    @DatabaseField(columnName = "codigo")
    private String codigo;

    @DatabaseField(columnName = "nombre")
    private String nombre;

    @DatabaseField(columnName = "configurado")
    private boolean configurado;

    @DatabaseField(columnName = "tipo")
    private int tipo;

    @DatabaseField(columnName = "dia")
    private int dia;

    /**
     * numero and tarde have no counterpart in the version-1 migration, so migrated widgets keep 0
     * and false.
     */
    @DatabaseField(columnName = "numero")
    private int numero;

    @DatabaseField(columnName = "latitud")
    private double latitud;

    @DatabaseField(columnName = "longitud")
    private double longitud;

    @DatabaseField(columnName = "tarde")
    private boolean tarde;

    /**
     * When a Widget is read, foreignAutoRefresh loads its full Estilo. When a Widget is created,
     * foreignAutoCreate inserts an Estilo whose id is still 0 and stores the generated id here.
     */
    @DatabaseField(columnName = "estilo_id", foreign = true, foreignAutoRefresh = true, foreignAutoCreate=true)
    private Estilo estilo;

    /**
     * The time of the last update, or null if it has never been set or could not be parsed during
     * migration.
     */
    @DatabaseField(columnName = "actualizado")
    private Date actualizado;

    /**
     * This column is added by the version-2 upgrade.
     */
    @DatabaseField(columnName = "cache")
    private String cache;

    public Date getActualizado() {
        return actualizado;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public String getCache() {
        return cache;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getCodigoPadre() {
        return codigoPadre;
    }

    public int getDia() {
        return dia;
    }

    public Estilo getEstilo() {
        return estilo;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombrePadre() {
        return nombrePadre;
    }

    public int getNumero() {
        return numero;
    }

    public int getTipo() {
        return tipo;
    }

    public boolean isConfigurado() {
        return configurado;
    }

    /**
     * Types 5 and 9 are treated as location widgets; every other type number returns false.
     */
    public boolean isLocalizacion() {
        return this.tipo == 5 || this.tipo == 9;
    }

    public boolean isTarde() {
        return tarde;
    }

    public void setActualizado(Date actualizado) {
        this.actualizado = actualizado;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setCodigoPadre(String codigoPadre) {
        this.codigoPadre = codigoPadre;
    }

    public void setConfigurado(boolean configurado) {
        this.configurado = configurado;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public void setEstilo(Estilo estilo) {
        this.estilo = estilo;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNombrePadre(String nombrePadre) {
        this.nombrePadre = nombrePadre;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public void setTarde(boolean tarde) {
        this.tarde = tarde;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}

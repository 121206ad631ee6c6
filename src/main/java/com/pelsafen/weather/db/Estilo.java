/*
 * Holds one widget colour style, stored in the estilo table. Apart from the key and fondo, every
 * field is a resolved colour int, filled in by WidgetStyles.createStyle through
 * ContextCompat.getColor, for one text element of the widget: general text, forecast maximum and
 * minimum temperatures and percentage, beach temperature and UV, and the detail values for
 * temperature, wind, precipitation, humidity and pressure. A Widget points to its Estilo through a
 * foreign key, and creating that Widget inserts the Estilo automatically.
 */
package com.pelsafen.weather.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="estilo")
public class Estilo {
    /**
     * The id is generated by the database on insert. A new Estilo keeps 0 until then, and that 0
     * is what lets ORMLite's foreignAutoCreate on Widget decide to insert it.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    @DatabaseField
    private int colorTexto;

    @DatabaseField
    private int tiempoTempMax;

    @DatabaseField
    private int tiempoTempMin;

    @DatabaseField
    private int tiempoPorcentaje;

    @DatabaseField
    private int playaTemp;

    @DatabaseField
    private int playaUV;

    @DatabaseField
    private int datoTemp;

    @DatabaseField
    private int datoViento;

    @DatabaseField
    private int datoPrecipitacion;

    @DatabaseField
    private int datoHumedad;

    @DatabaseField
    private int datoPresion;

    /**
     * Holds the style number (0 to 3 from getDefaultStyles) that createStyle used and that
     * WidgetStyles.getWidgetLayout maps to a layout resource. It is not a colour.
     */
    @DatabaseField
    private int fondo;

    public int getColorTexto() {
        return colorTexto;
    }

    public int getDatoHumedad() {
        return datoHumedad;
    }

    public int getDatoPrecipitacion() {
        return datoPrecipitacion;
    }

    public int getDatoPresion() {
        return datoPresion;
    }

    public int getDatoTemp() {
        return datoTemp;
    }

    public int getDatoViento() {
        return datoViento;
    }

    public int getFondo() {
        return fondo;
    }

    public int getId() {
        return id;
    }

    public int getPlayaTemp() {
        return playaTemp;
    }

    public int getPlayaUV() {
        return playaUV;
    }

    public int getTiempoPorcentaje() {
        return tiempoPorcentaje;
    }

    public int getTiempoTempMax() {
        return tiempoTempMax;
    }

    public int getTiempoTempMin() {
        return tiempoTempMin;
    }

    public void setColorTexto(int colorTexto) {
        this.colorTexto = colorTexto;
    }

    public void setDatoHumedad(int datoHumedad) {
        this.datoHumedad = datoHumedad;
    }

    public void setDatoPrecipitacion(int datoPrecipitacion) {
        this.datoPrecipitacion = datoPrecipitacion;
    }

    public void setDatoPresion(int datoPresion) {
        this.datoPresion = datoPresion;
    }

    public void setDatoTemp(int datoTemp) {
        this.datoTemp = datoTemp;
    }

    public void setDatoViento(int datoViento) {
        this.datoViento = datoViento;
    }

    public void setFondo(int fondo) {
        this.fondo = fondo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlayaTemp(int playaTemp) {
        this.playaTemp = playaTemp;
    }

    public void setPlayaUV(int playaUV) {
        this.playaUV = playaUV;
    }

    public void setTiempoPorcentaje(int tiempoPorcentaje) {
        this.tiempoPorcentaje = tiempoPorcentaje;
    }

    public void setTiempoTempMax(int tiempoTempMax) {
        this.tiempoTempMax = tiempoTempMax;
    }

    public void setTiempoTempMin(int tiempoTempMin) {
        this.tiempoTempMin = tiempoTempMin;
    }
}

/*
 * Turns a style number from 0 to 3 into a layout resource and an Estilo filled with colours.
 * Styles 1 and 3 use the light text colour set, and 0 and 2 use the dark set. Style 3 selects the
 * dark layout, 2 the light layout, and any other number the transparent layout. DatabaseHelper
 * uses createStyle when migrating old widgets, and getDefaultStyles gives one Estilo per style
 * number.
 */
package com.pelsafen.weather.widgetstyle;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.pelsafen.weather.db.Estilo;
import com.pelsafen.weather.widgets.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetStyles {

    /**
     * For example, 3 returns widget_layout_oscuro_redo, 2 returns widget_layout_claro_redo, and 0,
     * 1 or any other value falls back to widget_layout_trans.
     */
    public static int getWidgetLayout(int fondo) {

        if (fondo == 3) {
            return R.layout.widget_layout_oscuro_redo;
        } else if (fondo == 2) {
            return R.layout.widget_layout_claro_redo;
        }
        return R.layout.widget_layout_trans;
    }

    /**
     * Returns a raw List of four new, unsaved Estilo objects whose list index equals their fondo
     * value, 0 through 3.
     */
    public static List getDefaultStyles(Context context) {

        List<Estilo> estilos = new ArrayList<>();
        estilos.add(createStyle(context, 0));
        estilos.add(createStyle(context, 1));
        estilos.add(createStyle(context, 2));
        estilos.add(createStyle(context, 3));

        return estilos;

    }

    /**
     * The Estilo comes back unsaved, with id 0. Its colours are resolved now from the given
     * Context, so a later change to the colour resources does not reach styles that were already
     * stored.
     */
    public static Estilo createStyle(Context context, int fondo) {

        Estilo estilo = new Estilo();
        estilo.setFondo(fondo);

        // Both sets assign the same fields in the same roles: general text, UV, percentage,
        // temperature and wind use the text colour; maximum temperature, beach temperature and
        // pressure use red; minimum temperature, humidity and precipitation use blue.
        if (fondo == 1 || fondo == 3) {

            estilo.setColorTexto(ContextCompat.getColor(context, R.color.widget_texto_claro));
            estilo.setTiempoTempMax(ContextCompat.getColor(context, R.color.widget_rojo_claro));
            estilo.setTiempoTempMin(ContextCompat.getColor(context, R.color.widget_azul_claro));
            estilo.setTiempoPorcentaje(ContextCompat.getColor(context, R.color.widget_texto_claro));
            estilo.setPlayaTemp(ContextCompat.getColor(context, R.color.widget_rojo_claro));
            estilo.setPlayaUV(ContextCompat.getColor(context, R.color.widget_texto_claro));
            estilo.setDatoHumedad(ContextCompat.getColor(context, R.color.widget_azul_claro));
            estilo.setDatoPrecipitacion(ContextCompat.getColor(context, R.color.widget_azul_claro));
            estilo.setDatoPresion(ContextCompat.getColor(context, R.color.widget_rojo_claro));
            estilo.setDatoTemp(ContextCompat.getColor(context, R.color.widget_texto_claro));
            estilo.setDatoViento(ContextCompat.getColor(context, R.color.widget_texto_claro));

        } else {

            estilo.setColorTexto(ContextCompat.getColor(context, R.color.widget_texto_oscuro));
            estilo.setTiempoTempMax(ContextCompat.getColor(context, R.color.widget_rojo_oscuro));
            estilo.setTiempoTempMin(ContextCompat.getColor(context, R.color.widget_azul_oscuro));
            estilo.setTiempoPorcentaje(ContextCompat.getColor(context, R.color.widget_texto_oscuro));
            estilo.setPlayaTemp(ContextCompat.getColor(context, R.color.widget_rojo_oscuro));
            estilo.setPlayaUV(ContextCompat.getColor(context, R.color.widget_texto_oscuro));
            estilo.setDatoHumedad(ContextCompat.getColor(context, R.color.widget_azul_oscuro));
            estilo.setDatoPrecipitacion(ContextCompat.getColor(context, R.color.widget_azul_oscuro));
            estilo.setDatoPresion(ContextCompat.getColor(context, R.color.widget_rojo_oscuro));
            estilo.setDatoTemp(ContextCompat.getColor(context, R.color.widget_texto_oscuro));
            estilo.setDatoViento(ContextCompat.getColor(context, R.color.widget_texto_oscuro));
        }

        return estilo;

    }

}

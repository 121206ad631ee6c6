/*
 * Maps forecast text to drawable resource ids for the widget views. The sky lookup finds the
 * description's position in one array and uses the same position in a parallel array of icon
 * pairs, taking the night icon only when that pair has one. The wind and wave lookups compare the
 * text case-insensitively against three fixed words each and return 0 when nothing matches. The
 * methods are static and only read the fixed tables.
 */
package com.pelsafen.weather.widgetstyle;

import com.pelsafen.weather.widgets.R;

public class WeatherIcons {

    /**
     * Position matters: the index of each entry selects the row of skyIcons at the same index, so
     * both arrays have 34 entries and must be edited together. Entry 0 is the empty string and
     * doubles as the not-found slot.
     */
    private static final String[] skyDescriptions = {
            "",
            "Despejado",
            "Cielo despejado",
            "Poco nuboso",
            "Nubes altas",
            "Chubascos",
            "Intervalos nubosos",
            "Nuboso",
            "Muy nuboso",
            "Cubierto",
            "Intervalos nubosos con lluvia",
            "Nuboso con lluvia",
            "Muy nuboso con lluvia",
            "Cubierto con lluvia",
            "Intervalos nubosos con lluvia escasa",
            "Nuboso con lluvia escasa",
            "Muy nuboso con lluvia escasa",
            "Cubierto con lluvia escasa",
            "Intervalos nubosos con nieve",
            "Nuboso con nieve",
            "Muy nuboso con nieve",
            "Cubierto con nieve",
            "Intervalos nubosos con nieve escasa",
            "Nuboso con nieve escasa",
            "Muy nuboso con nieve escasa",
            "Cubierto con nieve escasa",
            "Intervalos nubosos con tormenta",
            "Nuboso con tormenta",
            "Muy nuboso con tormenta",
            "Cubierto con tormenta",
            "Intervalos nubosos con tormenta y lluvia escasa",
            "Nuboso con tormenta y lluvia escasa",
            "Muy nuboso con tormenta y lluvia escasa",
            "Cubierto con tormenta y lluvia escasa"
    };

    /**
     * Each row holds a day icon and, where there is one, a night icon. Rows with a single entry,
     * such as 9 for "Cubierto", show the same icon day and night. Row 0 is the
     * unavailable-forecast icon.
     */
    private static final int[][] skyIcons = {
            {R.drawable.pred_no_disponible},
            {R.drawable.pred_despejado, R.drawable.pred_noche_despejado},
            {R.drawable.pred_despejado, R.drawable.pred_noche_despejado},
            {R.drawable.pred_poco_nuboso, R.drawable.pred_noche_poco_nuboso},
            {R.drawable.pred_poco_nuboso, R.drawable.pred_noche_poco_nuboso},
            {R.drawable.pred_muy_nuboso_lluvia, R.drawable.pred_noche_muy_nuboso_lluvia},
            {R.drawable.pred_nuboso, R.drawable.pred_noche_nuboso},
            {R.drawable.pred_nuboso, R.drawable.pred_noche_nuboso},
            {R.drawable.pred_muy_nuboso, R.drawable.pred_noche_muy_nuboso},
            {R.drawable.pred_cubierto},
            {R.drawable.pred_nuboso_lluvia, R.drawable.pred_noche_nuboso_lluvia},
            {R.drawable.pred_nuboso_lluvia, R.drawable.pred_noche_nuboso_lluvia},
            {R.drawable.pred_muy_nuboso_lluvia, R.drawable.pred_noche_muy_nuboso_lluvia},
            {R.drawable.pred_cubierto_lluvia},
            {R.drawable.pred_nuboso_lluvia_escasa, R.drawable.pred_noche_nuboso_lluvia_escasa},
            {R.drawable.pred_nuboso_lluvia_escasa, R.drawable.pred_noche_nuboso_lluvia_escasa},
            {R.drawable.pred_muy_nuboso_lluvia_escasa, R.drawable.pred_noche_muy_nuboso_lluvia_escasa},
            {R.drawable.pred_cubierto_lluvia_escasa},
            {R.drawable.pred_nuboso_nieve, R.drawable.pred_noche_nuboso_nieve},
            {R.drawable.pred_nuboso_nieve, R.drawable.pred_noche_nuboso_nieve},
            {R.drawable.pred_muy_nuboso_nieve, R.drawable.pred_noche_muy_nuboso_nieve},
            {R.drawable.pred_muy_nuboso_nieve, R.drawable.pred_noche_muy_nuboso_nieve},
            {R.drawable.pred_nuboso_nieve, R.drawable.pred_noche_nuboso_nieve},
            {R.drawable.pred_nuboso_nieve, R.drawable.pred_noche_nuboso_nieve},
            {R.drawable.pred_muy_nuboso_nieve, R.drawable.pred_noche_muy_nuboso_nieve},
            {R.drawable.pred_muy_nuboso_nieve, R.drawable.pred_noche_muy_nuboso_nieve},
            {R.drawable.pred_nuboso_tormenta, R.drawable.pred_noche_nuboso_tormenta},
            {R.drawable.pred_nuboso_tormenta, R.drawable.pred_noche_nuboso_tormenta},
            {R.drawable.pred_muy_nuboso_tormenta, R.drawable.pred_noche_muy_nuboso_tormenta},
            {R.drawable.pred_cubierto_lluvia},
            {R.drawable.pred_nuboso_tormenta, R.drawable.pred_noche_nuboso_tormenta},
            {R.drawable.pred_nuboso_tormenta, R.drawable.pred_noche_nuboso_tormenta},
            {R.drawable.pred_muy_nuboso_tormenta, R.drawable.pred_noche_muy_nuboso_tormenta},
            {R.drawable.pred_cubierto_lluvia}
    };

    /**
     * The search is an exact, case-sensitive match. A null, differently cased or unknown
     * description leaves idx at 0 and returns the unavailable icon. For example, "Nuboso" is index
     * 7, so night=true returns pred_noche_nuboso and night=false returns pred_nuboso, while
     * "Cubierto" (index 9) returns pred_cubierto for both.
     */
    public static int getSkyIcon(String desc, boolean night) {
        int idx = 0;
        for (int i = 0; i < skyDescriptions.length; i++) {
            if (skyDescriptions[i].equals(desc)) {
                idx = i;
                break;
            }
        }

        int icon = 0;
        // Checking the row length keeps single-icon rows from being indexed at 1 when night is
        // true.
        if (night && skyIcons[idx].length == 2) {
            icon = 1;
        }
        return skyIcons[idx][icon];

    }

    /**
     * Accepts "flojo", "moderado" or "fuerte" in any case. A null or any other value gives 0,
     * which is not a drawable id.
     */
    public static int getWindIcon(String viento) {
        if ("flojo".equalsIgnoreCase(viento)) {
            return R.drawable.viento_flojo;
        }
        if ("moderado".equalsIgnoreCase(viento)) {
            return R.drawable.viento_moderado;
        }
        if ("fuerte".equalsIgnoreCase(viento)) {
            return R.drawable.viento_fuerte;
        }
        return 0;
    }

    /**
     * The first word must carry the accented é, so "debil" without the accent gives 0, as do null
     * and any unmatched text.
     */
    public static int getWaveIcon(String ola) {
        if ("d\u00e9bil".equalsIgnoreCase(ola)) {
            return R.drawable.ola_debil;
        }
        if ("moderado".equalsIgnoreCase(ola)) {
            return R.drawable.ola_moderado;
        }
        if ("fuerte".equalsIgnoreCase(ola)) {
            return R.drawable.ola_fuerte;
        }
        return 0;
    }

}

/*
 * Builds the home-screen widget's RemoteViews from forecast, beach or station-observation data
 * chosen by the widget's "tipo". Data comes from a repository, or from a JSON cache stored on the
 * widget when no dated result comes back. The widget's slot count and style are then normalized,
 * and the widget and its style are saved. Per-type builders choose which records fill the slots,
 * render one child view per record, and pad with dash placeholders up to the configured count.
 * Each slot is styled from the widget's Estilo, and the root view gets a timestamp, a title and a
 * click intent.
 */
package com.pelsafen.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pelsafen.weather.data.WeatherRepository;
import com.pelsafen.weather.db.DatabaseHelper;
import com.pelsafen.weather.db.Estilo;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.util.DateFormats;
import com.pelsafen.weather.util.Logger;
import com.pelsafen.weather.widget.forecast.BeachForecast;
import com.pelsafen.weather.widget.forecast.BeachForecastDay;
import com.pelsafen.weather.widget.forecast.DatedJsonRecord;
import com.pelsafen.weather.widget.forecast.DayForecast;
import com.pelsafen.weather.widget.forecast.LocationForecast;
import com.pelsafen.weather.widget.forecast.StationData;
import com.pelsafen.weather.widget.forecast.WeatherReading;
import com.pelsafen.weather.widgetstyle.WeatherIcons;
import com.pelsafen.weather.widgetstyle.WidgetStyles;
import com.pelsafen.weather.widgets.AccionWidgetActivity;
import com.pelsafen.weather.widgets.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilidad para construir las vistas (RemoteViews) de los distintos tamaños
 * del widget a partir de los datos del tiempo.
 */
public class WidgetViewBuilder {

    /**
     * The widget id is appended to this base to form the click intent's data URI. Because each
     * widget gets a distinct URI, PendingIntents built with the same request code 0 still stay
     * separate per widget.
     */
    private static final Uri APP_WIDGETS_URI = Uri.parse("content://com.pelsafen.weather/appwidgets");

    /**
     * Slot container ids inside the data layouts; built view i goes into DATO_IDS[i]. The length
     * caps a widget at eight slots, matching the largest count that resolveNumero accepts.
     */
    public static final int[] DATO_IDS = new int[] {
        R.id.dato_1, R.id.dato_2, R.id.dato_3, R.id.dato_4,
        R.id.dato_5, R.id.dato_6, R.id.dato_7, R.id.dato_8
    };

    /**
     * Returns null when the app check fails, or when no source and no matching cache yields
     * anything. Type codes used here: 1 is forecast by code, 3 is beach, 2 is observations by
     * code, 5 is forecast by coordinates with code fallback, and 9 is observations by coordinates
     * with code fallback. It mutates the widget's update date, cache and, for types 5 and 9, its
     * codes and names.
     */
    private static DatedJsonRecord loadWidgetData(Context context, Widget widget, boolean noche) {
        DatedJsonRecord data = null;
        if (WeatherRepository.isAppInstalled(context)) {
            WeatherRepository repo = new WeatherRepository();
            if (widget.getTipo() == 1) {
                data = repo.getCityForecast(context, widget.getCodigo(), noche);
            } else if (widget.getTipo() == 3) {
                data = repo.getBeachSummary(context, widget.getCodigo());
            } else if (widget.getTipo() == 2) {
                data = repo.getObservations(context, widget.getCodigoPadre(), widget.getCodigo());
                ((StationData) data).setStation(widget.getNombre());
            } else if (widget.getTipo() == 5) {
                // Coordinates are used only when both are non-zero. A coordinate result with no
                // date falls back to the stored code, which is filled in below after an earlier
                // coordinate lookup that returned dated data.
                if (widget.getLatitud() != 0 && widget.getLongitud() != 0) {
                    data = repo.getCityForecastByCoords(context, widget.getLatitud(), widget.getLongitud(), noche);
                }
                if (data == null || data.getDate() == null) {
                    if (widget.getCodigo() != null) {
                        data = repo.getCityForecast(context, widget.getCodigo(), noche);
                    }
                }
            } else if (widget.getTipo() == 9) {
                // Same pattern as type 5, but the fallback needs both the station code and the
                // parent code.
                if (widget.getLatitud() != 0 && widget.getLongitud() != 0) {
                    data = repo.getObservationsByCoords(context, widget.getLatitud(), widget.getLongitud());
                }
                if (data == null || data.getDate() == null) {
                    if (widget.getCodigo() != null && widget.getCodigoPadre() != null) {
                        data = repo.getObservations(context, widget.getCodigoPadre(), widget.getCodigo());
                    }
                }
            }
            // The cache is read when the repository returned nothing or a result without a date.
            // The cached "tipo" must match the widget type, or the result read is kept and empty
            // placeholders are drawn.
            if (data == null || data.getDate() == null) {
                if (widget.getCache() != null && !TextUtils.isEmpty(widget.getCache())) {
                    try {
                        // A JSONException, from malformed text or a missing "tipo" key, is logged,
                        // and the repository result, possibly null or undated, is kept.
                        JSONObject json = new JSONObject(widget.getCache());
                        if ((widget.getTipo() == 1 || widget.getTipo() == 5)
                                && "TiempoWidget".equals(json.getString("tipo"))) {
                            data = new LocationForecast(json);
                        } else if (widget.getTipo() == 3 && "PlayaWidget".equals(json.getString("tipo"))) {
                            data = new BeachForecast(json);
                        } else if ((widget.getTipo() == 2 || widget.getTipo() == 9)
                                && "DatosWidget".equals(json.getString("tipo"))) {
                            data = new StationData(json);
                        }
                    } catch (JSONException e) {
                        Logger.getInstance().error("AemetWidgetBuilder", "Error recuperando caché", e);
                    }
                }
            } else {
                // Only this dated branch writes the update date and the cache, so an undated
                // result never overwrites a good cache.
                widget.setActualizado(data.getDate());
                // For the coordinate types, the resolved location or station identity is copied
                // onto the widget. A later coordinate failure can then fall back to these codes.
                if (widget.getTipo() == 5 && data instanceof LocationForecast) {
                    LocationForecast aux = (LocationForecast) data;
                    widget.setCodigo(aux.getLocationCode());
                    widget.setNombre(aux.getLocation());
                    widget.setCodigoPadre(aux.getProvinceCode());
                    widget.setNombrePadre(aux.getProvince());
                } else if (widget.getTipo() == 9 && data instanceof StationData) {
                    StationData aux = (StationData) data;
                    widget.setCodigo(aux.getStationCode());
                    widget.setNombre(aux.getStation());
                    widget.setCodigoPadre(aux.getCommunityCode());
                }
                // The cache holds the latest dated data obtained from the repository.
                widget.setCache(data.toJson().toString());
            }
        }
        return data;
    }

    /**
     * Returns the style to render with and stores it on the widget. A predefined style is rebuilt
     * from WidgetStyles; a style with other text colors is returned unchanged. Mapping: dark text
     * gives style 0 on the bottom-sheet background and 2 otherwise; light text gives 1 and 3 in
     * the same way.
     */
    private static Estilo resolveEstilo(Context context, Widget widget) {
        Estilo estilo = widget.getEstilo();
        int styleId = -1;
        // Los estilos predefinidos se reconocen por el color de texto y el fondo
        if (estilo != null) {
            if (estilo.getColorTexto() == R.color.widget_texto_oscuro) {
                styleId = estilo.getFondo() == R.layout.design_bottom_sheet_dialog ? 0 : 2;
            } else if (estilo.getColorTexto() == R.color.widget_texto_claro) {
                styleId = estilo.getFondo() == R.layout.design_bottom_sheet_dialog ? 1 : 3;
            }
        }
        // The old id is copied onto the rebuilt style so that saveWidget's createOrUpdate writes
        // to the same style row instead of adding another.
        if (estilo != null && styleId >= 0) {
            int id = estilo.getId();
            estilo = WidgetStyles.createStyle(context, styleId);
            estilo.setId(id);
            widget.setEstilo(estilo);
        } else if (estilo == null) {
            // A widget with no style gets predefined style 0. No id is set here, so the save step
            // creates its row.
            estilo = WidgetStyles.createStyle(context, 0);
            widget.setEstilo(estilo);
        }
        return estilo;
    }

    /**
     * Accepted slot counts are 1, 2, 4, 5 and 8. Any other stored value is replaced by a layout
     * default and written back to the widget: layout 1 gives 4, layout 0 gives 5, and the others
     * give 1. For example, a stored 3 on layout 0 becomes 5.
     */
    private static int resolveNumero(Widget widget, int layout) {
        int numero = widget.getNumero();
        if (numero != 1 && numero != 2 && numero != 4 && numero != 5 && numero != 8) {
            if (layout == 1) {
                numero = 4;
            } else if (layout == 0) {
                numero = 5;
            } else {
                numero = 1;
            }
            widget.setNumero(numero);
        }
        return numero;
    }

    /**
     * Data, slot count and style are resolved before saveWidget. This way the refreshed cache,
     * codes, numero and style are all persisted, and the root layout can be picked from the
     * resolved style's background.
     */
    private static RemoteViews buildWidgetViews(Context context, Widget widget, int layout, boolean noche) {
        DatedJsonRecord data = loadWidgetData(context, widget, noche);
        int numero = resolveNumero(widget, layout);
        Estilo estilo = resolveEstilo(context, widget);
        saveWidget(context, widget);

        RemoteViews views = new RemoteViews(context.getPackageName(), WidgetStyles.getWidgetLayout(estilo.getFondo()));
        RemoteViews datos;
        // Slot layout choice: 1 gives 1x1, 2 gives 2x1, 4 gives 4x1 on layout 1 or 2x2 on layout
        // 2, and 5 gives layout_5. Everything else, meaning 8 or a count of 4 on layouts 0 or 3,
        // falls through to 4x4.
        if (numero == 1) {
            datos = new RemoteViews(context.getPackageName(), R.layout.widget_layout_1x1);
        } else if (numero == 2) {
            datos = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2x1);
        } else if (numero == 4 && layout == 1) {
            datos = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x1);
        } else if (numero == 4 && layout == 2) {
            datos = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2x2);
        } else if (numero == 5) {
            datos = new RemoteViews(context.getPackageName(), R.layout.widget_layout_5);
        } else {
            datos = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x4);
        }

        RemoteViews[] datosViews = null;
        // Null data survives these casts, and each builder turns it into placeholders. A tipo
        // outside 1, 2, 3, 5 and 9 leaves datosViews null, and the slot containers keep their
        // inflated contents.
        if (widget.getTipo() == 1 || widget.getTipo() == 5) {
            datosViews = buildTiempoWidgetViews(context, (LocationForecast) data, widget, layout);
        } else if (widget.getTipo() == 3) {
            datosViews = buildPlayaWidgetViews(context, (BeachForecast) data, widget, layout);
        } else if (widget.getTipo() == 2 || widget.getTipo() == 9) {
            datosViews = buildDatosWidgetViews(context, (StationData) data, widget, layout);
        }

        if (datosViews != null) {
            for (int i = 0; i < datosViews.length; i++) {
                // Clears whatever the inflated layout holds in the slot container before the built
                // child is added.
                datos.removeAllViews(DATO_IDS[i]);
                datos.addView(DATO_IDS[i], datosViews[i]);
            }
        }

        views.removeAllViews(R.id.fondo_widget);
        views.addView(R.id.fondo_widget, datos);

        // The timestamp shows when the views were built, not the data's own date, which is stored
        // separately on the widget.
        views.setTextViewText(R.id.widget_actualizacion, DateFormats.createSpanishFormat("dd/MM-HH:mm").format(new Date()));
        views.setTextColor(R.id.widget_actualizacion, estilo.getColorTexto());
        views.setTextViewText(R.id.widget_titulo, widget.getNombre());
        views.setTextColor(R.id.widget_titulo, estilo.getColorTexto());

        // The widget id travels both as an extra and inside the data URI.
        Intent intent = new Intent(context, AccionWidgetActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getAppWidgetId());
        intent.setData(ContentUris.withAppendedId(APP_WIDGETS_URI, widget.getAppWidgetId()));
        views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0, intent, 0));

        return views;
    }

    /**
     * Entry points that differ only in the layout code: 3 for 2x1, 2 for 2x2, 1 for 4x1 and 0 for
     * 4x2.
     */
    static RemoteViews buildWidget2x1(Context context, Widget widget, boolean noche) {
        Logger.getInstance().debug("AemetWidgetBuilder", "buildWidget2x1");
        return buildWidgetViews(context, widget, 3, noche);
    }

    static RemoteViews buildWidget2x2(Context context, Widget widget, boolean noche) {
        Logger.getInstance().debug("AemetWidgetBuilder", "buildWidget2x2");
        return buildWidgetViews(context, widget, 2, noche);
    }

    static RemoteViews buildWidget4x1(Context context, Widget widget, boolean noche) {
        Logger.getInstance().debug("AemetWidgetBuilder", "buildWidget4x1");
        return buildWidgetViews(context, widget, 1, noche);
    }

    static RemoteViews buildWidget4x2(Context context, Widget widget, boolean noche) {
        Logger.getInstance().debug("AemetWidgetBuilder", "buildWidget4x2");
        return buildWidgetViews(context, widget, 0, noche);
    }

    /**
     * Returns one text size per slot, so callers must index below numero. A single slot, or two
     * slots on layout 0, use 15; other counts use 10. With five slots the first is 15 and the rest
     * 10, giving [15,10,10,10,10].
     */
    private static float[] getTextSizes(int numero, int layout) {
        float[] sizes = new float[numero];
        float size = 10;
        if (numero == 1 || (numero == 2 && layout == 0)) {
            size = 15;
        }
        for (int i = 0; i < sizes.length; i++) {
            if (i == 0 && numero == 5) {
                sizes[i] = 15;
            } else {
                sizes[i] = size;
            }
        }
        return sizes;
    }

    /**
     * The hour uses the general text color, and each observation field uses its own color from the
     * style. setFloat invokes TextView.setTextSize(float), which is in scaled pixels.
     */
    private static void applyDatosStyle(RemoteViews view, Estilo estilo, float size) {
        view.setTextColor(R.id.widget_hora, estilo.getColorTexto());
        view.setFloat(R.id.widget_hora, "setTextSize", size);
        view.setTextColor(R.id.widget_temp, estilo.getDatoTemp());
        view.setFloat(R.id.widget_temp, "setTextSize", size);
        view.setTextColor(R.id.widget_humedad, estilo.getDatoHumedad());
        view.setFloat(R.id.widget_humedad, "setTextSize", size);
        view.setTextColor(R.id.widget_viento, estilo.getDatoViento());
        view.setFloat(R.id.widget_viento, "setTextSize", size);
        view.setTextColor(R.id.widget_precip, estilo.getDatoPrecipitacion());
        view.setFloat(R.id.widget_precip, "setTextSize", size);
        view.setTextColor(R.id.widget_presion, estilo.getDatoPresion());
        view.setFloat(R.id.widget_presion, "setTextSize", size);
    }

    /**
     * The temperature text is colored around its first '/'. For "12º/20º", separacion is 3: [0,3)
     * takes the min color, [3,4) the text color and [4,7) the max color. Both callers pass text
     * containing a slash, which keeps the span ranges valid.
     */
    private static void applyTiempoStyle(RemoteViews view, Estilo estilo, float size, String temperaturas) {
        view.setTextColor(R.id.widget_dia, estilo.getColorTexto());
        view.setFloat(R.id.widget_dia, "setTextSize", size);
        view.setTextColor(R.id.widget_prob, estilo.getTiempoPorcentaje());
        view.setFloat(R.id.widget_prob, "setTextSize", size);

        Spannable temps = new SpannableString(temperaturas);
        int separacion = temperaturas.indexOf('/');
        temps.setSpan(new ForegroundColorSpan(estilo.getTiempoTempMin()), 0, separacion,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        temps.setSpan(new ForegroundColorSpan(estilo.getColorTexto()), separacion, separacion + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        temps.setSpan(new ForegroundColorSpan(estilo.getTiempoTempMax()), separacion + 1, temperaturas.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setTextViewText(R.id.widget_temp, temps);
        view.setFloat(R.id.widget_temp, "setTextSize", size);
    }

    private static void applyPlayaStyle(RemoteViews view, Estilo estilo, float size) {
        view.setTextColor(R.id.widget_dia, estilo.getColorTexto());
        view.setFloat(R.id.widget_dia, "setTextSize", size);
        view.setTextColor(R.id.widget_temp_max, estilo.getPlayaTemp());
        view.setFloat(R.id.widget_temp_max, "setTextSize", size);
        view.setTextColor(R.id.widget_uv, estilo.getPlayaUV());
        view.setFloat(R.id.widget_uv, "setTextSize", size);
    }

    /**
     * A null or blank value hides the view rather than showing a lone unit; otherwise the text is
     * value, space, unit, such as "22 º".
     */
    private static void setOptionalText(RemoteViews view, String value, String unit, int viewId) {
        if (value == null || value.trim().length() == 0) {
            view.setViewVisibility(viewId, View.GONE);
        } else {
            view.setTextViewText(viewId, value + " " + unit);
        }
    }

    /**
     * Renders one widget_datos view per reading, sized by position. Callers keep the reading count
     * at or below widget.getNumero() to match the size array.
     */
    private static List buildDatosViews(Context context, List readings, Widget widget, boolean noche, int layout) {
        List views = new ArrayList();
        float[] sizes = getTextSizes(widget.getNumero(), layout);
        int i = 0;
        for (Iterator it = readings.iterator(); it.hasNext(); i++) {
            WeatherReading reading = (WeatherReading) it.next();
            RemoteViews views_tmp = new RemoteViews(context.getPackageName(), R.layout.widget_datos);
            views_tmp.setTextViewText(R.id.widget_hora, reading.getDate());

            // The sky icon comes only from precipitation. A precipitation that parses as an
            // integer above 0 (for example "3") selects the rain icon. Zero, null or a non-integer
            // such as "0.5", which throws and is ignored, selects the clear icon.
            boolean lluvia = false;
            if (reading.getPrecipitation() != null) {
                try {
                    lluvia = Integer.parseInt(reading.getPrecipitation()) > 0;
                } catch (NumberFormatException nfe) {
                }
            }
            String estadoCielo = lluvia ? "Intervalos nubosos con lluvia" : "Despejado";
            views_tmp.setImageViewResource(R.id.widget_pred, WeatherIcons.getSkyIcon(estadoCielo, noche));
            setOptionalText(views_tmp, reading.getTemperature(), "º", R.id.widget_temp);
            setOptionalText(views_tmp, reading.getHumidity(), "%", R.id.widget_humedad);
            setOptionalText(views_tmp, reading.getWindSpeed(), "K/H", R.id.widget_viento);
            setOptionalText(views_tmp, reading.getPrecipitation(), "mm", R.id.widget_precip);
            setOptionalText(views_tmp, reading.getPressure(), "hPa", R.id.widget_presion);
            applyDatosStyle(views_tmp, widget.getEstilo(), sizes[i]);

            views.add(views_tmp);
        }
        return views;
    }

    /**
     * Beach icons always use the day variant. Wind and swell icons are hidden when the icon lookup
     * returns 0.
     */
    private static List buildPlayaViews(Context context, List beachForecastDays, Widget widget, int layout) {
        List views = new ArrayList();
        float[] sizes = getTextSizes(widget.getNumero(), layout);
        int i = 0;
        for (Iterator it = beachForecastDays.iterator(); it.hasNext(); i++) {
            BeachForecastDay day = (BeachForecastDay) it.next();
            RemoteViews views_tmp = new RemoteViews(context.getPackageName(), R.layout.widget_playa);
            String dia = day.getDay();
            // In a single-slot widget, an entry covering only the morning or only the afternoon
            // gets " AM" or " PM". An entry flagged for both halves or neither gets no suffix.
            if (widget.getNumero() == 1) {
                if (day.isAm() && !day.isPm()) {
                    dia += " AM";
                } else if (!day.isAm() && day.isPm()) {
                    dia += " PM";
                }
            }
            views_tmp.setTextViewText(R.id.widget_dia, dia);
            views_tmp.setImageViewResource(R.id.widget_pred, WeatherIcons.getSkyIcon(day.getSkyState(), false));
            views_tmp.setTextViewText(R.id.widget_temp_max, day.getMaxTemp() + "º");
            views_tmp.setTextViewText(R.id.widget_uv, "UV " + day.getRadiation());

            int viento = WeatherIcons.getWindIcon(day.getWind());
            if (viento != 0) {
                views_tmp.setImageViewResource(R.id.widget_viento, viento);
            } else {
                views_tmp.setViewVisibility(R.id.widget_viento, View.GONE);
            }

            int mar = WeatherIcons.getWaveIcon(day.getSwell());
            if (mar != 0) {
                views_tmp.setImageViewResource(R.id.widget_mar, mar);
            } else {
                views_tmp.setViewVisibility(R.id.widget_mar, View.GONE);
            }
            applyPlayaStyle(views_tmp, widget.getEstilo(), sizes[i]);

            views.add(views_tmp);
        }
        return views;
    }

    /**
     * Night means the local hour is 21 to 23 or 0 to 7.
     */
    private static List buildTiempoViews(Context context, List forecastDays, Widget widget, int layout) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        boolean noche = c.get(Calendar.HOUR_OF_DAY) > 20 || c.get(Calendar.HOUR_OF_DAY) < 8;

        List views = new ArrayList();
        float[] sizes = getTextSizes(widget.getNumero(), layout);
        int i = 0;
        // The loop update resets noche after the first item, so only the first slot can show a
        // night icon. At 22:00, slot 0 gets the night icon and the rest get day icons.
        for (Iterator it = forecastDays.iterator(); it.hasNext(); i++, noche = false) {
            DayForecast day = (DayForecast) it.next();
            RemoteViews views_tmp = new RemoteViews(context.getPackageName(), R.layout.widget_tiempo);
            String dia = day.getDay();
            if (widget.getNumero() == 1) {
                if (day.isAm() && !day.isPm()) {
                    dia += " AM";
                } else if (!day.isAm() && day.isPm()) {
                    dia += " PM";
                }
            }
            views_tmp.setTextViewText(R.id.widget_dia, dia);
            views_tmp.setImageViewResource(R.id.widget_pred, WeatherIcons.getSkyIcon(day.getSkyState(), noche));
            views_tmp.setTextViewText(R.id.widget_prob, day.getPrecipitation() + "%");

            String temperaturas = day.getMinTemp() + "º/" + day.getMaxTemp() + "º";
            applyTiempoStyle(views_tmp, widget.getEstilo(), sizes[i], temperaturas);

            views.add(views_tmp);
        }
        return views;
    }

    /**
     * Null data, a null station, or an empty reading list yields a full set of placeholders.
     */
    private static RemoteViews[] buildDatosWidgetViews(Context context, StationData data, Widget widget, int layout) {
        List views = null;

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        boolean noche = c.get(Calendar.HOUR_OF_DAY) > 20 || c.get(Calendar.HOUR_OF_DAY) < 8;

        if (data == null || data.getStation() == null || data.getDataList() == null || data.getDataList().size() == 0) {
            views = buildEmptyDatosViews(context, widget.getNumero(), widget, noche, layout);
        } else {
            List datas = new ArrayList();
            int numero = widget.getNumero();

            // A single slot shows the reading at widget.getDia(), clamped to the last index. With
            // dia 5 and 3 readings, index 2 is shown.
            if (numero == 1) {
                int dia = widget.getDia();
                if (dia >= data.getDataList().size()) {
                    dia = data.getDataList().size() - 1;
                }
                datas.add(data.getDataList().get(dia));
            } else {
                // Multiple slots take the leading readings, capped at the list size.
                if (numero > data.getDataList().size()) {
                    numero = data.getDataList().size();
                }
                datas.addAll(data.getDataList().subList(0, numero));
            }

            views = buildDatosViews(context, datas, widget, noche, layout);
            // Restores the configured count, since the local value may have been capped. With 8
            // slots and 5 readings, 5 real views are padded with 3 placeholders.
            numero = widget.getNumero();
            if (numero > views.size()) {
                views.addAll(buildEmptyDatosViews(context, numero - views.size(), widget, noche, layout));
            }
        }

        return (RemoteViews[]) views.toArray(new RemoteViews[views.size()]);
    }

    /**
     * Uses the same empty-data rule and padding as the observation builder, but picks beach
     * predictions by position.
     */
    private static RemoteViews[] buildPlayaWidgetViews(Context context, BeachForecast data, Widget widget, int layout) {
        List views = null;
        if (data == null || data.getName() == null || data.getPredictions() == null || data.getPredictions().size() == 0) {
            views = buildEmptyPlayaViews(context, widget.getNumero(), widget, layout);
        } else {
            List datas = new ArrayList();
            int numero = widget.getNumero();

            if (numero == 1) {
                // A single slot starts at index 2 when getDia() is 1, otherwise 0, and moves one
                // further for the afternoon, then clamps. Dia 1 with tarde gives index 3; with
                // only 3 predictions it clamps to 2.
                int dia = widget.getDia() == 1 ? 2 : 0;
                if (widget.isTarde()) {
                    dia++;
                }
                if (dia >= data.getPredictions().size()) {
                    dia = data.getPredictions().size() - 1;
                }
                datas.add(data.getPredictions().get(dia));
            } else if (numero == 2) {
                // Two slots show the first prediction and, when there is more than one, the
                // second-to-last. With 4 predictions this is indexes 0 and 2; with 2 predictions
                // both slots show index 0.
                datas.add(data.getPredictions().get(0));
                if (data.getPredictions().size() > 1) {
                    datas.add(data.getPredictions().get(data.getPredictions().size() - 2));
                }
            } else {
                if (numero > data.getPredictions().size()) {
                    numero = data.getPredictions().size();
                }
                datas.addAll(data.getPredictions().subList(0, numero));
            }

            views = buildPlayaViews(context, datas, widget, layout);
            numero = widget.getNumero();
            if (numero > views.size()) {
                views.addAll(buildEmptyPlayaViews(context, numero - views.size(), widget, layout));
            }
        }

        return (RemoteViews[]) views.toArray(new RemoteViews[views.size()]);
    }

    /**
     * Counts days by changes in the day label between consecutive entries, starting at 0. Inside
     * the target day it keeps the latest entry and stops at one whose AM or PM flag matches tarde.
     * Example: [Lun AM, Lun PM, Mar AM, Mar PM] with dia 1 and tarde true scans to Mar PM. Falls
     * back to the list's last entry when the target day is never reached; the list must be
     * non-empty.
     */
    private static DayForecast findTiempoEntry(List forecastDays, int dia, boolean tarde) {
        DayForecast resultado = null;
        int day = -1;
        String ant = "";
        for (Iterator it = forecastDays.iterator(); it.hasNext();) {
            DayForecast day_tmp = (DayForecast) it.next();
            // Repeated labels that are not adjacent count as a new day.
            if (!ant.equals(day_tmp.getDay())) {
                ant = day_tmp.getDay();
                day++;
            }
            if (day == dia) {
                resultado = day_tmp;
                if ((!tarde && day_tmp.isAm()) || (tarde && day_tmp.isPm())) {
                    break;
                }
            } else if (day > dia) {
                break;
            }
        }
        if (resultado == null) {
            resultado = (DayForecast) forecastDays.get(forecastDays.size() - 1);
        }
        return resultado;
    }

    /**
     * Appends, in list order, the first numero entries flagged PM. Fewer are added when the list
     * has fewer such entries, and the caller pads the rest.
     */
    private static void collectTardeEntries(List forecastDays, int numero, List datas) {
        int numeroDias = 0;
        for (Iterator it = forecastDays.iterator(); it.hasNext() && numeroDias < numero;) {
            DayForecast day_tmp = (DayForecast) it.next();
            if (day_tmp.isPm()) {
                datas.add(day_tmp);
                numeroDias++;
            }
        }
    }

    private static RemoteViews[] buildTiempoWidgetViews(Context context, LocationForecast data, Widget widget, int layout) {
        List views = null;
        if (data == null || data.getLocation() == null || data.getPredictions() == null || data.getPredictions().size() == 0) {
            views = buildEmptyTiempoViews(context, widget.getNumero(), widget, layout);
        } else {
            List datas = new ArrayList();
            int numero = widget.getNumero();

            // The slot count is not changed in this builder, so the same value serves for padding
            // below.
            if (numero == 1) {
                datas.add(findTiempoEntry(data.getPredictions(), widget.getDia(), widget.isTarde()));
            } else {
                collectTardeEntries(data.getPredictions(), numero, datas);
            }
            views = buildTiempoViews(context, datas, widget, layout);

            if (numero > views.size()) {
                views.addAll(buildEmptyTiempoViews(context, numero - views.size(), widget, layout));
            }
        }

        return (RemoteViews[]) views.toArray(new RemoteViews[views.size()]);
    }

    /**
     * Placeholder observation slots show dashes with units and a partly-cloudy icon, using the
     * night variant when noche is set. With 8 configured slots and a request for 3, j runs 5 to 7.
     */
    private static List buildEmptyDatosViews(Context context, int numero, Widget widget, boolean noche, int layout) {
        List views = new ArrayList();
        float[] sizes = getTextSizes(widget.getNumero(), layout);
        // j starts after the slots already filled and indexes the size array, which has one entry
        // per configured slot.
        for (int i = 0, j = widget.getNumero() - numero; i < numero; i++, j++) {
            RemoteViews views_tmp = new RemoteViews(context.getPackageName(), R.layout.widget_datos);
            views_tmp.setTextViewText(R.id.widget_hora, "-");
            if (noche) {
                views_tmp.setImageViewResource(R.id.widget_pred, R.drawable.pred_noche_poco_nuboso);
            } else {
                views_tmp.setImageViewResource(R.id.widget_pred, R.drawable.pred_poco_nuboso);
            }
            views_tmp.setTextViewText(R.id.widget_temp, "-º");
            views_tmp.setTextViewText(R.id.widget_humedad, "-%");
            views_tmp.setTextViewText(R.id.widget_viento, "- K/H");
            views_tmp.setTextViewText(R.id.widget_precip, "- mm");
            views_tmp.setTextViewText(R.id.widget_presion, "- hPa");
            applyDatosStyle(views_tmp, widget.getEstilo(), sizes[j]);

            views.add(views_tmp);
        }
        return views;
    }

    /**
     * Placeholder beach slots show dashes and the not-available icon, with wind and swell icons
     * hidden; sizes are indexed like the observation placeholders.
     */
    private static List buildEmptyPlayaViews(Context context, int numero, Widget widget, int layout) {
        List views = new ArrayList();
        float[] sizes = getTextSizes(widget.getNumero(), layout);
        for (int i = 0, j = widget.getNumero() - numero; i < numero; i++, j++) {
            RemoteViews views_tmp = new RemoteViews(context.getPackageName(), R.layout.widget_playa);
            views_tmp.setTextViewText(R.id.widget_dia, "-");
            views_tmp.setImageViewResource(R.id.widget_pred, R.drawable.pred_no_disponible);
            views_tmp.setTextViewText(R.id.widget_temp_max, "-º");
            views_tmp.setTextViewText(R.id.widget_uv, "UV -");
            views_tmp.setViewVisibility(R.id.widget_viento, View.GONE);
            views_tmp.setViewVisibility(R.id.widget_mar, View.GONE);
            applyPlayaStyle(views_tmp, widget.getEstilo(), sizes[j]);

            views.add(views_tmp);
        }
        return views;
    }

    /**
     * Placeholder forecast slots pass "-º/-º" so that the slash-based coloring still has a
     * separator to split on.
     */
    private static List buildEmptyTiempoViews(Context context, int numero, Widget widget, int layout) {
        List views = new ArrayList();
        float[] sizes = getTextSizes(widget.getNumero(), layout);
        for (int i = 0, j = widget.getNumero() - numero; i < numero; i++, j++) {
            RemoteViews views_tmp = new RemoteViews(context.getPackageName(), R.layout.widget_tiempo);
            views_tmp.setTextViewText(R.id.widget_dia, "-");
            views_tmp.setImageViewResource(R.id.widget_pred, R.drawable.pred_no_disponible);
            views_tmp.setTextViewText(R.id.widget_prob, "-%");
            applyTiempoStyle(views_tmp, widget.getEstilo(), sizes[j], "-º/-º");

            views.add(views_tmp);
        }
        return views;
    }

    /**
     * The style is written before the widget so the widget row can refer to a stored style. The
     * widget itself is only updated, never created. A SQLException is logged and otherwise
     * ignored. Each getHelper call is paired with a releaseHelper call, since OpenHelperManager
     * counts helper users.
     */
    private static void saveWidget(Context context, Widget widget) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        Dao<Widget, Integer> widgetDao = null;
        Dao<Estilo, Integer> estiloDao = null;
        try {
            estiloDao = helper.getEstiloDao();
            estiloDao.createOrUpdate(widget.getEstilo());
            widgetDao = helper.getWidgetDao();
            widgetDao.update(widget);
        } catch (SQLException sqle) {
            Logger.getInstance().debug("AemetWidgetBuilder", "Error recuperando dao: " + sqle.getMessage());
        }
        OpenHelperManager.releaseHelper();
    }
}

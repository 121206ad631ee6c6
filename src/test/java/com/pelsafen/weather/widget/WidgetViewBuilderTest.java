/*
 * Robolectric tests that call WidgetViewBuilder's static builders directly and inflate the result
 * into a throwaway FrameLayout to check slots, texts and icon resources. widget() saves every case
 * under the same id, 100, so each call overwrites the previous row. Most tests install WeatherApp
 * first; those that do not check the placeholders. The last test checks WeatherIcons' mapping from
 * texts to drawables without any widget.
 */
package com.pelsafen.weather.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelsafen.weather.Phone;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.widgets.R;
import com.pelsafen.weather.widgetstyle.WeatherIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weatherapp.WeatherApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that the widget views are built by: which entries fill the slots, the slot count,
 * the cache, the icons and the placeholders.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetViewBuilderTest extends Phone {

    private Widget widget(int tipo, String codigoPadre, String codigo, int numero, int dia, boolean tarde)
            throws Exception {
        // The id and name are fixed. Only the fields that steer the builder vary between cases.
        return saveWidget(100, tipo, codigoPadre, codigo, "Sitio", numero, dia, tarde, 0);
    }

    private View large(Widget widget) {
        // apply inflates the built views into real Views so findViewById can reach the slots.
        return WidgetViewBuilder.buildWidget4x2(context, widget, false).apply(context, new FrameLayout(context));
    }

    /**
     * Reads, through the shadow, which drawable resource the slot's ImageView was set from.
     */
    private static int icon(View widget, int slot, int viewId) {
        return shadowOf(((ImageView) slot(widget, slot).findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void oneSlotTakesTheChosenDayAndHalfAndMoreSlotsTakeTheAfternoons() throws Exception {
        WeatherApp.install();
        // One slot honours the afternoon flag: day 1 gives "Jue 17 PM" or "Jue 17 AM".
        assertEquals("Jue 17 PM", text(large(widget(1, "28", "28079", 1, 1, true)), 0, R.id.widget_dia));
        assertEquals("Jue 17 AM", text(large(widget(1, "28", "28079", 1, 1, false)), 0, R.id.widget_dia));
        // Day 3 gives "Sáb 19" with no half-day suffix, and day 9 still yields a label, "Dom 20".
        assertEquals("Sáb 19", text(large(widget(1, "28", "28079", 1, 3, true)), 0, R.id.widget_dia));
        assertEquals("Dom 20", text(large(widget(1, "28", "28079", 1, 9, false)), 0, R.id.widget_dia));

        // Valencia's data covers three days, so of eight slots the last five are "-" and use the
        // not-available icon.
        View valencia = large(widget(1, "46", "46250", 8, 0, false));
        assertEquals(8, slots(valencia));
        // With several slots, labels run one day per slot from the first day, with no half-day
        // suffix.
        String[] days = {"Mié 16", "Jue 17", "Vie 18", "-", "-", "-", "-", "-"};
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i], text(valencia, i, R.id.widget_dia));
        }
        assertEquals("45%", text(valencia, 1, R.id.widget_prob));
        assertEquals(R.drawable.pred_no_disponible, icon(valencia, 7, R.id.widget_pred));
    }

    @Test
    public void aSlotCountOutsideTheChoicesFallsBackByLayout() throws Exception {
        WeatherApp.install();
        // 3 is not a valid slot count for the large layout. It falls back to 5, and the builder
        // writes that fallback back into the widget.
        Widget widget = widget(1, "28", "28079", 3, 0, false);
        assertEquals(5, slots(large(widget)));
        assertEquals(5, widget.getNumero());
        // Reset before each builder, because the previous call stored its own fallback in the
        // object.
        widget.setNumero(0);
        assertEquals(4, slots(WidgetViewBuilder.buildWidget4x1(context, widget, false).apply(context, new FrameLayout(context))));
        widget.setNumero(0);
        assertEquals(1, slots(WidgetViewBuilder.buildWidget2x2(context, widget, false).apply(context, new FrameLayout(context))));
        widget.setNumero(0);
        assertEquals(1, slots(WidgetViewBuilder.buildWidget2x1(context, widget, false).apply(context, new FrameLayout(context))));
    }

    @Test
    public void locationWidgetsFallBackToTheCacheOfTheirType() throws Exception {
        WeatherApp.install();
        // Type 5 with coordinates but no code: building resolves the name Madrid and stores a
        // TiempoWidget cache.
        Widget widget = widget(5, null, null, 2, 0, false);
        widget.setLatitud(40.4);
        widget.setLongitud(-3.7);
        large(widget);
        assertEquals("Madrid", widget.getNombre());
        assertTrue(widget.getCache().contains("\"tipo\":\"TiempoWidget\""));

        // With the latitude cleared and no code the widget cannot be located, so it is drawn from
        // that cache.
        widget.setLatitud(0);
        widget.setCodigo(null);
        View cached = large(widget);
        assertEquals("Madrid", title(cached));
        assertEquals("Jue 17", text(cached, 1, R.id.widget_dia));

        // A type 9 widget cannot use a TiempoWidget cache, so its slots show placeholders.
        widget.setTipo(9);
        View wrongType = large(widget);
        assertEquals("-", text(wrongType, 0, R.id.widget_hora));
        assertEquals("- hPa", text(wrongType, 1, R.id.widget_presion));
    }

    @Test
    public void beachAndStationSlotsShowOrHideTheirIconsAndValues() throws Exception {
        WeatherApp.install();
        View beach = WidgetViewBuilder.buildWidget4x1(context, widget(3, "39", "3907501", 4, 0, false), false)
                .apply(context, new FrameLayout(context));
        // Slots with wind and swell texts show the matching icons. Slot 3 has neither, so both
        // views are hidden.
        assertEquals(R.drawable.viento_flojo, icon(beach, 0, R.id.widget_viento));
        assertEquals(R.drawable.ola_debil, icon(beach, 0, R.id.widget_mar));
        assertEquals(R.drawable.ola_fuerte, icon(beach, 2, R.id.widget_mar));
        assertEquals(View.GONE, slot(beach, 3).findViewById(R.id.widget_viento).getVisibility());
        assertEquals(View.GONE, slot(beach, 3).findViewById(R.id.widget_mar).getVisibility());

        // Station widget, type 2: slot 1 hides its wind view, slot 0 shows the speed as text, and
        // slot 3 is past the data.
        View station = large(widget(2, "46", "8416", 5, 0, false));
        assertEquals(View.GONE, slot(station, 1).findViewById(R.id.widget_viento).getVisibility());
        assertEquals("14 K/H", text(station, 0, R.id.widget_viento));
        assertEquals("-", text(station, 3, R.id.widget_hora));
        View rain = large(widget(2, "28", "3195", 1, 1, false));
        assertEquals("09:00", text(rain, 0, R.id.widget_hora));
        // Either the day or the night variant of the rain icon is accepted.
        assertTrue(icon(rain, 0, R.id.widget_pred) == R.drawable.pred_nuboso_lluvia
                || icon(rain, 0, R.id.widget_pred) == R.drawable.pred_noche_nuboso_lluvia);
    }

    @Test
    public void aTwoSlotBeachWithOnePredictionShowsItAndAPlaceholder() throws Exception {
        // Drops every playa insert except the one containing 'Poco nuboso', leaving a single beach
        // prediction.
        installWeatherApp(line -> !line.startsWith("INSERT INTO playa") || line.contains("'Poco nuboso'"));
        View beach = large(widget(3, "39", "3907501", 2, 0, false));
        assertEquals("Mié 16", text(beach, 0, R.id.widget_dia));
        assertEquals("-", text(beach, 1, R.id.widget_dia));
    }

    @Test
    public void withoutTheWeatherAppEverySlotIsAPlaceholder() throws Exception {
        // No source is installed, so every beach and forecast value is a placeholder and the wind
        // view is hidden.
        View beach = large(widget(3, "39", "3907501", 2, 0, false));
        assertEquals("UV -", text(beach, 1, R.id.widget_uv));
        assertEquals(View.GONE, slot(beach, 1).findViewById(R.id.widget_viento).getVisibility());
        View forecast = large(widget(1, "28", "28079", 2, 0, false));
        assertEquals("-%", text(forecast, 0, R.id.widget_prob));
        assertEquals("-º/-º", text(forecast, 1, R.id.widget_temp));
    }

    @Test
    public void iconsFollowTheSkyWindAndSwellTexts() {
        // Sky texts match case-sensitively: "Nuboso" has a night variant, "Cubierto" does not, and
        // lowercase "nuboso" is not found. Unknown wind or swell text, or null, maps to 0.
        assertEquals(R.drawable.pred_noche_nuboso, WeatherIcons.getSkyIcon("Nuboso", true));
        assertEquals(R.drawable.pred_cubierto, WeatherIcons.getSkyIcon("Cubierto", true));
        assertEquals(R.drawable.pred_muy_nuboso_tormenta, WeatherIcons.getSkyIcon("Muy nuboso con tormenta", false));
        assertEquals(R.drawable.pred_no_disponible, WeatherIcons.getSkyIcon("nuboso", false));
        assertEquals(R.drawable.viento_fuerte, WeatherIcons.getWindIcon("FUERTE"));
        assertEquals(0, WeatherIcons.getWindIcon(null));
        assertEquals(0, WeatherIcons.getWaveIcon("debil"));
    }
}

/*
 * Builds WidgetConfigAdapter from a list of Region favourites, or from null, and checks every row:
 * its tipo, whether it is a preset header, its view type, whether it is enabled and what its view
 * shows. Favourites are grouped under fixed headers by their Region type. The tipo 5 and 9 rows
 * are always present and enabled, and a disabled row stands in for each type that has no
 * favourite.
 */
package com.pelsafen.weather.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelsafen.uri.model.Region;
import com.pelsafen.weather.widgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The type list: headers before their rows, location rows under the forecast and station headers,
 * and a disabled row for each type the weather app has no favourite of.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The code is set to the name so each test region is distinct with a single argument.
     */
    private static Region region(int type, String name) {
        Region region = new Region();
        region.setType(type);
        region.setName(name);
        region.setCode(name);
        return region;
    }

    @Test
    public void rowsAreOrderedUnderTheirHeadersAndOnlyRealChoicesAreEnabled() {
        Region toledo = region(1, "Toledo");
        Region cadiz = region(3, "Cádiz");
        Region avila = region(1, "Ávila");
        // The favourites are passed with mixed types and out of header order, so the grouping has
        // to come from the adapter.
        WidgetConfigAdapter adapter = new WidgetConfigAdapter(context, Arrays.asList(toledo, cadiz, avila));

        // Each pair is tipo and preset flag. The rows are header 1, the tipo 5 row, Toledo and
        // Ávila in input order, header 2, the tipo 9 row, a disabled tipo 2 row because there is
        // no type 2 favourite, header 3, and Cádiz.
        int[][] expected = {{1, 1}, {5, 0}, {1, 0}, {1, 0}, {2, 1}, {9, 0}, {2, 0}, {3, 1}, {3, 0}};
        boolean[] enabled = {false, true, true, true, false, true, false, false, true};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            WidgetTipoItem item = (WidgetTipoItem) adapter.getItem(i);
            assertEquals(expected[i][0], item.tipo);
            assertEquals(expected[i][1] == 1, item.preset);
            assertEquals(enabled[i], adapter.isEnabled(i));
            // Headers use view type 0 and choosable rows use view type 1, so views are recycled
            // only between rows of the same kind.
            assertEquals(item.preset ? 0 : 1, adapter.getItemViewType(i));
        }
        // Rows keep the very Region objects passed in, and Toledo stays ahead of Ávila, so
        // same-type favourites are not sorted by name.
        assertSame(toledo, ((WidgetTipoItem) adapter.getItem(2)).widget);
        assertSame(avila, ((WidgetTipoItem) adapter.getItem(3)).widget);
        assertSame(cadiz, ((WidgetTipoItem) adapter.getItem(8)).widget);

        FrameLayout parent = new FrameLayout(context);
        TextView disabled = adapter.getView(6, null, parent).findViewById(android.R.id.text1);
        assertEquals(context.getString(R.string.widget_conf_desactivado), disabled.getText().toString());
        assertEquals(Typeface.ITALIC, disabled.getTypeface().getStyle());
        assertFalse(adapter.getView(6, null, parent).findViewById(R.id.seleccionado).isEnabled());
        TextView header = adapter.getView(4, null, parent).findViewById(android.R.id.text1);
        // Row 4 is the second header, shown with the widget_conf_tipo_datos text.
        assertEquals(context.getString(R.string.widget_conf_tipo_datos), header.getText().toString());
        assertTrue(adapter.getView(1, null, parent).findViewById(R.id.seleccionado).isEnabled());
    }

    @Test
    public void withoutFavouritesOnlyTheLocationRowsCanBeChosen() {
        // Null is accepted as no favourites, giving 8 rows: 3 headers, the tipo 5 and 9 rows, and
        // one disabled row for each of the 3 types.
        WidgetConfigAdapter adapter = new WidgetConfigAdapter(context, null);
        assertEquals(8, adapter.getCount());
        int enabledRows = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isEnabled(i)) {
                enabledRows++;
                int tipo = ((WidgetTipoItem) adapter.getItem(i)).tipo;
                assertTrue(tipo == 5 || tipo == 9);
            }
        }
        assertEquals(2, enabledRows);
    }
}

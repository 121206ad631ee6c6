/*
 * Test base class that acts as the device and launcher. It keeps a static widget-id counter, binds
 * ids to providers in Robolectric's AppWidgetManager with the configure activity read from each
 * provider's meta-data XML, and builds the launcher's configure intent from that binding. It also
 * seeds the weather app from the stub SQL and reads or writes widget rows through the ORMLite
 * helper. Tests must call bindWidget before configureIntent, and the After hook closes the helper
 * after every test. The view helpers find a rendered widget's slots through the ids in
 * WidgetViewBuilder.DATO_IDS.
 */
package com.pelsafen.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsafen.weather.db.DatabaseHelper;
import com.pelsafen.weather.db.Widget;
import com.pelsafen.weather.widget.WidgetViewBuilder;
import com.pelsafen.weather.widgets.R;
import com.pelsafen.weather.widgetstyle.WidgetStyles;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import weatherapp.WeatherApp;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as the phone and its launcher: binding widgets, idling the main thread,
 * reaching the app's database and reading what a widget shows.
 */
public abstract class Phone {

    /**
     * Static and only ever incremented, so each bindWidget call in the same class loader gets an
     * id not bound before; the first one is 100.
     */
    private static int nextWidgetId = 100;

    protected final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test in every subclass; clearing the helper after closing it makes the next
     * database() call build a new DatabaseHelper instead of returning the closed one.
     */
    @After
    public void closeDatabase() {
        database().close();
        OpenHelperManager.setHelper(null);
    }

    /**
     * Runs everything queued on the main looper, so posted work such as fragment transactions has
     * finished before a test inspects the result.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected DatabaseHelper database() {
        // Returns the helper that OpenHelperManager holds, which is the one closeDatabase later
        // closes and clears.
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /** Installs the weather app with its tables and no rows, as before it has fetched any data. */
    protected static void installEmptyWeatherApp() throws Exception {
        // Keeps the schema lines and drops every other line, so the tables exist but hold no rows.
        installWeatherApp(line -> line.startsWith("CREATE TABLE"));
    }

    /** Installs the weather app with only the lines of stubs/weatherapp.sql that keep accepts. */
    protected static void installWeatherApp(Predicate<String> keep) throws Exception {
        // The filtered lines go to a temporary file whose path reaches WeatherApp.install through
        // the weatherapp.data system property.
        Path data = Files.createTempFile("weatherapp", ".sql");
        Files.write(data, Files.readAllLines(Paths.get("stubs/weatherapp.sql")).stream()
                .filter(keep).collect(Collectors.toList()));
        System.setProperty("weatherapp.data", data.toString());
        WeatherApp.install();
        // Cleared as soon as install returns, so the property does not stay set for later installs
        // in the same test run.
        System.clearProperty("weatherapp.data");
    }

    /** Binds a new widget id to the provider, with the configure activity of its provider XML. */
    protected int bindWidget(Class<?> provider) throws Exception {
        ComponentName component = new ComponentName(context, provider);
        ActivityInfo receiver = context.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA);
        XmlResourceParser xml = receiver.loadXmlMetaData(context.getPackageManager(),
                AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips the document-start events until the first element, the widget provider element,
        // because attributes can only be read on a start tag.
        while (xml.getEventType() != XmlPullParser.START_TAG) {
            xml.next();
        }
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = component;
        // The XML holds only the configure activity's class name, so it is paired with this app's
        // package name to form the component that configureIntent later targets.
        info.configure = new ComponentName(context.getPackageName(),
                xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
        int id = nextWidgetId++;
        // Recording the info against the id is what lets getAppWidgetInfo(id) return it in
        // configureIntent.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(id, info);
        return id;
    }

    /** The intent that the launcher sends to configure a widget it has just bound. */
    protected Intent configureIntent(int id) {
        // Reads the configure component stored by bindWidget, so the id must have been bound
        // first; for an unbound id getAppWidgetInfo gives null and this call throws.
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(AppWidgetManager.getInstance(context).getAppWidgetInfo(id).configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    /** Saves a configured widget's row as the configuration flow does. */
    protected Widget saveWidget(int id, int tipo, String codigoPadre, String codigo, String nombre,
            int numero, int dia, boolean tarde, int fondo) throws Exception {
        // Builds the row as it stands after configuration, with configurado set, so the configure
        // activity treats the id as an existing widget.
        Widget widget = new Widget();
        widget.setAppWidgetId(id);
        widget.setTipo(tipo);
        widget.setCodigoPadre(codigoPadre);
        widget.setCodigo(codigo);
        widget.setNombre(nombre);
        widget.setNumero(numero);
        widget.setDia(dia);
        widget.setTarde(tarde);
        widget.setEstilo(WidgetStyles.createStyle(context, fondo));
        widget.setConfigurado(true);
        // The style row is written first so it has its id before the widget row that points to it
        // is written; createOrUpdate overwrites rows that already exist instead of failing.
        database().getEstiloDao().createOrUpdate(widget.getEstilo());
        database().getWidgetDao().createOrUpdate(widget);
        return widget;
    }

    /** The view that fills a widget's slot. */
    protected static View slot(View widget, int slot) {
        // Each slot is a container whose first child is the view that fills it; an empty slot
        // gives null here, and a slot index past DATO_IDS throws.
        return ((ViewGroup) widget.findViewById(WidgetViewBuilder.DATO_IDS[slot])).getChildAt(0);
    }

    protected static String text(View widget, int slot, int viewId) {
        // Looks up viewId only inside the given slot, so the same id can be read separately from
        // each slot.
        return ((TextView) slot(widget, slot).findViewById(viewId)).getText().toString();
    }

    protected static String title(View widget) {
        return ((TextView) widget.findViewById(R.id.widget_titulo)).getText().toString();
    }

    /** How many slots of a widget are filled. */
    protected static int slots(View widget) {
        int slots = 0;
        for (int slotId : WidgetViewBuilder.DATO_IDS) {
            ViewGroup slot = widget.findViewById(slotId);
            // Containers missing from this widget's layout or with no children are not counted, so
            // smaller layouts give a lower count instead of failing.
            slots += slot != null && slot.getChildCount() > 0 ? 1 : 0;
        }
        return slots;
    }
}

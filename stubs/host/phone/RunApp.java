/*
 * The README's run: the phone that Robolectric simulates, with the companion weather app installed,
 * starts MainWidgetActivity from its launcher intent and prints what the screen shows.
 */
package phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsafen.weather.widgets.MainWidgetActivity;
import com.pelsafen.weather.widgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherapp.WeatherApp;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        WeatherApp.install();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        AppCompatActivity activity = Robolectric.buildActivity(MainWidgetActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println((i == pager.getCurrentItem() ? "[" : " ") + tabs.getTabAt(i).getText()
                    + (i == pager.getCurrentItem() ? "]" : " "));
        }
        ViewGroup lines = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.textos);
        for (int i = 0; i < lines.getChildCount(); i++) {
            System.out.println("  " + ((TextView) lines.getChildAt(i)).getText());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("** " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }
}

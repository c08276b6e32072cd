/*
 * Starts the app through the launch intent the manifest declares. It prints the activity, the
 * loaded URL, the bar title and the menu titles, then checks each against the expected start
 * screen. optionsMenu is shared with the other tests, which use it to press menu items the way the
 * user would.
 */
package com.priretro.mbodro.downloadHD;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app as the launcher does and prints what its screen holds; the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The options menu the activity built when it became visible, as its window holds it.
     */
    static Menu optionsMenu(Activity activity) {
        // getPanelState is a hidden method of the window; the false argument asks for the existing
        // options panel, not a new one.
        Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        // menu is a private field of the panel state.
        return ReflectionHelpers.getField(panel, "menu");
    }

    @Test
    public void launcherOpensBundledPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded from the intent's component name, so the test follows whatever the
        // manifest marks as the launcher; the assertion below pins it to Custompage329311.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        String url = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
        CharSequence title = ((SherlockActivity) activity).getSupportActionBar().getTitle();
        Menu menu = optionsMenu(activity);
        System.out.println("Activity: " + launcher.getSimpleName());
        System.out.println("WebView: " + url);
        System.out.println("Action bar: " + title);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }

        assertEquals(Custompage329311.class, launcher);
        assertEquals("file:///android_asset/Custompage329311/index.html", url);
        // The shadow only records the URL, so opening the asset proves the bundled page really
        // exists; a missing file throws IOException.
        activity.getAssets().open("Custompage329311/index.html").close();
        assertEquals("Download HD", title);
        assertEquals("Refresh", menu.findItem(R.id.refresh).getTitle());
    }
}

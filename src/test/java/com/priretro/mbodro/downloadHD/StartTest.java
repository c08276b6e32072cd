package com.priretro.mbodro.downloadHD;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app as the launcher does and prints what its screen holds; the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensBundledPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        String url = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
        CharSequence title = ((SherlockActivity) activity).getSupportActionBar().getTitle();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.println("Activity: " + launcher.getSimpleName());
        System.out.println("WebView: " + url);
        System.out.println("Action bar: " + title);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }

        assertEquals(Custompage329311.class, launcher);
        assertEquals("file:///android_asset/Custompage329311/index.html", url);
        activity.getAssets().open("Custompage329311/index.html").close();
        assertEquals("Download HD", title);
        assertEquals("Refresh", menu.findItem(R.id.refresh).getTitle());
    }
}

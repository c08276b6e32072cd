/*
 * Robolectric tests of the bar colour set from a stored theme id and of the About menu item. Each
 * test writes its preference before building the activity, because the theme is read while the
 * activity starts. barColour reads the colour straight from the framework's action bar view rather
 * than asking the helper.
 */
package com.priretro.mbodro.downloadHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActionBarHelperTest {

    private static final int CLASSIC = 0xFF333333;

    private static int barColour(Activity activity) {
        // The container has no id in the app's R, so its id is looked up by name in the android
        // package.
        View container = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        // mBackground is a private field of View; the cast fails if the bar's background is not a
        // plain colour.
        return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
    }

    private static void storeThemeId(int themeId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("theme_id", themeId).commit();
    }

    @Test
    public void aboutItemShowsNameAndVersion() {
        Custompage329313 activity = Robolectric.buildActivity(Custompage329313.class).setup().get();
        assertTrue(StartTest.optionsMenu(activity).performIdentifierAction(R.id.about, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Download HD", shadowOf(dialog).getTitle());
        assertEquals("Version 1.0", shadowOf(dialog).getMessage());
    }

    @Test
    public void barIsClassicWithoutStoredTheme() {
        Custompage329311 activity = Robolectric.buildActivity(Custompage329311.class).setup().get();
        assertEquals(CLASSIC, barColour(activity));
    }

    @Test
    public void storedThemeColoursBarAgainOnEveryStart() {
        storeThemeId(1);
        ActivityController<Custompage329311> controller = Robolectric.buildActivity(Custompage329311.class).setup();
        assertEquals(0xFF1B5E20, barColour(controller.get()));

        // Stopping, painting the bar CLASSIC and starting again shows that the stored theme is
        // applied again in onStart, not only at creation.
        controller.stop();
        controller.get().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(CLASSIC));
        controller.start();
        assertEquals(0xFF1B5E20, barColour(controller.get()));
    }

    @Test
    public void storedThemeOutsideArrayLeavesClassicBar() {
        // 3 lies outside theme_colors, so refreshTheme's bounds check leaves the bar as it was.
        storeThemeId(3);
        Custompage329311 activity = Robolectric.buildActivity(Custompage329311.class).setup().get();
        assertEquals(CLASSIC, barColour(activity));
    }
}

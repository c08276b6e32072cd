/*
 * Static helpers that the activities call to colour their action bar, to add the shared menu items
 * and to act on the About item. The theme is an int kept in the default shared preferences under
 * "theme_id". readThemeId fetches it, and applyTheme or refreshTheme turns it into a bar colour
 * from the theme_colors array, so the id must be read before it is applied. handleMenuItem answers
 * About through Activity.showDialog(0), which works only if the activity's onCreateDialog builds a
 * dialog for id 0.
 */
package com.priretro.mbodro.downloadHD;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar look, stored theme and the app's common menu items, shared by the activities.
 */
public class ActionBarHelper {

    /**
     * Gives the colour of a named look: the colour resource of that name.
     */
    public static class ThemeResolver {
        public int resolve(Context context, String name) {
            // getIdentifier gives 0 when the package has no colour of that name, and getColor(0)
            // then throws Resources.NotFoundException.
            int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
            return context.getResources().getColor(id);
        }
    }

    public static void setupActionBar(ActionBar actionBar, boolean homeAsUp, int color) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * The theme id stored under "theme_id" in the default preferences, or -1 when none is stored.
     */
    public static int readThemeId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_id", -1);
    }

    public static void applyTheme(Activity activity, ActionBar actionBar, int themeId) {
        refreshTheme(actionBar, themeId);
    }

    /**
     * A theme id is an index into R.array.theme_colors; -1 or an id outside it leaves the bar as
     * it is.
     */
    public static void refreshTheme(ActionBar actionBar, int themeId) {
        // The array is read through the bar's themed context and must be recycled once the colour
        // is taken.
        TypedArray colors = actionBar.getThemedContext().getResources().obtainTypedArray(R.array.theme_colors);
        // With the default -1 from readThemeId, or an id at or past the array's length, no colour
        // is set and the bar keeps its current background.
        if (themeId >= 0 && themeId < colors.length()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(colors.getColor(themeId, 0)));
        }
        colors.recycle();
    }

    public static void inflateCommonItems(MenuInflater menuInflater, Menu menu) {
        menuInflater.inflate(R.menu.common_menu, menu);
    }

    /**
     * About shows dialog 0; any other item is left to the caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        return false;
    }
}

/*
 * Stand-in for the ad banner: no ad network is part of this build, so no banner is added and the
 * lifecycle calls do nothing.
 */
package com.priretro.mbodro.downloadHD;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBannerManager {

    public static void attachBanner(Activity activity, LinearLayout layout, AdConfig.AdPosition position) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }
}

/*
 * Stand-in for the ad network's start-up: no ad network is part of this build, so there is nothing
 * to start.
 */
package com.priretro.mbodro.downloadHD;

import android.content.Context;

public class AdInitializer {

    public static void init(Context context) {
    }
}

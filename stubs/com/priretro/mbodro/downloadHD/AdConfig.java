/*
 * Stand-in for the ad layer's settings: no ad network is part of this build.
 */
package com.priretro.mbodro.downloadHD;

public class AdConfig {

    /**
     * Where a banner goes; NONE adds no banner.
     */
    public enum AdPosition {
        NONE
    }
}

package com.belletra.jsbc.config;

/**
 * Debug switches of the race, all off.
 */
public class Console {
    public static boolean canShowRaceInfo() {
        return false;
    }

    public static boolean canTouchPause() {
        return false;
    }
}

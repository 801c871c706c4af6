/*
 * Static holders for report data: the current screen name, the total play time summed over
 * playBegin/playPause pairs, and the player level, taken as the number of cars owned.
 */
package com.belletra.jsbc.report;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/** Screen name, play time and player level for the reports. */
public class ReportHelper {
    public static boolean isNewPlayer;
    public static boolean isFirstRace;

    private static String sActivityName;
    private static long sBegin;
    private static long sPlayTime;

    public static void setActivityName(Activity a) {
        setActivityName(a.getClass().getSimpleName());
    }

    public static void setActivityName(String name) {
        sActivityName = name;
    }

    public static void playBegin() {
        sBegin = SystemClock.uptimeMillis();
    }

    public static void playPause() {
        // Adds the time since the last playBegin. uptimeMillis stops while the device is in deep
        // sleep, so sleep does not count as play.
        sPlayTime += SystemClock.uptimeMillis() - sBegin;
        Log.d("Report", "play time " + sPlayTime + " ms, last screen " + sActivityName);
    }

    /** The number of cars owned. */
    public static int getPlayerLv() {
        return PlayerInfo.car == null ? 0 : PlayerInfo.car.size();
    }
}

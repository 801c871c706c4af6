/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: the control
 * of the stand-in itself. Loads answer "no fill" unless a test calls setFill(true); every callback
 * is posted to the main looper, never run inline.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdsStandIn {

    public static final String DOMAIN = "com.google.android.gms.ads";

    private static volatile boolean fill;

    private AdsStandIn() {
    }

    public static void setFill(boolean fill) {
        AdsStandIn.fill = fill;
    }

    public static boolean isFill() {
        return fill;
    }

    /** Runs the callback later on the main looper. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The error a load gets while fill is off. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", DOMAIN);
    }
}

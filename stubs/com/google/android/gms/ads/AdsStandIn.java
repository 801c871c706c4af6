/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: the control
 * of the stand-in itself. Loads answer "no fill" unless a test calls setFill(true); every callback
 * is posted to the main looper, never run inline.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class AdsStandIn {

    public static final String DOMAIN = "com.google.android.gms.ads";

    private static volatile boolean fill;

    private AdsStandIn() {
    }

    public static void setFill(boolean fill) {
        AdsStandIn.fill = fill;
    }

    /** Runs the callback later on the main looper. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Answers a load later: filled with fill on, else failed with the no-fill error. */
    public static void answerLoad(final Runnable filled, final Consumer<LoadAdError> failed) {
        final boolean filling = fill;
        post(() -> {
            if (filling) {
                filled.run();
            } else {
                failed.accept(new LoadAdError(3, "No fill.", DOMAIN));
            }
        });
    }

    /** Posts one full-screen event. The callback is read when the post runs: callers may set it after show(). */
    public static void postFullScreen(final Supplier<FullScreenContentCallback> callback, final Consumer<FullScreenContentCallback> event) {
        post(() -> {
            FullScreenContentCallback current = callback.get();
            if (current != null) {
                event.accept(current);
            }
        });
    }
}

package com.belletra.jsbc.config;

import android.content.Context;

/** Race tuning. The fields hold their values from class init, so a race works without init(). */
public class ExtConfig {
    /** Tilt steering: degrees of tilt times this give the steering. */
    public static float rotateMulit = 0.5f;
    /** Tilt below this many degrees is ignored. */
    public static float startRotateDegree = 6f;
    /** Tilt is capped at this many degrees. */
    public static float maxRotateDegree = 40f;
    /** Share of the distance to the target position moved per step, 0..1. */
    public static float moveDamping = 0.2f;

    public static void init(Context context) {
        rotateMulit = 0.5f;
        startRotateDegree = 6f;
        maxRotateDegree = 40f;
        moveDamping = 0.2f;
    }
}

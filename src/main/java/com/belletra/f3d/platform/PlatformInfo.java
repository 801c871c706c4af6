/*
 * Lazily creates one shared holder of the system display metrics and exposes the density and the
 * pixel width and height.
 */
package com.belletra.f3d.platform;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size and density.
 */
public class PlatformInfo {
    private static PlatformInfo sSingleton;
    private final DisplayMetrics mMetrics;

    private PlatformInfo() {
        // Resources.getSystem gives the system's default metrics, not those of a particular
        // activity or window.
        mMetrics = Resources.getSystem().getDisplayMetrics();
    }

    public static synchronized PlatformInfo getSingleton() {
        if (sSingleton == null) {
            sSingleton = new PlatformInfo();
        }
        return sSingleton;
    }

    public float getScreenDensity() {
        return mMetrics.density;
    }

    public int getScreenWidth() {
        return mMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return mMetrics.heightPixels;
    }
}

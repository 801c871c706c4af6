/*
 * Caches the screen width in pixels, read from the context's display metrics on init.
 */
package com.belletra.jsbc.constant;

import android.content.Context;

public class Constant {
    public static int screenWidthPx;

    public static void init(Context context) {
        screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
    }
}

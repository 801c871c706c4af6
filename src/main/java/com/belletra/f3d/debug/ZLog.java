/*
 * Thin wrapper that forwards a tagged debug line to android Log.
 */
package com.belletra.f3d.debug;

import android.util.Log;

/** Tagged debug log. */
public class ZLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

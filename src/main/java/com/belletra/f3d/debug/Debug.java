/*
 * Times work by tag and logs the result through WLog. Its assertions always log a warning but
 * throw only when Config3D.debug is set.
 */
package com.belletra.f3d.debug;

import android.os.SystemClock;

import com.belletra.f3d.config.Config3D;

import java.util.HashMap;

/** Timing by tag and assertions that only throw while Config3D.debug is on. */
public class Debug {
    private static final HashMap<String, Long> sStarts = new HashMap<>();

    public static synchronized void startProfiling(String tag) {
        sStarts.put(tag, SystemClock.uptimeMillis());
    }

    public static synchronized void endProfiling(String tag) {
        // Removing the start pairs each startProfiling with one end. An end without a start, or a
        // second end, logs nothing.
        Long start = sStarts.remove(tag);
        if (start != null) {
            WLog.d(tag + " took " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }

    public static void assertNotNull(Object o) {
        assertTrue(o != null);
    }

    public static void assertTrue(boolean b) {
        if (!b) {
            WLog.w("assertion failed");
            if (Config3D.debug) {
                throw new RuntimeException("assertion failed");
            }
        }
    }
}

/*
 * Writes one debug line with the runtime's total, free and max heap bytes, prefixed by the owner
 * class's simple name.
 */
package com.belletra.jsbc.debug;

import android.content.Context;

import com.belletra.f3d.debug.WLog;

/** Logs the memory of the VM once. */
public class MemProfilingWindow {
    public static void enable(Context context, Class<?> owner) {
        Runtime rt = Runtime.getRuntime();
        WLog.d(owner.getSimpleName() + " memory total " + rt.totalMemory() + " free " + rt.freeMemory()
                + " max " + rt.maxMemory());
    }
}

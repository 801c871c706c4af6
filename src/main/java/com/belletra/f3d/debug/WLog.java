package com.belletra.f3d.debug;

import android.util.Log;

/** Engine log: d for trace lines, w for warnings. */
public class WLog {
    private static final String TAG = "WLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}

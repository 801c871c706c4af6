/*
 * One shared Handler on the main looper, for posting work to the UI thread.
 */
package com.belletra.f3d.util;

import android.os.Handler;
import android.os.Looper;

public class WooUtils {
	public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
}

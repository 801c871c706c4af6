/*
 * Callback for the uncaught-exception handler that logs the thread name and exception as a WLog
 * warning.
 */
package com.belletra.jsbc.main;

import com.belletra.f3d.debug.ExceptionHandler;
import com.belletra.f3d.debug.WLog;

public class UncaughtExceptionCallBack implements ExceptionHandler.CallBack {
    @Override
    public void onUncaughtException(Thread thread, Throwable ex) {
        WLog.w("uncaught in " + thread.getName() + ": " + ex);
    }
}

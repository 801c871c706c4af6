package com.belletra.f3d.debug;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, tells the callback and hands it on to the handler that was
 * installed before this one. It never ends the process itself.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    public interface CallBack {
        void onUncaughtException(Thread thread, Throwable ex);
    }

    private final Thread.UncaughtExceptionHandler mPrevious;
    private CallBack mCallBack;

    public ExceptionHandler(Context context) {
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("ExceptionHandler", "uncaught exception in " + t.getName(), e);
        if (mCallBack != null) {
            mCallBack.onUncaughtException(t, e);
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}

/*
 * Stand-in for the analytics SDK's core library (small working replacement): hands out the
 * application context.
 */
package com.transsion.core;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public final class CoreUtil {

    private static Context context;

    private CoreUtil() {
    }

    /**
     * The process's current Application, else the context given to init.
     */
    public static Context getContext() {
        Application application = ActivityThread.currentApplication();
        return application != null ? application : context;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}

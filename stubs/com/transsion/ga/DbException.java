/*
 * Stand-in for the analytics SDK (small working replacement): a failed event-store call.
 */
package com.transsion.ga;

import android.util.Log;

import athena.lib.core.log.LogUtil;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }

    public static void report(DbException e) {
        LogUtil.LOG.e(Log.getStackTraceString(e));
    }
}

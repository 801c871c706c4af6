/*
 * Stand-in for the analytics SDK's core library (small working replacement): app package facts.
 */
package com.transsion.core.utils;

import android.content.Context;

import com.transsion.core.CoreUtil;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The app's versionName, or "" when there is none.
     */
    public static String getVersionName() {
        try {
            Context context = CoreUtil.getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Stand-in for the analytics SDK's core library (small working replacement): device facts.
 */
package com.transsion.core.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The SIM's MCC+MNC, e.g. "46001", or "" when there is no SIM. Never null.
     */
    public static String getSimOperator() {
        try {
            TelephonyManager manager = (TelephonyManager) CoreUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}

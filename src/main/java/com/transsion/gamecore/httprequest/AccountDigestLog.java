package com.transsion.gamecore.httprequest;

import android.content.Context;

import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Receives the account digest at start-up and logs its size.
 */
public class AccountDigestLog {

    public static void logSize(Context context, byte[] digest) {
        GameSDKUtils.LOG.i("Account digest size " + digest.length);
    }
}

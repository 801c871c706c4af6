package com.transsion.gamecore.httprequest;

import android.content.Context;

import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Receives the account digest at start-up and logs its size.
 */
public class HelloWorld {

    public static void hi(Context context, byte[] digest) {
        GameSDKUtils.LOG.i("Account digest size " + digest.length);
    }
}

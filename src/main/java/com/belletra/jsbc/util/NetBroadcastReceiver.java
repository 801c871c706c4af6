/*
 * Logs every broadcast it receives, with the intent's toString, under its own tag, and does
 * nothing else.
 */
package com.belletra.jsbc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Network change receiver; nothing registers it. */
public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NetBroadcastReceiver", "onReceive " + intent);
    }
}

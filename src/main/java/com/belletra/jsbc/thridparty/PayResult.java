package com.belletra.jsbc.thridparty;

import android.content.Context;

import com.belletra.f3d.debug.WLog;

/**
 * Result of a Fee purchase; reason is 0 for a payment the billing backend left unpaid, 4 for a
 * cancel and 7 for too little gold.
 */
public abstract class PayResult {
    public abstract void paySuccess();

    public void payFail(Context ctx, int reason) {
        WLog.d("pay fail: " + reason);
    }
}

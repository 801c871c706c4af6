/*
 * Stand-in for the billing SDK backend of the game base, which cannot be had here. It keeps the
 * price table and images of Fee_Free, and every payment it is asked for ends unpaid.
 */
package com.belletra.jsbc.thridparty;

import android.app.Activity;

class Fee_GameBase extends Fee_Free {
	Fee_GameBase(Activity context) {
		super(context);
	}

	@Override
	public PaySdkType getType() {
		return PaySdkType.GAME_BASE;
	}

	@Override
	protected void doPay(String orderId, String pointName, int payType, int priceRmb, String payId,
			String desc, boolean needPause, PayResult r) {
		r.payFail(mContext, 0);
	}
}

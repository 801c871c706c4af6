/*
 * Handles a click in the buy-car dialog for one car index. With enough gold it buys through
 * SelectCar's gold path. Otherwise indices 1 to 3 show the not-enough-gold dialog and other
 * indices take the money path. The dialog closes in every case.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.DialogInterface;

import com.belletra.jsbc.view2d.util.Util;

class BuyCarClickListener implements DialogInterface.OnClickListener {

	final SelectCar selectCar;
	final int carIndex;

	BuyCarClickListener(SelectCar selectCar, int carIndex) {
		this.selectCar = selectCar;
		this.carIndex = carIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (Util.hasEnoughGoldToBuy(carIndex)) {
			selectCar.buyCarWithGold(carIndex);
		} else {
			switch (carIndex) {
			case 1:
			case 2:
			case 3:
				selectCar.showGoldNotEnoughDialog("");
				break;
			default:
				selectCar.buyCarWithRmb(carIndex);
				break;
			}
		}
		dialog.dismiss();
	}

}

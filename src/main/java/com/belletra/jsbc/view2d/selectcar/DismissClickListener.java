/*
 * Dialog button listener whose click only dismisses the dialog it is attached to.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final SelectCar selectCar;

	DismissClickListener(SelectCar selectCar) {
		this.selectCar = selectCar;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

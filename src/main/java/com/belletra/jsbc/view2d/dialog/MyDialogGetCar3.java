/*
 * Shows a car-received notice that closes on the back key, on a touch outside the dialog, or on a
 * tap on its background image. Each create inflates a new layout and makes the background's click
 * dismiss the dialog it returns.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.city.huiyiyou.vasjifei.R;

/**
 * 获得车辆对话框
 */
public class MyDialogGetCar3 extends Dialog {
	public MyDialogGetCar3(Context context, int theme) {
		super(context, theme);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public MyDialogGetCar3 create() {
			// Declared final so the click listener below can capture it.
			final MyDialogGetCar3 dialog = new MyDialogGetCar3(context,R.style.mydialog);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_get_car3,null);
			layout.findViewById(R.id.get_car3_dialog_bg) .setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});		
			dialog.setContentView(layout);
			return dialog;
		}
	}
}

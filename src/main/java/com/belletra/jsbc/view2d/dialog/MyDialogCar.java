/*
 * Builds a car-selection dialog from a fixed layout with optional positive and negative buttons.
 * Each listener set on the Builder is wrapped, so a click first calls it with the dialog and the
 * matching button constant and then dismisses the dialog. Outside touches do not close the dialog,
 * but the back key still cancels it, since nothing here turns that off.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.city.huiyiyou.vasjifei.R;

/**
 * 选车对话框
 */
public class MyDialogCar extends Dialog {

	public MyDialogCar(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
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
		/**
		 * Either may be null; a null listener leaves its button with no click handler.
		 */
		private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private View layout;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the positive button listener
		 */
		public Builder setPositiveButton(OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button listener
		 */
		public Builder setNegativeButton(OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Create the custom dialog
		 */
		public MyDialogCar create(int type) {
			final MyDialogCar dialog = new MyDialogCar(context, R.style.mydialog);
			// Must run before the listeners are attached, because it inflates the layout they are
			// looked up in.
			setContentView(type, dialog);
			
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.car_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before dismiss, so it is called while the dialog is
						// still showing.
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			}
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.car_negativeButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
						dialog.dismiss();
					}
				});
			}
			return dialog;
		}

		/**
		 * Inflates a new layout on each call and stores it in the builder, so each create gets its
		 * own views.
		 */
		private void setContentView(int type, Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_car_test, null);

			dialog.setContentView(layout);
		}
	}
}

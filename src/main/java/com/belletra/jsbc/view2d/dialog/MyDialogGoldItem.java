/*
 * Builds a gold purchase dialog that shows caller-supplied text with optional confirm and cancel
 * buttons. The Builder takes the text up front. create inflates a new layout and sets the text. It
 * then wraps each listener that was set, so a click calls it with the dialog and button constant
 * and then dismisses. Outside touches do not close the dialog, but the back key still cancels it.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.city.huiyiyou.vasjifei.R;

/**
 * gold收费
 */
public class MyDialogGoldItem extends Dialog {
	public MyDialogGoldItem(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class Builder {
		private Context context;
		private OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;
		/**
		 * Shown as given in the dialog's text view each time create runs.
		 */
		private String text;

		public Builder(Context context, String text) {
			this.context = context;
			this.text = text;
		}

		/**
		 * Set the positive button listener
		 */
		public Builder setPositiveButton(OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public MyDialogGoldItem create() {
			final MyDialogGoldItem dialog = new MyDialogGoldItem(context,R.style.mydialog);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_gold, null);

			TextView txt = (TextView) layout.findViewById(R.id.game_gold_buy_text);
			txt.setText(text);
			
			// A null listener leaves its button with no click handler, so that button does
			// nothing.
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.game_gold_positive).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
								dialog.dismiss();
							}
						});
			}
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.game_gold_negative).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
								dialog.dismiss();
							}
						});
			}
			// The content is set after the text and listeners, once the layout is complete.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}

/*
 * Builds an in-game purchase prompt in one of three layouts chosen by a type number, with optional
 * confirm and cancel buttons. create inflates the chosen layout first. It then wires each listener
 * so a click calls it with the dialog and the button constant before dismissing. Neither back nor
 * an outside touch cancels the dialog, so with no listener set nothing here closes it.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.city.huiyiyou.vasjifei.R;

/**
 * 游戏内购买提示
 */
public class MyDialogGameBuy extends Dialog {

	public MyDialogGameBuy(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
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
		private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private LinearLayout layout;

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
		public MyDialogGameBuy create(int type) {
			final MyDialogGameBuy dialog = new MyDialogGameBuy(context, R.style.mydialog);
			// Must come first, because the button lookups below search the layout it stores.
			setContentView(type, dialog);
			
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.game_buy_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before dismiss, so it is called while the dialog is
						// still showing.
						positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			}
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.game_buy_negativeButton).setOnClickListener(new View.OnClickListener() {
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
		 * Maps type 1, 2 or 3 to its layout and throws RuntimeException for any other value, such
		 * as 0 or 4. Each layout's root must be a LinearLayout for the cast to work. It must also
		 * contain the button ID of each listener that create wires.
		 */
		private void setContentView(int type, Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (type) {
			case 1:
				layout = (LinearLayout) inflater.inflate(R.layout.dialog_game_buy_item1, null);
				break;
			case 2:
				layout = (LinearLayout) inflater.inflate(R.layout.dialog_game_buy_item2, null);
				break;
			case 3:
				layout = (LinearLayout) inflater.inflate(R.layout.dialog_game_buy_item3, null);
				break;	
			default:
				throw new RuntimeException("type 错误!");
			}
			dialog.setContentView(layout);
		}
	}
}

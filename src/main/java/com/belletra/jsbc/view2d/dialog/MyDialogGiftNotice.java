/*
 * Builds a full-screen gift notice with up to three item rows, each shown only when its count in
 * the supplied map is non-zero. The Builder keeps the map, and create inflates the layout and
 * fills the rows. It then wires the optional get button so a tap calls the listener and dismisses.
 * Neither back nor an outside touch cancels the dialog.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.jsbc.view2d.util.Util;

import java.util.HashMap;

public class MyDialogGiftNotice extends Dialog {
	public MyDialogGiftNotice(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class Builder {
		private Context context;
		private OnClickListener giftGetButton;
		private View layout;
		/**
		 * Must hold Integer values for the keys item1, item2 and item3. A missing key yields null,
		 * and unboxing null into int throws NullPointerException.
		 */
		HashMap<String, Integer> mHashMap;

		public Builder(Context context, HashMap<String, Integer> map) {
			this.context = context;
			this.mHashMap = map;
		}

		public Builder setGiftGetButton(OnClickListener listener) {
			this.giftGetButton = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public MyDialogGiftNotice create() {
			final MyDialogGiftNotice dialog = new MyDialogGiftNotice(context,
					R.style.fullscreen_dialog);
			// Must come first, because the get button lookup below searches the layout it stores.
			setContentView(dialog);

			if (giftGetButton != null) {
				layout.findViewById(R.id.gift_dialog_get)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reports BUTTON_NEGATIVE as the button constant, then dismisses
								// once the listener returns.
								giftGetButton.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
								dialog.dismiss();
							}
						});
			}
			return dialog;
		}

		private void setContentView(Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_nromal_gift, null);

			int item1_num = mHashMap.get("item1");
			int item2_num = mHashMap.get("item2");
			int item3_num = mHashMap.get("item3");

			// Example: counts 3, 0 and 5 show rows one and three, passing each count to
			// Util.showNum with that row's number container, and hide row two with GONE so it
			// takes no space.
			if (item1_num != 0) {
				layout.findViewById(R.id.gift_item1).setVisibility(View.VISIBLE);
				Util.showNum((ViewGroup) layout.findViewById(R.id.gift_item1_num), context, item1_num, 1);

			} else {
				layout.findViewById(R.id.gift_item1).setVisibility(View.GONE);
			}

			if (item2_num != 0) {
				layout.findViewById(R.id.gift_item2).setVisibility(View.VISIBLE);
				Util.showNum((ViewGroup) layout.findViewById(R.id.gift_item2_num), context, item2_num, 1);
			} else {
				layout.findViewById(R.id.gift_item2).setVisibility(View.GONE);
			}

			if (item3_num != 0) {
				layout.findViewById(R.id.gift_item3).setVisibility(View.VISIBLE);
				Util.showNum((ViewGroup) layout.findViewById(R.id.gift_item3_num), context, item3_num, 1);
			} else {
				layout.findViewById(R.id.gift_item3).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
		}
	}
}

/*
 * A notice dialog made by its Builder. create() inflates the layout, wires the single negative
 * button to the optional listener and then to dismiss, and returns the dialog unshown for the
 * caller to show.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.city.huiyiyou.vasjifei.R;

/**
 * Tells the player that the gold races are still closed.
 */
public class MyDialogMapGoldDisEntryNotice extends Dialog {
	public MyDialogMapGoldDisEntryNotice(Context context, int theme) {
		super(context, theme);
		// Outside touches do not close it. Back still cancels it, since Dialog is cancelable by
		// default and this is left unchanged.
		setCanceledOnTouchOutside(false);
	}

	public static class Builder {
		private Context context;
		private OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setNegativeButton(OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MyDialogMapGoldDisEntryNotice create() {
			final MyDialogMapGoldDisEntryNotice dialog = new MyDialogMapGoldDisEntryNotice(context, R.style.mydialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_map_gold_dis_entry, null);
			layout.findViewById(R.id.gold_dis_entry_negative).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negativeButtonClickListener != null) {
						// The listener receives the dialog and BUTTON_NEGATIVE, like a
						// DialogInterface callback. The dialog is dismissed whether or not a
						// listener is set.
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}

/*
 * A one-shot purchase notice. success_dialog builds, wires and shows it in one call, and it closes
 * on a tap on its background view, on a touch outside it, or on back.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.city.huiyiyou.vasjifei.R;

/**
 * Tells the player that a purchase succeeded; a tap on it closes it.
 */
public class MyDialogSuccessNotice extends Dialog {
	public MyDialogSuccessNotice(Context context, int theme) {
		super(context, theme);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public static void success_dialog(Context ctx) {
		final MyDialogSuccessNotice dialog = new MyDialogSuccessNotice(ctx, R.style.mydialog);
		View layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_success_notice, null);
		// The listener sits on the background view, so a tap anywhere on that view closes the
		// dialog.
		layout.findViewById(R.id.success_notice_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
}

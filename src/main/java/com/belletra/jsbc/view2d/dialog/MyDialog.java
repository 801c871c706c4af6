/*
 * Base dialog with a fixed style that neither the back key nor an outside touch can cancel.
 * Subclasses supply their content through onSetContent.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.city.huiyiyou.vasjifei.R;

public abstract class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, R.style.mydialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This runs before subclass field initializers, so onSetContent must not depend on
		// subclass fields. It must set the content view so that later findViewById calls find
		// their views.
		onSetContent(inflater);
	}

	protected abstract void onSetContent(LayoutInflater inflater);
}

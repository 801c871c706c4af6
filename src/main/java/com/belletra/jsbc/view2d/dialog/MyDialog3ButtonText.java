/*
 * Three-button dialog whose body is a single text message, centered by default. Its layout
 * supplies the button and background IDs that the parent class looks up.
 */
package com.belletra.jsbc.view2d.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.city.huiyiyou.vasjifei.R;

/**
 * 3按钮文字对话框
 */
public class MyDialog3ButtonText extends MyDialog3Button {

	public MyDialog3ButtonText(Context context) {
		super(context);
	}

	public void setTextGravity(int gravity) {
		((TextView) findViewById(R.id.msg)).setGravity(gravity);
	}
	
	public void setTextResource(int id) {
		setText(getContext().getResources().getString(id));
	}

	@Override
	protected void onSetContent(LayoutInflater inflater) {
		// Called from the base constructor before this class's own setup runs, so it relies only
		// on findViewById.
		setContentView(R.layout.dialog_3button_text);
		setTextGravity(Gravity.CENTER);
	}

	public void setText(String string) {
		((TextView) findViewById(R.id.msg)).setText(string);

	}

}

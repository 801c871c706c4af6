/*
 * Gives dialogs a background, a title image, and left, center and right image buttons picked by
 * enum. The subclass's onSetContent runs inside the base constructor and installs the layout,
 * which must contain those button IDs. By default the center button is hidden and the left one
 * dismisses the dialog.
 */
package com.belletra.jsbc.view2d.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.city.huiyiyou.vasjifei.R;

/**
 * 3按钮及背景封装类
 */
public abstract class MyDialog3Button extends MyDialog {
	public static enum Button{
		LEFT,
		RIGHT,
		CENTER
	}
	
	/**
	 * These initializers run after the base constructor has called onSetContent, which is why the
	 * views already exist here.
	 */
	private ImageView mLeftButton = (ImageView) findViewById(R.id.dialog_left_button);
	private ImageView mCenterButton = (ImageView) findViewById(R.id.dialog_center_button);
	private ImageView mRightButton = (ImageView) findViewById(R.id.dialog_right_button);

	public MyDialog3Button(Context context) {
		super(context);

		// 默认只有两个按钮
		mCenterButton.setVisibility(View.GONE);

		setOnClickListener(Button.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();			
			}
		});
	}
	
	/**
	 * The default branch throws for any value not handled. A null index throws
	 * NullPointerException at the switch instead.
	 */
	public ImageView getButton(Button index){
		ImageView button;
		switch (index) {
		case LEFT:
			button = mLeftButton;
			break;
		case RIGHT:
			button = mRightButton;
			break;
		case CENTER:
			button = mCenterButton;
			break;
		default:
			throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u5221utton \u7eeb\u8bf2\u7037\u951b\ufffd "  + index);
		}
		return button;
	}

	public void setBackground(int id) {
		findViewById(R.id.dialog_bg).setBackgroundResource(id);
	}

	public void setButtonVisible(Button index, int visibility) {
		ImageView button = getButton(index);
		button.setVisibility(visibility);
	}

	public void setTitleResource(int id) {
		ImageView title = (ImageView) findViewById(R.id.dialog_title);
		title.setBackgroundResource(id);
	}

	public void setOnClickListener(Button index, android.view.View.OnClickListener listener) {
		getButton(index).setOnClickListener(listener);
	}
}

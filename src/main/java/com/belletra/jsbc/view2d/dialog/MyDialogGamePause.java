/*
 * Builds the in-game pause menu with continue, again and exit buttons. The Builder inflates the
 * layout when it is constructed, and the setters store plain view click listeners. create attaches
 * those listeners, hides the again button when asked, and sets the layout as the dialog's content.
 * Listeners are attached directly, so a click does not dismiss the dialog by itself.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.city.huiyiyou.vasjifei.R;

/**
 * 游戏内暂停界面
 */
public class MyDialogGamePause extends Dialog {

	public MyDialogGamePause(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);//防止触碰出去
		// Neither back nor an outside touch closes it, so one of the button listeners has to call
		// dismiss.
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
		private View.OnClickListener continueButtonClickListener, againButtonClickListener,
				exitButtonOnClickListener, freeButtonOnClickListener;
		/**
		 * Public and built once per Builder, so callers can reach the menu's views before or after
		 * create.
		 */
		public View layout;

		public Builder(Context context) {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_game_pause, null);
		}

		
		/**
		 * Set the continue button listener
		 */
		public Builder setContinueButton(final View.OnClickListener listener) {
			this.continueButtonClickListener = listener;
			return this;
		}

		public Builder setAgainButton(final View.OnClickListener listener) {
			this.againButtonClickListener = listener;
			return this;
		}
		
		public Builder setExitButton(final View.OnClickListener listener) {
			this.exitButtonOnClickListener = listener;
			return this;
		}
		
		public Builder setFreeButton(final View.OnClickListener listener){
			this.freeButtonOnClickListener = listener;
			return this;
		}
		/**
		 * Create the custom dialog
		 */
		public MyDialogGamePause create(boolean showAgain) {
			// A null listener leaves its button with no click handler.
			final MyDialogGamePause dialog = new MyDialogGamePause(context,R.style.mydialog);
			if (continueButtonClickListener != null) {
				layout.findViewById(R.id.dialog_game_continue).setOnClickListener(continueButtonClickListener);
				dialog.dismiss();
			}
			// With showAgain false the again button is hidden and any listener set for it is
			// ignored.
			if(showAgain){
				if (againButtonClickListener != null) {
					layout.findViewById(R.id.dialog_game_again).setOnClickListener(againButtonClickListener);
					dialog.dismiss();
				}
			}
			else {
				layout.findViewById(R.id.dialog_game_again).setVisibility(View.GONE);
			}
			// The exit button stays visible whether or not a listener is set.
			if (exitButtonOnClickListener != null) {
				layout.findViewById(R.id.dialog_game_exit).setOnClickListener(exitButtonOnClickListener);
			}
				
			// The content is set last, after every view change above.
			dialog.setContentView(layout);
			return dialog;
		}

	}
}

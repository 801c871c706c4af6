/*
 * Builds a loading dialog holding a progress bar with a maximum of 100. The Builder inflates the
 * layout once when it is constructed, and create wraps that layout in a dialog that cannot be
 * cancelled. The dialog also swallows the search key, so it stays up until code dismisses it.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.city.huiyiyou.vasjifei.R;

/**
 * 带进度条的Dialog
 */
public class DialogLoading extends Dialog {

	public DialogLoading(Context context, int theme) {
		super(context, theme);
		this.setCancelable(false);
		// Returning true for the search key consumes it. Every other key gets default handling,
		// where back still cannot cancel because of setCancelable(false).
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// keyCode为84表示搜索键
                if (keyCode == KeyEvent.KEYCODE_SEARCH){
                    // don't dismiss
                    return true;
                } 
				return false;
			}
		});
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
		public View layout;
		

		public Builder(Context context) {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.loading, null);
			
		}
		/**
		 * Returns the same view that create places in the dialog, so changes made through it
		 * appear in the dialog.
		 */
		public View getLayout(){
			return layout;
		}
		
		/**
		 * Create the custom dialog
		 */
		public DialogLoading create() {
			DialogLoading dialog = new DialogLoading(context, R.style.loding);
			setContentLayout(dialog);
			return dialog;
		}

		private void setContentLayout(Dialog dialog) {
			ProgressBar progressBar = (ProgressBar) layout
					.findViewById(R.id.progressBar);
			progressBar.setMax(100);

			dialog.setContentView(layout);
		}
	}
}

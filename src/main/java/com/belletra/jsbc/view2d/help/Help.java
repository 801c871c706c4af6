/*
 * Shows a scrollable text screen whose back button records that the privacy policy has been shown,
 * saves player data and closes; until that flag is set, the system back key does nothing. The
 * static Init.Voice flag links back() and onPause, so the shared music keeps playing while this
 * screen finishes, and regaining window focus restarts the music and clears the flag again.
 */
package com.belletra.jsbc.view2d.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.store.Store;

public class Help extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero animation ids turn off the opening transition for this screen.
		this.overridePendingTransition(0, 0);
		setContentView(R.layout.help_activity);
		final TextView tv = (TextView)findViewById(R.id.tv);
		// Without a scrolling movement method the TextView would not scroll text taller than its
		// own height.
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void back(View view) {
		back();
	}
	
	private void back() {
		// Set before finish() so that the onPause that follows skips pausing the music;
		// onWindowFocusChanged clears it again.
		Init.Voice = true;
		PlayerInfo.setPrivacyPolicyShow(true);
		Init.save(getApplicationContext());
		finish();
	}
	
	public void next(View view){
		
	}

	/**
	 * super is never called, so a back press is ignored while the privacy flag is still false.
	 */
	public void onBackPressed() {
		if (PlayerInfo.getPrivacyPolicyShow()) {
			back();
		}
	}

	protected void onPause() {
		WLog.d("main activity on pause");
		Log.i("msg", "onPause()");
		if (!Init.Voice) {
		AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	protected void onResume() {
		WLog.d("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (hasFocus) {

			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void store(View view) {
		startActivity(new Intent(this.getApplicationContext(),
				Store.class));
	}
}

/*
 * Shows the voice, vibration and control-mode settings held in PlayerInfo, writes each change back
 * to PlayerInfo and saves it with Init.save. Init.Voice links back, onPause and
 * onWindowFocusChanged. back sets it so the pause on leaving does not stop the music, and
 * regaining focus restarts the music if needed and clears the flag.
 */
package com.belletra.jsbc.view2d.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.store.Store;

/**
 * Settings: voice, vibration and the control mode. Each change is saved at once.
 */
public class Set extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		CheckBox voice = (CheckBox) findViewById(R.id.set_voice);
		// The saved state is applied before the listener is attached, so opening the screen saves
		// nothing.
		voice.setChecked(PlayerInfo.isVoiceEnable);
		voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean on) {
				PlayerInfo.isVoiceEnable = on;
				if (on) {
					AudioPlayer.getSingleton().enable();
					SoundPlayer.getSingleton().enableSound();
					// Audio and sound are enabled first, then game_2d starts playing with looping
					// on.
					AudioPlayer.getSingleton().play(R.raw.game_2d, true);
				} else {
					AudioPlayer.getSingleton().disable();
					SoundPlayer.getSingleton().disableSound();
				}
				Init.save(Set.this);
			}
		});
		CheckBox vibrate = (CheckBox) findViewById(R.id.set_vibrate);
		vibrate.setChecked(PlayerInfo.isVibEnable);
		vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean on) {
				PlayerInfo.isVibEnable = on;
				Init.save(Set.this);
			}
		});
		RadioGroup mode = (RadioGroup) findViewById(R.id.set_mode);
		// Any mode other than touch shows the sensor button as checked.
		mode.check(PlayerInfo.OperationMode == PlayerInfo.OPERATION_MODE_TOUCH ? R.id.set_mode_touch
				: R.id.set_mode_sensor);
		mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				PlayerInfo.OperationMode = checkedId == R.id.set_mode_touch ? PlayerInfo.OPERATION_MODE_TOUCH
						: PlayerInfo.OPERATION_MODE_SENSOR;
				Init.save(Set.this);
			}
		});
	}

	@Override
	public void back(View view) {
		// Set before finish so the onPause that follows leaves the music playing.
		Init.Voice = true;
		finish();
	}

	@Override
	public void next(View view) {
		back(view);
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same route as the back button; back never reads the
		// view, so null is harmless.
		back(null);
	}

	@Override
	public void store(View view) {
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	protected void onPause() {
		WLog.d("set activity on pause");
		// Audio pauses only when leaving by some route other than back().
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			// Cleared on each focus gain, so leaving later by any route other than back pauses the
			// music.
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}

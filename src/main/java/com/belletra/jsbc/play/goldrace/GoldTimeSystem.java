/*
 * Counts the gold race's time down by each frame's delta, only while the race state is START, and
 * sends it to the HUD through Handler2D. reset() and addTime() send the new value at once, while
 * update() sends it at most once per HUD_UPDATE_MS.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.util.Handler2D;

/**
 * The gold race clock: counts down from GOLD_RACE_TIME_MS while the race runs and shows the time
 * left on the HUD.
 */
public class GoldTimeSystem extends GameSystem {
	private final Race mRace;
	private long mLeftTime;
	private long mSinceHudUpdate;

	public GoldTimeSystem(Race race) {
		super(race.getGameContext());
		mRace = race;
		reset();
	}

	public long getLeftTime() {
		return mLeftTime;
	}

	public void addTime(long ms) {
		mLeftTime += ms;
		Handler2D.updateGoldTime(mLeftTime);
	}

	@Override
	public void update(long deltaTime) {
		if (mRace.getCurrentState() != Race.State.START || mLeftTime <= 0) {
			return;
		}
		// Clamped at 0: with 300 ms left, a 500 ms frame gives 0. That forces a last HUD update
		// below, and from then on the guard above returns before counting.
		mLeftTime = Math.max(0, mLeftTime - deltaTime);
		mSinceHudUpdate += deltaTime;
		// The zero case skips the throttle so the HUD always ends on 0, even when the last update
		// came only a moment ago.
		if (mSinceHudUpdate >= ExtConfig.HUD_UPDATE_MS || mLeftTime == 0) {
			mSinceHudUpdate = 0;
			Handler2D.updateGoldTime(mLeftTime);
		}
	}

	@Override
	public void reset() {
		mLeftTime = ExtConfig.GOLD_RACE_TIME_MS;
		mSinceHudUpdate = 0;
		Handler2D.updateGoldTime(mLeftTime);
	}
}

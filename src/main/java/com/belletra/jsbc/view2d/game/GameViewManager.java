/*
 * A process-wide singleton that owns the race's 2D views. attach builds a gold or normal HUD plus
 * the Start countdown inside the given root, and detach dismisses any pause menu and drops every
 * reference. Each update forwards only to the HUD of its own type, so normal-race updates do
 * nothing in a gold race and the reverse. The pause menu never opens over the finish view, and the
 * finish view is built at most once per attach.
 */
package com.belletra.jsbc.view2d.game;

import android.view.View;
import android.view.ViewGroup;

import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.dialog.MyDialogGamePause;
import com.city.huiyiyou.vasjifei.R;

/**
 * The race's 2D views over the game view: the HUD, the countdown, the pause menu and the finish
 * view. Every update does nothing while no HUD is attached.
 */
public class GameViewManager {
	/**
	 * Created lazily under the class lock. It outlives detach, so its state is whatever the last
	 * attach set.
	 */
	private static GameViewManager sInstance;

	private RaceActivity mActivity;
	private ViewGroup mRoot;
	private Race mRace;
	private NormalRaceLayout mNormalLayout;
	private GoldRaceLayout mGoldLayout;
	private Start mStart;
	private MyDialogGamePause mPauseMenu;
	private RaceFinishLayout mFinishLayout;

	public static synchronized GameViewManager getInstance() {
		if (sInstance == null) {
			sInstance = new GameViewManager();
		}
		return sInstance;
	}

	/** Adds the race's HUD with its buttons off, and the countdown on top. */
	public void attach(RaceActivity activity, ViewGroup root, Race race) {
		mActivity = activity;
		mRoot = root;
		mRace = race;
		View hud;
		// Only one layout is created here. The null checks in the update methods choose the HUD by
		// which layout is set.
		if (race.getType() == Race.RaceType.GOLD) {
			mGoldLayout = new GoldRaceLayout(activity);
			hud = mGoldLayout.getView();
		} else {
			mNormalLayout = new NormalRaceLayout(activity);
			hud = mNormalLayout.get2DView();
		}
		root.addView(hud, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Runs after the layout is chosen, so the HUD just created is the one disabled.
		disableTouch();
		mStart = new Start(activity);
		root.addView(mStart, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void detach() {
		// Dismissed before the reference is cleared, so no menu stays open over a detached race.
		if (mPauseMenu != null) {
			mPauseMenu.dismiss();
		}
		mActivity = null;
		mRoot = null;
		mRace = null;
		mNormalLayout = null;
		mGoldLayout = null;
		mStart = null;
		mPauseMenu = null;
		mFinishLayout = null;
	}

	public void enableTouch() {
		if (mNormalLayout != null) {
			mNormalLayout.enableButton();
		}
		if (mGoldLayout != null) {
			mGoldLayout.enableButton();
		}
	}

	public void disableTouch() {
		if (mNormalLayout != null) {
			mNormalLayout.disableButton();
		}
		if (mGoldLayout != null) {
			mGoldLayout.disableButton();
		}
	}

	/**
	 * Only the normal HUD has a guide hand, so in a gold race this does nothing.
	 */
	public void showGuideHand() {
		if (mNormalLayout != null) {
			mNormalLayout.get2DView().findViewById(R.id.guide_hand).setVisibility(View.VISIBLE);
		}
	}

	public void updateTime(long ms) {
		if (mNormalLayout != null) {
			mNormalLayout.updateTime(ms);
		}
	}

	public void updateSpeed(int speed) {
		if (mNormalLayout != null) {
			mNormalLayout.updateSpeed(speed);
		}
	}

	public void updateCurrentGroup(int lap) {
		if (mNormalLayout != null) {
			mNormalLayout.updateCurrentGroup(lap);
		}
	}

	public void updateTotalGroup(int laps) {
		if (mNormalLayout != null) {
			mNormalLayout.updateTotalGroup(laps);
		}
	}

	public void updateRanking(int ranking) {
		if (mNormalLayout != null) {
			mNormalLayout.updateRanking(ranking);
		}
	}

	public void initRandomItem(String name) {
		if (mNormalLayout != null) {
			mNormalLayout.initRandomItem(name);
		}
	}

	public void clearRandomItem() {
		if (mNormalLayout != null) {
			mNormalLayout.clearRandomItem();
		}
	}

	public void updateGold(long total) {
		if (mGoldLayout != null) {
			mGoldLayout.updateGold(total);
		}
	}

	public void updateGoldTime(long leftMs) {
		if (mGoldLayout != null) {
			mGoldLayout.updateGoldTime(leftMs);
		}
	}

	/** The pause menu; not over the finish view, and only one at a time. */
	public void showPauseMenu() {
		// mActivity is null only when detached. The showing check turns two quick pause requests
		// into one menu.
		if (mActivity == null || mFinishLayout != null || (mPauseMenu != null && mPauseMenu.isShowing())) {
			return;
		}
		MyDialogGamePause.Builder builder = new MyDialogGamePause.Builder(mActivity);
		builder.setContinueButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses first. The field still refers to this dialog, because no
				// second menu can open while it shows.
				mPauseMenu.dismiss();
				Handler3D.resumeGame();
			}
		});
		builder.setAgainButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPauseMenu.dismiss();
				restart();
			}
		});
		builder.setExitButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPauseMenu.dismiss();
				mActivity.backToSelectMap();
			}
		});
		// Passes true only for a NORMAL race.
		mPauseMenu = builder.create(mRace.getType() == Race.RaceType.NORMAL);
		mPauseMenu.show();
	}

	/** Back to the start line; the countdown shows again and ends in a new start. */
	private void restart() {
		// Buttons stay off until the new countdown enables them. The restart itself runs later on
		// the GL thread through Handler3D.
		disableTouch();
		Handler3D.restartRace();
		if (mNormalLayout != null) {
			mNormalLayout.clearRandomItem();
			mNormalLayout.clearAllItemAnim();
			// Zeroes the HUD at once, because the race's own updates arrive only after the queued
			// restart has run.
			mNormalLayout.updateTime(0);
			mNormalLayout.updateSpeed(0);
		}
		mStart.setVisibility(View.VISIBLE);
	}

	public void showRaceFinishView() {
		// Built once per attach: a second finish post returns here.
		if (mActivity == null || mFinishLayout != null) {
			return;
		}
		disableTouch();
		// Building the layout records the result and saves, so the guard above also keeps a reward
		// from being credited twice.
		mFinishLayout = new RaceFinishLayout(mActivity, mRace, mGoldLayout);
		mRoot.addView(mFinishLayout.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * True from the first finish view until detach.
	 */
	public boolean isFinishShown() {
		return mFinishLayout != null;
	}
}

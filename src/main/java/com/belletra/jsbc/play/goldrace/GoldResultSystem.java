/*
 * Ends a gold race when the time system reports no time left: update pauses the game and queues
 * the finish once through the game view. doFinish reports mission completion, marks the race
 * FINISH and shows the finish view. Ad-driven paths can instead add time and resume, clearing the
 * guard so a later time-out finishes again, or offer doubling the prize before finishing.
 */
package com.belletra.jsbc.play.goldrace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler2D;
import com.belletra.jsbc.util.Handler3D;

/**
 * 金币赛结算系统
 * 
 */
public class GoldResultSystem extends GameSystem {

	private GoldTimeSystem mTimeSystem;
	private Race mRace;
	private GoldItemSystem mItemSystem;
	// 任务名称
	private String mMissionId;
	// 第一次游戏的任务名称
	private String mFirstMissionId = null;
	/**
	 * Set once the finish has been queued so later updates with time still at zero do not queue it
	 * again; cleared by reset and by a successful add-time ad.
	 */
	private boolean hasNotifyContinue = false;

	public GoldResultSystem(Race race, GoldTimeSystem ts,
							GoldItemSystem itemSystem) {
		super(race.getGameContext());
		mItemSystem = itemSystem;
		mTimeSystem = ts;
		mRace = race;
		mMissionId = Race.getCurrentRaceName();
		if (race.isFirstPlay()) {
			mFirstMissionId = "First " + mMissionId;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRace = null;
		mTimeSystem = null;
		mItemSystem = null;
	}

	@Override
	public void reset() {
		super.reset();
		// Re-enabled and re-armed so that update checks the timer and queues the finish again after
		// a reset.
		enable();
		hasNotifyContinue = false;
	}

	@Override
	public void update(long dt) {
		if (!isEnable()) {
			return;
		}
		// The pause call repeats on every update while time stays at or below zero, but the finish
		// is queued only while the flag is false.
		if (mTimeSystem.getLeftTime() <= 0) {
			// 游戏暂停
			getGameContext().getGameController().pauseGameInGLThread();
			// 结束比赛
			if (!hasNotifyContinue) {
				getGameContext().getGameView().queueEvent(new Runnable() {

					@Override
					public void run() {
						showFinishDialog();
					}
				});
			}

			hasNotifyContinue = true;
		}
	}

	/**
	 *  加时间
	 */
	private void buyItemAddTime() {
		Context context = mRace.getGameContext().getContext();

		AdListener adListener = new AdListener() {
			@Override
			public void AdSucceed() {
				// Clearing the flag before adding time lets the next time-out queue a finish
				// again.
				hasNotifyContinue = false;
				continueGame();
			}

			@Override
			public void AdFailed() {
				showDoublePrize();
			}
		};
		AdManager.getInstance().showAdGetCoinDialog(context,
				18, adListener);
	}

	/** 
	 * 道具翻倍奖励
	 */
	private void buyItemDoublePrize() {
		Context context = mRace.getGameContext().getContext();

		AdListener adListener = new AdListener() {
			@Override
			public void AdSucceed() {
				// Success raises the static GoldRace.PRIZE_MULTI by one; either outcome still
				// finishes the race.
				GoldRace.PRIZE_MULTI++;
				doFinishInMainThread();
			}

			@Override
			public void AdFailed() {
				doFinishInMainThread();
			}
		};
		AdManager.getInstance().showAdGetCoinDialog(context, 
				17, adListener);
	}

	/**
	 * 继续游戏
	 */
	private void continueGame() {
		mItemSystem.handleMessage(GoldItemSystem.MSG_ADD_TIME, null);
		Handler3D.resumeGame();
	}

	private void doFinish() {
		if (mFirstMissionId != null) {
			Report.mission.onCompleted(mFirstMissionId);
		}
		Report.mission.onCompleted(mMissionId);
		// Nulling here means the first-play mission is reported only on this system's first
		// finish.
		mFirstMissionId = null;
		mRace.setState(Race.State.FINISH);
		Handler2D.showRaceFinishView();
	}

	private void doFinishInMainThread() {
		getGameContext().getGameView().queueEvent(new Runnable() {
			@Override
			public void run() {
				doFinish();
			}
		});
	}

	/**
	 * 显示道具双倍奖励对话框
	 */
	private void showDoublePrize() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RaceActivity.activity);
		// Reads the player car's prize component so the message shows the gold gathered so far.
		ComPrize comPrizeCar = (ComPrize) mRace.getPlayerCar().getComponent(
				Component.ComponentType.PRIZE);
		builder.setMessage(
				"Gold has been obtained:" + comPrizeCar.prize + "，Double purchase props, you can double!");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				buyItemDoublePrize();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Queues an event that itself queues doFinish, so the finish runs two queue hops
				// later.
				getGameContext().getGameView().queueEvent(new Runnable() {
					@Override
					public void run() {
						doFinishInMainThread();
					}
				});
			}
		});

		// Android dialogs must be created and shown on the main thread, hence the post; the dialog
		// is not cancelable, so only Yes or No closes it.
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	
	/**
	 * 结束比赛
	 */
	private void showFinishDialog() {
		doFinishInMainThread();
	}

}

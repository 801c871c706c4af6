/*
 * Builds and drives the in-race 2D overlay: it inflates one layout, wires the three item buttons,
 * the pause button and the control-mode toggle, and exposes setters the race loop calls for time,
 * speed, lap and ranking. Item counts live in PlayerInfo. A tap either spends one held item
 * through useItem or, when the count is zero, goes to buyItem, which charges 500000 coins or,
 * below that balance, pauses the game and offers an ad whose reward adds items. After a count
 * change updateItemNum redraws that slot, and Init.save persists the player state. A single random
 * pickup slot is guarded by mHasRandomItem.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.Fee.PayItem;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

public class NormalRaceLayout {

	/**
	 * Root of the inflated layout; every lookup by id goes through it, so init must have run
	 * before any other method is called.
	 */
	private View mView;
	private Activity mActivity;
	/**
	 * control is assigned only in initGravity and pause only in initPause; disableButton and
	 * enableButton dereference all five, so they rely on init having completed.
	 */
	private View prop1, prop2, prop3, control, pause;
	private long lastTime = 0;
	/**
	 * 物品类型-全部
	 */
	public final static int ITEM_TYPE_ALL = 0;
	/**
	 * 物品类型-加速
	 */
	public final static int ITEM_TYPE_SPEED = 1;
	/**
	 * 物品类型-导弹
	 */
	public final static int ITEM_TYPE_MISSILE = 2;
	/**
	 * 物品类型-地雷
	 */
	public final static int ITEM_TYPE_MINE = 3;
	/**
	 * Set while a random pickup is on screen; initRandomItem ignores further calls until the
	 * pickup's tap handler or clearRandomItem resets it to false.
	 */
	private boolean mHasRandomItem = false;
	private Dialog mBuyItemDialog;

	public NormalRaceLayout(Activity activity) {
		mActivity = activity;
		init();
	}

	/**
	 * The view must be inflated first, because initItem, initGravity and initPause all look up
	 * children of mView. initItem also draws every count through updateItemNum(ITEM_TYPE_ALL).
	 */
	public void init() {
		// Inflated with no parent, so the root's XML layout params are not applied until the
		// caller adds get2DView() to a container.
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.game_view_2d_normal, null);
		initItem();
		initGravity();
		initPause();
	}

	private void initPause() {
		pause = mView.findViewById(R.id.game_pause);
		pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler3D.pauseGameWithMenu();
			}
		});
	}

	public View get2DView() {
		return mView;
	}

	private void initItem() {
		prop1 = mView.findViewById(R.id.itme_1);
		prop2 = mView.findViewById(R.id.itme_2);
		prop3 = mView.findViewById(R.id.itme_3);
		prop1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickItemSpeedUp();
			}
		});
		prop2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickItemMissile();
			}
		});
		prop3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickItemMine();
			}
		});
		updateItemNum(ITEM_TYPE_ALL);
	}

	/**
	 * 点击地雷按钮的操作
	 */
	protected void clickItemMine() {
		// A count above zero spends one item; a count of zero routes to the purchase path instead.
		if (PlayerInfo.getItemMine() > 0) {
			useItem(ITEM_TYPE_MINE);
		} else {
			showBuyItemDialog(ITEM_TYPE_MINE);
		}
	}

	/**
	 * 点击导弹按钮的操作
	 */
	protected void clickItemMissile() {
		if (PlayerInfo.getItemMissile() > 0) {
			useItem(ITEM_TYPE_MISSILE);
		} else {
			showBuyItemDialog(ITEM_TYPE_MISSILE);
		}
	}

	/**
	 * 点击加速按钮的操作
	 */
	protected void clickItemSpeedUp() {
		if (PlayerInfo.getItemSpeedUp() > 0) {
			useItem(ITEM_TYPE_SPEED);
		} else {
			showBuyItemDialog(ITEM_TYPE_SPEED);
		}

	}

	/**
	 * Entry point for an empty slot: it returns without action while mBuyItemDialog is showing,
	 * otherwise it hands the type straight to buyItem.
	 */
	private void showBuyItemDialog(int itemType) {
		if (mBuyItemDialog != null && mBuyItemDialog.isShowing()) {
			return;
		}
		buyItem(itemType);
	}

	/**
	 * 购买物品,金币够的话,购买
	 */
	protected void buyItem(final int type) {
		// Computed first, so an unknown type throws here before any money or ad logic runs.
		final String name = getItemNameByType(type);
		final Activity activity = mActivity;
		// Threshold check: with 499999 coins the ad path runs; with exactly 500000 the else branch
		// deducts the full amount, leaving 0.
		if (PlayerInfo.getMoney() < 500000) {
			// The game is held paused while the ad dialog is up; AdFailed resumes it.
			Handler3D.pauseGameWithoutMenu();
			AdListener adlistener = new AdListener() {

				@Override
				public void AdSucceed() {
					// The reward quantity comes from the Fee pay table looked up by item name,
					// e.g. "Mine" for ITEM_TYPE_MINE, and the ad also credits Ad_Video_AwardCoin
					// coins on top.
					PayItem payItem = Fee.getSingleton().getPayItem(name);
					addItem(type, payItem.buyNum);
					PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
					Init.save(mActivity);
					// The redraw is posted to the decor view so it runs on the UI thread's message
					// queue instead of inside the ad callback.
					mActivity.getWindow().getDecorView().post(new Runnable() {

						@Override
						public void run() {
							updateItemNum(type);
						}
					});
				}

				@Override
				public void AdFailed() {
					// 广告播放失败,恢复游戏
					Handler3D.resumeGame();
				}

			};
			// Each item type passes its own number to showAdGetCoinDialog; an unknown type cannot
			// reach this switch because getItemNameByType has already thrown.
			switch (type) {
			case NormalRaceLayout.ITEM_TYPE_SPEED:
				AdManager.getInstance().showAdGetCoinDialog(activity, 13, adlistener);
				break;
			case NormalRaceLayout.ITEM_TYPE_MISSILE:
				AdManager.getInstance().showAdGetCoinDialog(activity, 14, adlistener);

				break;
			case NormalRaceLayout.ITEM_TYPE_MINE:
				AdManager.getInstance().showAdGetCoinDialog(activity, 15, adlistener);

				break;
			default:
				break;
			}
		} else {
			PlayerInfo.setMoney(PlayerInfo.getMoney() - 500000);
			Init.save(mActivity.getApplicationContext());

			// Adds one item and then spends it via useItem, so the held count ends where it
			// started and the item fires at once, e.g. 0 → 1 → 0.
			addItem(type, 1);
			useItem(type);
			Toast.makeText(mActivity, "Operate Success!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据物品类型返回物品名称
	 */
	private String getItemNameByType(int type) {
		// These names are the keys passed to Fee.getPayItem; any other type, including
		// ITEM_TYPE_ALL, throws.
		switch (type) {
		case ITEM_TYPE_SPEED:
			return "SpeedUp";
		case ITEM_TYPE_MISSILE:
			return "Missile";
		case ITEM_TYPE_MINE:
			return "Mine";
		default:
			throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52ee\u5598\u6d94\u4f34\u4ebe\u934f\u98ce\u88ab\u9368\u5b36\u7d30" + type);

		}
	}

	/**
	 * 使用一个道具,数量减一
	 */
	private void useItem(int type) {
		// The count is decremented and redrawn before Handler3D applies the item, then saved and
		// reported with quantity 1; callers only get here with a positive count or right after
		// addItem(type, 1).
		addItem(type, -1);
		updateItemNum(type);
		Handler3D.useItem(itemTypeToName(type), null);
		Init.save(mActivity);
		Report.item.onUseItem(itemTypeToName(type), 1);
	}

	/**
	 * 根据物品类型返回物品名称
	 */
	private String itemTypeToName(int itemType) {
		// Returns the same strings as getItemNameByType; these are the names Handler3D.useItem and
		// Report receive.
		switch (itemType) {
		case ITEM_TYPE_MINE:
			return "Mine";
		case ITEM_TYPE_MISSILE:
			return "Missile";
		case ITEM_TYPE_SPEED:
			return "SpeedUp";
		default:
			throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52ef\u4ebe\u934f\u98ce\u88ab\u9368\u5b36\u7d30" + itemType);
		}
	}

	/**
	 * Redraws one slot's count digits and swaps its lit and unlit images; ITEM_TYPE_ALL recurses
	 * once for each of the three item types, and any other value throws.
	 */
	private void updateItemNum(int type) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = -5;

		switch (type) {

		case ITEM_TYPE_ALL: {
			updateItemNum(ITEM_TYPE_SPEED);
			updateItemNum(ITEM_TYPE_MISSILE);
			updateItemNum(ITEM_TYPE_MINE);
			break;
		}
		case ITEM_TYPE_SPEED: {
			ViewGroup prop1Num = (ViewGroup) mView.findViewById(R.id.game_prop1_layout_num);
			prop1Num.removeAllViews();
			int itemSpeedUp = PlayerInfo.getItemSpeedUp();
			Util.showNum(prop1Num, mActivity, itemSpeedUp, 0);

			// Only an exact count of zero shows the unlit image; any other count shows the lit
			// one.
			if (itemSpeedUp == 0) {
				mView.findViewById(R.id.game_prop1_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop1_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop1_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop1_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		}
		case ITEM_TYPE_MISSILE: {
			ViewGroup prop2Num = (ViewGroup) mView.findViewById(R.id.game_prop2_layout_num);
			int itemMissile = PlayerInfo.getItemMissile();
			Util.showNum(prop2Num, mActivity, itemMissile, 0);

			if (itemMissile == 0) {
				mView.findViewById(R.id.game_prop2_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop2_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop2_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop2_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		}
		case ITEM_TYPE_MINE: {
			ViewGroup prop3Num = (ViewGroup) mView.findViewById(R.id.game_prop3_layout_num);
			int itemMine = PlayerInfo.getItemMine();
			Util.showNum(prop3Num, mActivity, itemMine, 0);

			if (itemMine == 0) {
				mView.findViewById(R.id.game_prop3_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop3_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop3_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop3_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		}
		default:
			throw new RuntimeException("\u95ac\u64b3\u53ffid\u95bf\u6b12\ue1e4");
		}
	}

	/**
	 * 增加物品数量,如果减小第二个参数为负数即可
	 * 
	 * @param type
	 * @param num
	 */
	private void addItem(int type, int num) {
		// Applies a signed delta to the matching PlayerInfo count, e.g. num = -1 removes one;
		// unknown types throw.
		switch (type) {
		case ITEM_TYPE_SPEED:
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + num);
			break;
		case ITEM_TYPE_MISSILE:
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + num);
			break;
		case ITEM_TYPE_MINE:
			PlayerInfo.setItemMine(PlayerInfo.getItemMine() + num);
			break;
		default:
			throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52ef\u4ebe\u934f\u98ce\u88ab\u9368\u5b36\u7d30" + type);
		}
	}

	/**
	 * Also hides the pause button so it cannot be seen while the controls are disabled.
	 */
	public void disableButton() {
		prop1.setEnabled(false);
		prop2.setEnabled(false);
		prop3.setEnabled(false);
		pause.setEnabled(false);
		pause.setVisibility(View.INVISIBLE);
		control.setEnabled(false);
	}

	public void enableButton() {
		prop1.setEnabled(true);
		prop2.setEnabled(true);
		prop3.setEnabled(true);
		pause.setEnabled(true);
		pause.setVisibility(View.VISIBLE);
		control.setEnabled(true);
	}

	/**
	 * Waits 500 ms on a background thread, then posts a redraw of just the speed-up slot to the
	 * view's UI queue.
	 */
	public void drawAgain(final Activity activity) {
		new Thread(new Runnable() {
			public void run() {
				ThreadUtils.sleep(500);
				if (mView != null)
					mView.post(new Runnable() {
						@Override
						public void run() {
							updateItemNum(ITEM_TYPE_SPEED);
						}
					});
			}
		}).start();

	}

	/**
	 * The name must be "SpeedUp", "Missile" or "Mine" for drawItemIcon to set an icon. The tap
	 * passes the name straight to Handler3D.useItem without touching PlayerInfo counts, so this
	 * pickup costs no held item.
	 */
	public void initRandomItem(final String what) {
		if (mHasRandomItem)
			return;
		mHasRandomItem = true;
		final View propLayout = mView.findViewById(R.id.game_random);
		ImageView propIcon = (ImageView) mView.findViewById(R.id.game_free_porp);
		propLayout.setVisibility(View.VISIBLE);
		drawItemIcon(propIcon, what);

		if (PlayerInfo.Guide) {
			GameViewManager.getInstance().showGuideHand();

		}

		propLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler3D.useItem(what, null);
				propLayout.setVisibility(View.GONE);
				ImageView guideHand = (ImageView) mView.findViewById(R.id.guide_hand);
				// The guide hand is hidden on any tap, whether or not guide mode showed it.
				if (guideHand.getVisibility() != View.GONE) {
					guideHand.setVisibility(View.GONE);
				}
				/*
				 * 解除锁定状态,下一次将正常生成随机道具;
				 */
				mHasRandomItem = false;
			}

		});

	}

	private void drawItemIcon(ImageView icon, String what) {
		if (what.equals("SpeedUp")) {
			icon.setBackgroundResource(R.drawable.item_add_speed);
		} else if (what.equals("Missile")) {
			icon.setBackgroundResource(R.drawable.item_missile);
		} else if (what.equals("Mine")) {
			icon.setBackgroundResource(R.drawable.item_mine);
		}
	}

	/**
	 * Resets the lock and hides the slot without applying the item, so the next initRandomItem
	 * call shows a fresh pickup.
	 */
	public void clearRandomItem() {
		mHasRandomItem = false;
		mView.findViewById(R.id.game_random).setVisibility(View.GONE);
	}

	public void clearAllItemAnim() {
		mView.findViewById(R.id.missile_hit).clearAnimation();
		mView.findViewById(R.id.mine_hit).clearAnimation();
		mView.findViewById(R.id.missile_hit).setVisibility(View.GONE);
		mView.findViewById(R.id.mine_hit).setVisibility(View.GONE);
	}

	public void updateTime(long ms) {
		Util.showTime(mView.findViewById(R.id.game_time_minTen), mView.findViewById(R.id.game_time_minOne),
				mView.findViewById(R.id.game_time_secTen), mView.findViewById(R.id.game_time_secOne),
				mView.findViewById(R.id.game_time_msecTen), mView.findViewById(R.id.game_time_msecOne), ms, 0);
	}

	public void updateSpeed(int speed) {

		ViewGroup speedViewGroup = (ViewGroup) mView.findViewById(R.id.game_speed);
		// The displayed value is a quarter of the raw speed, truncated toward zero: 203 → 50.75 →
		// 50.
		Util.showNum(speedViewGroup, mActivity, (int) (speed * 0.25), 3);
	}

	public void updateTotalGroup(int laps) {
		// ----圈 - 25
		mView.findViewById(R.id.game_total_group).setBackgroundResource(Util.numToImg25(laps));
	}

	public void updateCurrentGroup(int lap) {
		// ----圈 - 25
		mView.findViewById(R.id.game_current_group).setBackgroundResource(Util.numToImg25(lap));
	}

	/**
	 * 更新排名
	 * 
	 * @param ranking
	 */
	public void updateRanking(int ranking) {
		// ----名 - 72
		mView.findViewById(R.id.game_current_ranking).setBackgroundResource(Util.numToImg72(ranking));
	}

	private void initGravity() {
		control = mView.findViewById(R.id.game_gravity);
		// The button image reflects the current mode; each tap flips PlayerInfo.OperationMode,
		// tells Handler3D, shows a hint toast and saves.
		if (PlayerInfo.OperationMode == PlayerInfo.OPERATION_MODE_SENSOR) {
			control.setBackgroundResource(R.drawable.game_gravity);
		} else {
			control.setBackgroundResource(R.drawable.game_touch);
		}
		control.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PlayerInfo.OperationMode == PlayerInfo.OPERATION_MODE_SENSOR) {
					control.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, "Click on both sides of the screen to control the car.",
							Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_TOUCH;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_TOUCH;
					Init.save(mActivity);
				} else {
					control.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, "Tilt the phone to control the car.", Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_SENSOR;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_SENSOR;
					Init.save(mActivity);

				}

			}
		});
	}

}

/*
 * Runs the on-screen controls and readouts for a timed gold race: it inflates one layout, wires a
 * pause button, a tilt/touch control toggle and four item buttons, and shows the gold count and
 * remaining time. Item stock and the gold balance live in static PlayerInfo fields, and every
 * change to them is followed by Init.save. Tapping an item with stock tells Handler3D to apply it
 * and takes one away. With no stock, buyItem either spends 500000 gold or shows a reward ad, adds
 * one, and then posts useItem3D so the new item is used at once.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.Fee.PayItem;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

import java.util.Date;

public class GoldRaceLayout {
	/**
	 * ITEM_TYPE_ALL is only accepted by updateItem, where it redraws every counter. The other four
	 * values are matched in updateItem, useItem3D, addItem, getItemName and buyItem, so a new item
	 * type needs a case in each of them.
	 */
	public static final int ITEM_TYPE_ALL = 0;
	public static final int ITEM_TYPE_DOUBLE = 1;
	public static final int ITEM_TYPE_ATTRACE = 2;
	public static final int ITEM_TYPE_NITROGEN = 3;
	public static final int ITEM_TYPE_OVERTIME = 4;

	private Activity mActivity;
	private View mView;
	private View mDouble;
	private View mAttrace;
	private View mNitrogen;
	private View mOverTime;
	private View pause;
	private View control;
	/**
	 * Part of this race's gold total already added to the saved balance. Each new layout starts it
	 * at zero.
	 */
	private long mRecordGoldNum;

	public GoldRaceLayout(Activity activity) {
		mActivity = activity;
		init(activity);
		mRecordGoldNum = 0;
		// Both ad outcomes resume the game, so the race continues whether or not the ad is shown.
		AdManager.getInstance().showAd(25, new AdListener() {
			
			@Override
			public void AdSucceed() {
				Handler3D.resumeGame();
			}
			
			@Override
			public void AdFailed() {
				Handler3D.resumeGame();
			}
		});
	}

	public long getRecordGoldNum() {
		return mRecordGoldNum;
	}

	private void init(Activity activity) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the view is not attached here; callers add it through
		// getView.
		mView = inflater.inflate(R.layout.game_view_2d_gold, null);

		// All three init steps look up children of mView, so they must run after the inflate.
		initItem();
		initGravity();
		initPause();
		recordGoldTime();
	}

	// 如果这张地图没有 记录 时间。，就记录一遍时间
	private void recordGoldTime() {
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == 0) {
			Date date = new Date();
			Util.updateMapTime(PlayerInfo.MAP_ID, date.getTime());
			Log.i("goldrace_time", "recordGoldTime = " + date.getTime());
			// The first start time is written to storage right away, not at the end of the race.
			Init.save(mActivity);
		}
	}

	private void initPause() {
		pause = mView.findViewById(R.id.game_pause);
		pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Handler3D.pauseGameWithMenu();
			}
		});
	}

	private void initItem() {
		mDouble = mView.findViewById(R.id.gold_double);
		mAttrace = mView.findViewById(R.id.gold_attrace);
		mNitrogen = mView.findViewById(R.id.gold_nitrogen);
		mOverTime = mView.findViewById(R.id.gold_timeadd);

		mDouble.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clickItemDouble();
			}
		});
		mAttrace.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clickItemAttrace();
			}
		});
		mNitrogen.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clickItemNitrogen();
			}
		});
		mOverTime.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clickItemOvertime();
			}
		});
		updateItem(ITEM_TYPE_ALL);
	}

	private void initGravity() {
		control = mView.findViewById(R.id.gold_gravity);
		// The icon shows the current mode. The click handler below swaps it whenever the mode
		// changes.
		if (PlayerInfo.OperationMode == PlayerInfo.OPERATION_MODE_SENSOR) {
			control.setBackgroundResource(R.drawable.game_gravity);
		} else {
			control.setBackgroundResource(R.drawable.game_touch);
		}
		control.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips between sensor and touch mode: it shows the icon and hint for the new
				// mode, passes the mode to Handler3D, and saves it, so the next race opens in that
				// mode.
				if (PlayerInfo.OperationMode == PlayerInfo.OPERATION_MODE_SENSOR) {
					view.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, "Click on both sides of the screen to control the car.", Toast.LENGTH_SHORT)
							.show();
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_TOUCH;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_TOUCH;
					Init.save(mActivity);
				} else {
					view.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, "Tilt the phone to control the car.", Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_SENSOR;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_SENSOR;
					Init.save(mActivity);
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

	/**
	 * moneyNum is treated as the race's running total, not an increment, because saveMoney
	 * subtracts what was already credited. The pickup sound plays on every call.
	 */
	public void updateGold(long moneyNum) {
		SoundPlayer.getSingleton().playSound(R.raw.eat_small_gold);
		ViewGroup moneyView = (ViewGroup) mView.findViewById(R.id.gold_moeny);
		moneyView.setVisibility(View.VISIBLE);
		Util.showNum(moneyView, mActivity, moneyNum, 50);
		saveMoney(moneyNum);
	}

	// 把 金币保存下来 。
	private void saveMoney(long moneyNum) {
		// Gold is credited to the saved balance only once the unsaved part reaches 200000, which
		// limits how often Init.save runs. mRecordGoldNum is the race total already credited.
		// Example: record 200000, moneyNum 450000, so 250000 is added and the record becomes
		// 450000.
		if (moneyNum - mRecordGoldNum >= 200000) {
			PlayerInfo.setMoney(PlayerInfo.getMoney() + (int) (moneyNum - mRecordGoldNum));
			mRecordGoldNum = moneyNum;
			Init.save(mActivity);
		}
	}

	/**
	 * Besides turning off every button, this hides pause. enableButton undoes each of these steps.
	 */
	public void disableButton() {
		mDouble.setEnabled(false);
		mAttrace.setEnabled(false);
		mNitrogen.setEnabled(false);
		mOverTime.setEnabled(false);
		pause.setEnabled(false);
		pause.setVisibility(View.INVISIBLE);
		control.setEnabled(false);
	}

	public void enableButton() {
		mDouble.setEnabled(true);
		mAttrace.setEnabled(true);
		mNitrogen.setEnabled(true);
		mOverTime.setEnabled(true);
		pause.setEnabled(true);
		pause.setVisibility(View.VISIBLE);
		control.setEnabled(true);

	}

	/**
	 * Util.showTime turns leftMs into the four digit images, in the order one to four.
	 */
	public void updateGoldTime(long leftMs) {
		ImageView oneView = (ImageView) mView.findViewById(R.id.gold_time_one);
		ImageView twoView = (ImageView) mView.findViewById(R.id.gold_time_two);
		ImageView threeView = (ImageView) mView.findViewById(R.id.gold_time_three);
		ImageView fourView = (ImageView) mView.findViewById(R.id.gold_time_four);
		Util.showTime(oneView, twoView, threeView, fourView, leftMs, 0);
	}

	/**
	 * Reads the stored count for the given type and draws it into that item's number group.
	 * ITEM_TYPE_ALL calls this once for each of the four types.
	 */
	private void updateItem(int itemType) {
		ViewGroup parent;
		int num;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = -5;
		switch (itemType) {
		case ITEM_TYPE_ALL:
			updateItem(ITEM_TYPE_DOUBLE);
			updateItem(ITEM_TYPE_ATTRACE);
			updateItem(ITEM_TYPE_NITROGEN);
			updateItem(ITEM_TYPE_OVERTIME);
			break;
		case ITEM_TYPE_DOUBLE:
			parent = (LinearLayout) mView.findViewById(R.id.gold_double_num);
			num = PlayerInfo.getDouble();
			Util.showNum(parent, mActivity, num, 0);
			break;
		case ITEM_TYPE_ATTRACE:
			parent = (LinearLayout) mView.findViewById(R.id.gold_attrace_num);
			num = PlayerInfo.getAttrace();
			Util.showNum(parent, mActivity, num, 0);
			break;
		case ITEM_TYPE_NITROGEN:
			parent = (LinearLayout) mView.findViewById(R.id.gold_nitrogen_num);
			num = PlayerInfo.getNitrogen();
			Util.showNum(parent, mActivity, num, 0);
			break;
		case ITEM_TYPE_OVERTIME:
			parent = (LinearLayout) mView.findViewById(R.id.gold_time_num);
			num = PlayerInfo.getOverTime();
			Util.showNum(parent, mActivity, num, 0);
			break;
		// Any type outside 0 to 4 ends in a RuntimeException.
		default:
			throw new RuntimeException("\u95ac\u64b3\u53ffid\u95bf\u6b12\ue1e4");
		}
	}

	/**
	 * The four click handlers share one shape. With stock above zero, the item name goes to
	 * Handler3D and one is used up. With no stock, the name is looked up in Fee, and a click does
	 * nothing when no pay item is found for it.
	 */
	private void clickItemDouble() {
		if (PlayerInfo.getDouble() > 0) {
			Handler3D.useItem("DoublePrize", null);
			useItem(GoldRaceLayout.ITEM_TYPE_DOUBLE);
		} else {
			PayItem item = Fee.getSingleton().getPayItem("DoublePrize");
			if (item != null) {
				showBuyItemDialog(GoldRaceLayout.ITEM_TYPE_DOUBLE, item.desc);
			}
		}
	}

	private void clickItemAttrace() {
		if (PlayerInfo.getAttrace() > 0) {
			Handler3D.useItem("AutoEatGold", null);
			useItem(GoldRaceLayout.ITEM_TYPE_ATTRACE);
		} else {
			PayItem item = Fee.getSingleton().getPayItem("AutoEatGold");
			if (item != null) {
				showBuyItemDialog(GoldRaceLayout.ITEM_TYPE_ATTRACE, item.desc);
			}
		}
	}

	private void clickItemNitrogen() {
		if (PlayerInfo.getNitrogen() > 0) {
			Handler3D.useItem("AddSpeed", null);
			useItem(GoldRaceLayout.ITEM_TYPE_NITROGEN);
		} else {
			PayItem item = Fee.getSingleton().getPayItem("AddSpeed");
			if (item != null) {
				showBuyItemDialog(GoldRaceLayout.ITEM_TYPE_NITROGEN, item.desc);
			}
		}
	}

	private void clickItemOvertime() {
		if (PlayerInfo.getOverTime() > 0) {
			Handler3D.useItem("AddTime", null);
			useItem(GoldRaceLayout.ITEM_TYPE_OVERTIME);
		} else {
			PayItem item = Fee.getSingleton().getPayItem("AddTime");
			if (item != null) {
				showBuyItemDialog(GoldRaceLayout.ITEM_TYPE_OVERTIME, item.desc);
			}
		}
	}

	/**
	 * Callers check that the count is above zero first, so this decrement does not take the count
	 * below zero. The counter is redrawn and saved at once, so storage matches the screen.
	 */
	private void useItem(int itemType) {
		addItem(itemType, -1);
		updateItem(itemType);
		Init.save(mActivity);
	}

	// 3D游戏里使用金币赛道具
	private void useItem3D(int item) {
		Log.i("msg", "useItem2D()");
		switch (item) {
		case GoldRaceLayout.ITEM_TYPE_DOUBLE:
			clickItemDouble();
			break;
		case GoldRaceLayout.ITEM_TYPE_ATTRACE:
			clickItemAttrace();
			break;
		case GoldRaceLayout.ITEM_TYPE_NITROGEN:
			clickItemNitrogen();
			break;
		case GoldRaceLayout.ITEM_TYPE_OVERTIME:
			clickItemOvertime();
			break;
		default:
			throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52ef\u4ebe\u934f\u98ce\u88ab\u9368\u5b36\u7d30" + item);
		}
	}

	/**
	 * num may be negative: useItem passes -1 and a purchase passes 1. The new value is read back
	 * from PlayerInfo, not kept here.
	 */
	private static void addItem(int itemType, int num) {
		switch (itemType) {
		case GoldRaceLayout.ITEM_TYPE_DOUBLE:
			PlayerInfo.setDouble(PlayerInfo.getDouble() + num);
			break;
		case GoldRaceLayout.ITEM_TYPE_ATTRACE:
			PlayerInfo.setAttrace(PlayerInfo.getAttrace() + num);
			break;
		case GoldRaceLayout.ITEM_TYPE_NITROGEN:
			PlayerInfo.setNitrogen(PlayerInfo.getNitrogen() + num);
			break;
		case GoldRaceLayout.ITEM_TYPE_OVERTIME:
			PlayerInfo.setOverTime(PlayerInfo.getOverTime() + num);
			break;
		default:
			throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52ef\u4ebe\u934f\u98ce\u88ab\u9368\u5b36\u7d30" + itemType);
		}
	}

	// 买道具，金币不够500000时通过广告获取
	public void buyItem(final int type) {
		final Activity activity = mActivity;
		long gold = PlayerInfo.getMoney();
		if (gold < 500000) {
			Handler3D.pauseGameWithoutMenu();
			AdListener listener = new AdListener() {
				
				@Override
				public void AdSucceed() {
					addItem(type, 1);
					// Posting to the decor view runs the item use later on the UI thread's queue,
					// not inside the ad callback.
					activity.getWindow().getDecorView().post(new Runnable() {
						
						@Override
						public void run() {
							useItem3D(type);
							
						}
					});
				}
				@Override
				public void AdFailed() {
					Handler3D.resumeGame();
				}
			};
			switch (type) {
			case GoldRaceLayout.ITEM_TYPE_DOUBLE:
				AdManager.getInstance().showAdGetCoinDialog(activity, 17, listener);
				break;
			case GoldRaceLayout.ITEM_TYPE_ATTRACE:
				AdManager.getInstance().showAdGetCoinDialog(activity, 16, listener);
				break;
			case GoldRaceLayout.ITEM_TYPE_NITROGEN:
				AdManager.getInstance().showAdGetCoinDialog(activity, 19, listener);
				break;
			case GoldRaceLayout.ITEM_TYPE_OVERTIME:
				AdManager.getInstance().showAdGetCoinDialog(activity, 18, listener);
				break;
			}
		} else {
			// The gold is taken and saved before the item is added, so the deduction is stored
			// even if a later step throws.
			PlayerInfo.setMoney(PlayerInfo.getMoney() - 500000);
			Init.save(mActivity.getApplicationContext());
			addItem(type, 1);
			activity.getWindow().getDecorView().post(new Runnable() {
				
				@Override
				public void run() {
					useItem3D(type);
					
				}
			});
		}
	}

	// is not used
	private String getItemName(int itemType) {
		String name = null;
		switch (itemType) {
		case GoldRaceLayout.ITEM_TYPE_DOUBLE:
			name = "DoublePrize";
			break;
		case GoldRaceLayout.ITEM_TYPE_ATTRACE:
			name = "AutoEatGold";
			break;
		case GoldRaceLayout.ITEM_TYPE_NITROGEN:
			name = "AddSpeed";
			break;
		case GoldRaceLayout.ITEM_TYPE_OVERTIME:
			name = "AddTime";
			break;
		default:
			throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52ef\u7c8d\u95b2\u6223\u798c\u95ac\u64bb\u4ebe\u934f\u98ce\u88ab\u9368\u5b36\u7d30 " + itemType);
		}
		return name;
	}

	// 道具购买弹出框，从未被赋值
	private Dialog mBuyItemDialog;
	/**
	 * Nothing happens while a dialog in mBuyItemDialog is showing. Otherwise the purchase starts
	 * straight away and all counters are redrawn. In the gold path that redraw shows the added
	 * item before the posted use takes it off again.
	 */
	private void showBuyItemDialog(final int type, String descrip) 
	{
		if(mBuyItemDialog != null && mBuyItemDialog.isShowing())
		{
			return;
		}
		buyItem(type);
		updateItem(GoldRaceLayout.ITEM_TYPE_ALL);
	}
}

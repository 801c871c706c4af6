/*
 * Car selection screen built around a horizontally paged CustomGroupViewCar, with one inflated
 * page per entry of Init.ALL_CAR and indicator images, stat bars, price, name and a gold counter
 * around it. Swipes (through the listener set in initTop) and the left/right buttons go through
 * OnViewChange. That method stores the new selection in mCarIndex and the shared static
 * PlayerInfo.CAR_ID, then redraws every dependent view from them. A purchase unlocks a car by
 * adding its index to PlayerInfo.car and saving through Init.save. When gold is short, the player
 * is offered an ad that adds coins instead. A Handler redraws the gold counter every 500 ms until
 * onDestroy removes it. Init.Voice is set before starting another activity so that onPause leaves
 * the background music playing.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.PayResultGold;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;

public class SelectCar extends BaseActivity implements OnViewChangeListener,
		View.OnClickListener {

	/**
	 * Pager holding one page per car; page i shows car i and is looked up by that index when locks
	 * are hidden.
	 */
	private CustomGroupViewCar mScrollLayout;
	private LayoutInflater mInflater;
	ImageView ivImageView;
	/**
	 * Indicator images taken from the children of R.id.llayout; each one's tag holds the car index
	 * it stands for.
	 */
	private ImageView[] mImageViews;
	private Dialog mBuyCarDialog;

	/**
	 * Index of the indicator currently shown as selected (disabled); setCurPoint and
	 * updateCarLabels keep it in step with the pager.
	 */
	private int mCurSel;
	/**
	 * Number of pager pages, set in initTop; setCurPoint rejects indices at or beyond it.
	 */
	private int mViewCount;
	/**
	 * Selected car index, mirrored into PlayerInfo.CAR_ID by recordIndex and read by setBar, next
	 * and streng.
	 */
	private int mCarIndex;
	final Handler updateHandle = new Handler(); // 定时刷新金币显示

	/**
	 * Reposts itself every 500 ms so the gold counter follows any balance change; the loop runs
	 * until onDestroy removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			updateMoney();
			updateHandle.postDelayed(this, 500);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AdManager.getInstance().curScene = "SelectCar";
		AdManager.getInstance().setActivity(this);

		PlayerInfo.CAR_ID = exchangeCar(PlayerInfo.CAR_ID, 1, 2);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// showWinDow may reassign PlayerInfo.CAR_ID, so it runs before any view is built from that
		// id.
		showWinDow();
		// Sets the content view and creates the pager; init and every findViewById call after this
		// depend on it having run.
		screenMatching();
		// Loads Init.ALL_CAR, which addDate2ScrollView, updateAttribute and updatePrice all index
		// into.
		Init.ReadCar(getApplicationContext());
		init();

		hideDiscountInfo();
		Handler handler = new Handler();
		// Posted 10 ms later rather than run inline, so the jump to the saved car happens after
		// onCreate has returned and the pager is attached.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setCurPoint(PlayerInfo.CAR_ID);
				mScrollLayout.jumpToScreen(PlayerInfo.CAR_ID);
			}
		}, 10);
		updateHandle.postDelayed(runnable, 500);
	}

	/**
	 * Shows ad type 20. On success it adds the configured video coin reward, saves and redraws the
	 * counter. A failed ad changes nothing.
	 */
	public void click_free_video(View v) {
		AdListener listener = new AdListener() {
			@Override
			public void AdSucceed() {
				PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin); // 播放了视频得到金币奖励
				Init.save(getApplicationContext());

				updateMoney();
			}

			@Override
			public void AdFailed() {
			}
		};
		AdManager.getInstance().showAd(20, listener);
	}

	/**
	 * Acts only when the launching intent's "from" extra equals the current CAR_ID as a string; it
	 * then moves to another car and opens that car's buy flow. The moves are 0 to 2, 1 to 3 and 2
	 * to 1. For example, CAR_ID 1 with "from" equal to "1" becomes 3 and calls
	 * showBuyCarDialog(3). Any other id, a missing bundle or a non-matching extra leaves CAR_ID
	 * alone.
	 */
	private void showWinDow() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && (PlayerInfo.CAR_ID + "").equals(bundle.getString("from"))) {
			switch (PlayerInfo.CAR_ID) {
			case 0:
				PlayerInfo.CAR_ID = 2;
				showBuyCarDialog(PlayerInfo.CAR_ID);
				break;
			case 1:
				PlayerInfo.CAR_ID = 3;
				showBuyCarDialog(PlayerInfo.CAR_ID);
				break;
			case 2:
				PlayerInfo.CAR_ID = 1;
				showBuyCarDialog(PlayerInfo.CAR_ID);
				break;
			default:
				break;
			}
		}
	}

	private void screenMatching() {
		setContentView(R.layout.select_car);
		// Starting screen handed to the pager is 1 when CAR_ID is 0 and 0 otherwise; onCreate
		// later jumps to CAR_ID anyway.
		int curScreen = PlayerInfo.CAR_ID == 0 ? 1 : 0;
		mScrollLayout = new CustomGroupViewCar(getApplicationContext(), null, 80, curScreen);
		LinearLayout sLLayout = (LinearLayout) findViewById(R.id.select_car_viewGroup);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		sLLayout.addView(mScrollLayout, params);

		RelativeLayout strengLayout = (RelativeLayout) findViewById(R.id.streng_rl);
		strengLayout.setVisibility(View.VISIBLE);

		ImageView moneyBg = (ImageView) findViewById(R.id.money_bg);
		ImageView moneyBgBig = (ImageView) findViewById(R.id.money_bg_big);
		// Only the small gold background is used on this screen; the big one stays hidden.
		moneyBg.setVisibility(View.VISIBLE);
		moneyBgBig.setVisibility(View.GONE);

	}

	/**
	 * Order matters: the pager must be filled before initTop reads its child count, and
	 * OnViewChange needs the mImageViews array that initTop builds.
	 */
	private void init() {
		updateMoney();
		addDate2ScrollView();
		initTop();
		OnViewChange(PlayerInfo.CAR_ID);
	}

	private void initTop() {
		LinearLayout tipsLayout = (LinearLayout) findViewById(R.id.llayout);

		// One indicator per page, so R.id.llayout must hold at least as many ImageView children as
		// there are cars, or getChildAt returns null.
		mViewCount = mScrollLayout.getChildCount();

		// 初始化底部滚动指示栏数组
		mImageViews = new ImageView[mViewCount];

		for (int i = 0; i < mViewCount; i++) {
			mImageViews[i] = (ImageView) tipsLayout.getChildAt(i);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setOnClickListener(this);
			// Tag is the car index this indicator stands for; onClick and updateCarLabels read it
			// back.
			mImageViews[i].setTag(Integer.valueOf(i));
		}
		mCurSel = PlayerInfo.CAR_ID;
		// The current car's indicator is the one left disabled; all the others stay enabled and
		// clickable.
		mImageViews[mCurSel].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);
	}

	/**
	 * Draws the speed, acceleration and control bars from the values stored for the current car in
	 * ALL_CAR.
	 */
	private void updateAttribute() {
		ViewGroup speedBar = (ViewGroup) findViewById(R.id.select_car_bar1);
		ViewGroup accelerationBar = (ViewGroup) findViewById(R.id.select_car_bar2);
		ViewGroup controlBar = (ViewGroup) findViewById(R.id.select_car_bar3);

		int val = Init.ALL_CAR.get(PlayerInfo.CAR_ID).getMax_speed();
		setBar(speedBar, val);
		val = Init.ALL_CAR.get(PlayerInfo.CAR_ID).getAcceleration();
		setBar(accelerationBar, val);
		val = Init.ALL_CAR.get(PlayerInfo.CAR_ID).getControl();
		setBar(controlBar, val);
	}

	/**
	 * Inflates one page per car in ALL_CAR order, showing the lock overlay only for cars the
	 * player does not own. carId and carIndex are captured as finals, so the lock's click listener
	 * checks ownership at tap time, after any purchase made since. Tapping the lock of an unowned
	 * car opens the buy flow.
	 */
	private void addDate2ScrollView() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < Init.ALL_CAR.size(); i++) {
			View view = mInflater.inflate(R.layout.select_car_item, null);
			view.findViewById(R.id.select_car_car_img).setBackgroundResource(
					Init.ALL_CAR.get(exchangeCar(i, 1, 2)).getImg());
			final int carId = Init.ALL_CAR.get(exchangeCar(i, 1, 2)).getId();
			final int carIndex = exchangeCar(i, 1, 2);
			if (Util.hasCar(carId)) {
				view.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.select_car_car_lock).setVisibility(View.VISIBLE);
			}
			view.findViewById(R.id.select_car_car_lock).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.hasCar(carId)) {
						showBuyCarDialog(carIndex);
					}
				}
			});
			mScrollLayout.addView(view);
		}
	}

	/**
	 * Hides the lock on every page whose car id appears in PlayerInfo.car. It only hides locks and
	 * never shows them, and it runs in cars × owned entries steps.
	 */
	private void updateAllCarLockImgState() {
		for (int i = 0; i < Init.ALL_CAR.size(); i++) {
			for (int j = 0; j < PlayerInfo.car.size(); j++) {
				int carId = PlayerInfo.car.get(j);
				if (Init.ALL_CAR.get(i).getId() == carId) {
					mScrollLayout.getChildAt(exchangeCar(i, 1, 2)).findViewById(R.id.select_car_car_lock)
							.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Swaps the money layout for money2 and renders the current balance into it. Runs on create,
	 * from the 500 ms timer, and after purchases and ad rewards.
	 */
	private void updateMoney() {
		LinearLayout money = (LinearLayout) findViewById(R.id.money);
		LinearLayout money2 = (LinearLayout) findViewById(R.id.money2);
		money.setVisibility(View.GONE);
		money2.setVisibility(View.VISIBLE);
		Util.showNum(money2, getApplicationContext(), PlayerInfo.getMoney(), 1);
	}

	/**
	 * Records ownership and saves first. The view work is posted to the decor view, so it runs on
	 * the UI thread even if the payment callback arrives on another one.
	 */
	private void openCar(final int carIndex) {
		PlayerInfo.car.add(carIndex);
		Init.save(this);

		getWindow().getDecorView().post(new Runnable() {
			public void run() {
				mScrollLayout.getChildAt(exchangeCar(carIndex, 1, 2)).findViewById(R.id.select_car_car_lock)
						.setVisibility(View.GONE);
				updateAllCarLockImgState();
				// Reruns the full page-change refresh for the current car so the next button,
				// strengthen button and bars reflect the new ownership.
				OnViewChange(exchangeCar(PlayerInfo.CAR_ID, 1, 2));

			}
		});

		// Updates the reported account level after the purchase.
		Report.account.setLv(ReportHelper.getPlayerLv());
	}

	/**
	 * 使用人民币购买
	 * 
	 * @param carIndex
	 */
	final void buyCarWithRmb(final int carIndex) {
		// A successful payment unlocks the car through openCar; no failure callback is overridden
		// here.
		PayResult payListener = new PayResult() {
			@Override
			public void paySuccess() {
				openCar(carIndex);
			}
		};
		// Only indices 1 to 3 can be paid for this way; index 0 and anything above 3 throw, so
		// callers must never pass the first car.
		switch (carIndex) {
		case 0:
			throw new RuntimeException("Car's index fail!");
		case 1:
			// 购买第二辆车
			Fee.getSingleton().pay("", payListener);
			break;
		case 2:
			// 购买第三辆车
			Fee.getSingleton().pay("", payListener);
			break;
		case 3:
			// 购买第四辆车
			String car4Name = getCar4Name(0);
			Fee.getSingleton().pay(car4Name, payListener);
			break;
		default:
			throw new RuntimeException("Car's index fail!");
		}
	}

	// 检查是否有车2
	public static boolean checkHasCar2() {
		// The second car is stored as index 1 in PlayerInfo.car; the scan returns true on the
		// first match and false for an empty list.
		for (int j = 0; j < PlayerInfo.car.size(); j++) {
			if (PlayerInfo.car.get(j) == 1)
				return true;
		}
		return false;
	}

	private void hideDiscountInfo() {
		findViewById(R.id.select_car_zhekou).setVisibility(View.GONE);
		findViewById(R.id.select_car_ts).setVisibility(View.GONE);
	}

	/**
	 * Rebuilds one stat bar. It clears the bar, refills all three background tracks with 10 empty
	 * cells each, then adds level filled cells. For a strengthened car, two extra cells in the
	 * second drawable follow the normal ones, so level 5 gives 5 normal and 2 highlighted cells.
	 * Every cell except the last gets a -4 dip right margin so neighbours overlap.
	 */
	private void setBar(ViewGroup v, int level) {
		v.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.rightMargin = convertdipTopx(getApplicationContext(), -4);
		LinearLayout speedBg = (LinearLayout) findViewById(R.id.select_car_bar_bg1);
		LinearLayout accelerationBg = (LinearLayout) findViewById(R.id.select_car_bar_bg2);
		LinearLayout controlBg = (LinearLayout) findViewById(R.id.select_car_bar_bg3);
		speedBg.removeAllViews();
		accelerationBg.removeAllViews();
		controlBg.removeAllViews();
		// Reads mCarIndex, which recordIndex has already synced with CAR_ID when setBar is reached
		// from OnViewChange.
		boolean strenged = Util.checkStreng(mCarIndex);
		int strengFlag = 0;
		if (strenged) {
			// 强化后多显示两格
			strengFlag = 1;
			level += 2;
		}
		for (int i = 0; i < 10; i++) {
			ImageView speedCell = new ImageView(getApplicationContext());
			speedCell.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView accelerationCell = new ImageView(getApplicationContext());
			accelerationCell.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView controlCell = new ImageView(getApplicationContext());
			controlCell.setBackgroundResource(R.drawable.custom_progress_bottom);

			if (i == 9) {
				speedBg.addView(speedCell);
				accelerationBg.addView(accelerationCell);
				controlBg.addView(controlCell);
			} else {
				speedBg.addView(speedCell, lp);
				accelerationBg.addView(accelerationCell, lp);
				controlBg.addView(controlCell, lp);
			}
		}
		for (int i = 0; i < level; i++) {
			ImageView cell = new ImageView(getApplicationContext());
			cell.setBackgroundResource(R.drawable.custom_progress_top1);
			if (strengFlag != 0) {
				if (i == level - 1) {
					ImageView topCell = new ImageView(getApplicationContext());
					topCell.setBackgroundResource(R.drawable.custom_progress_top2);
					v.addView(topCell);
				} else if (i == level - 2) {
					ImageView topCell = new ImageView(getApplicationContext());
					topCell.setBackgroundResource(R.drawable.custom_progress_top2);
					v.addView(topCell, lp);
				} else {
					v.addView(cell, lp);
				}
			} else {
				if (i == level - 1) {
					v.addView(cell);
				} else {
					v.addView(cell, lp);
				}
			}

		}
	}

	/**
	 * Converts dip to pixels, rounding half away from zero by adding or subtracting 0.5 before the
	 * int cast truncates. For example, -3 dip at density 1.5 is -4.5; subtracting 0.5 gives -5.0,
	 * which casts to -5.
	 */
	public static int convertdipTopx(Context context, int dip) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		return (int) (dip * SCALE + (dip >= 0 ? 1 : -1) * 0.5f);
	}

	/**
	 * 设置当前的引导页
	 */
	private void setCurPoint(int index) {
		// Out-of-range indices and the already selected one are ignored, so repeated calls are
		// harmless and mImageViews is never indexed out of bounds.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}

		mImageViews[mCurSel].setEnabled(true);

		mImageViews[index].setEnabled(false);

		mCurSel = index;
	}

	/**
	 * 滚动时的响应
	 */
	@Override
	public void OnViewChange(int view) {
		SoundPlayer.getSingleton().playSound(R.raw.scroller_2d);
		// recordIndex must run first, because every update after it reads PlayerInfo.CAR_ID or
		// mCarIndex, which it sets from the new page.
		recordIndex(view);
		updateEnchanceState();
		updatePrice(PlayerInfo.CAR_ID);
		updateScrollGuide();
		setCurPoint(view);
		updateAttribute();
		updateCarName();
		updateNextButton();
	}

	/**
	 * Shows the attribute hint only while car index 1 is selected.
	 */
	private void updateAttributeTS() {
		View v = findViewById(R.id.select_car_ts);
		if (PlayerInfo.CAR_ID == 1) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Owned cars get the page-forward image and unowned cars the buy image; next() checks
	 * ownership again itself either way.
	 */
	private void updateNextButton() {
		View v = findViewById(R.id.next);
		if (Util.hasCar(PlayerInfo.CAR_ID)) {
			v.setBackgroundResource(R.drawable.selecter_page_next);
		} else {
			v.setBackgroundResource(R.drawable.selecter_buy);
		}
	}

	/**
	 * Ids 0 to 3 each have a name drawable and any other id throws, so ALL_CAR cannot grow past
	 * four cars without a new case here.
	 */
	private void updateCarName() {
		switch (PlayerInfo.CAR_ID) {
		case 0:
			findViewById(R.id.select_car_name2).setBackgroundResource(R.drawable.select_car_car1_name);
			break;
		case 1:
			findViewById(R.id.select_car_name2).setBackgroundResource(R.drawable.select_car_car2_name);
			break;
		case 2:
			findViewById(R.id.select_car_name2).setBackgroundResource(R.drawable.select_car_car3_name);
			break;
		case 3:
			findViewById(R.id.select_car_name2).setBackgroundResource(R.drawable.select_car_car4_name);
			break;
		default:
			throw new RuntimeException("Index of car error!");
		}
	}

	/**
	 * Stores the page index as both mCarIndex and PlayerInfo.CAR_ID; because exchangeCar returns
	 * its argument, page index and car index are the same number.
	 */
	private void recordIndex(int index) {
		mCarIndex = index;

		mCarIndex = exchangeCar(mCarIndex, 1, 2);

		PlayerInfo.CAR_ID = mCarIndex;
	}

	/**
	 * An unowned car hides the strengthen button and its glow. An owned, strengthened car shows a
	 * static, non-clickable badge. An owned car that is not yet strengthened shows the clickable
	 * button with a glow that fades in over 1 s and restarts forever.
	 */
	private void updateEnchanceState() {
		ImageView streng = (ImageView) findViewById(R.id.select_car_streng);
		ImageView streng_light = (ImageView) findViewById(R.id.select_streng_light);
		if (!Util.hasCar(PlayerInfo.CAR_ID)) {
			streng.setVisibility(View.GONE);
			streng_light.setVisibility(View.GONE);
		} else {
			if (Util.checkStreng(PlayerInfo.CAR_ID)) {
				streng.setBackgroundResource(R.drawable.select_car_strenged);
				streng.setClickable(false);
				streng.setVisibility(View.VISIBLE);
				// Stops a glow left running from a previously selected car before hiding it.
				streng_light.clearAnimation();
				streng_light.setVisibility(View.GONE);
			} else {
				streng.setClickable(true);
				Animation a = new AlphaAnimation(0.0f, 1.0f);
				a.setDuration(1000);
				a.setRepeatCount(Animation.INFINITE);
				a.setRepeatMode(Animation.RESTART);
				streng.setBackgroundResource(R.drawable.selecter_car_streng);
				streng.setEnabled(true);
				streng.setVisibility(View.VISIBLE);
				streng_light.setVisibility(View.VISIBLE);
				streng_light.startAnimation(a);
			}
		}
	}

	/**
	 * For an unowned car, shows the discount badge with one image per car index from 1 to 3. Other
	 * indices hide the badge again but still start the light.
	 */
	private void updateZheKouState() {
		View v = findViewById(R.id.select_car_zhekou);
		if (Util.hasCar(PlayerInfo.CAR_ID)) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
			switch (mCarIndex) {
			case 1:
				findViewById(R.id.select_car_zk).setBackgroundResource(R.drawable.select_car_zhekou1);
				break;
			case 2:
				findViewById(R.id.select_car_zk).setBackgroundResource(R.drawable.select_car_zhekou2);
				break;
			case 3:
				findViewById(R.id.select_car_zk).setBackgroundResource(R.drawable.select_car_zhekou3);
				break;
			default:
				v.setVisibility(View.GONE);
			}
			zheKouAnim();
		}
	}

	/**
	 * Pulses the discount light from 30% to full opacity once per second, repeating forever.
	 */
	private void zheKouAnim() {
		View v = findViewById(R.id.select_car_zhekou_light);
		Animation a = new AlphaAnimation(0.3f, 1.0f);
		a.setDuration(1000);
		a.setRepeatCount(Animation.INFINITE);
		a.setRepeatMode(Animation.RESTART);
		v.startAnimation(a);
	}

	/**
	 * Hides the left arrow on the first car and the right arrow on the last. With a single car the
	 * first branch wins, so the right arrow stays visible.
	 */
	private void updateScrollGuide() {
		if (0 == mCarIndex) {
			findViewById(R.id.select_car_left).setVisibility(View.INVISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.VISIBLE);
		} else if (Init.ALL_CAR.size() - 1 == mCarIndex) {
			findViewById(R.id.select_car_left).setVisibility(View.VISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.select_car_left).setVisibility(View.VISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the raw getPrice value, while buyCarWithGold and addMoney charge that value times
	 * 1000.
	 */
	private void updatePrice(int index) {
		LinearLayout v = (LinearLayout) findViewById(R.id.select_car_price);
		int money = Init.ALL_CAR.get(index).getPrice();
		Util.showNum(v, getApplicationContext(), money, 2);
	}

	/**
	 * Only the indicators register this listener; each tag holds a car index, which moves the
	 * selection marker and scrolls the pager to that page.
	 */
	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		setCurPoint(pos);
		mScrollLayout.snapToScreen(pos);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AdManager.getInstance().setDialogCanClose(true);
	}

	/**
	 * Maps car indices 1 to 3 to the label passed to the gold payment; any other index throws with
	 * the index in the message.
	 */
	private String getCarName(int carIndex) {
		switch (carIndex) {
		case 1:
			return "";
		case 2:
			return "";
		case 3:
			return "";
		default:
			throw new RuntimeException("Error CarIndex\u951b\ufffd" + carIndex);
		}
	}

	private String getCar4Name(int carIndex) {
		return "";
	}

	/**
	 * 使用仙豆购买
	 * 
	 * @param carIndex
	 */
	final void buyCarWithGold(final int carIndex) {
		// Cost is the car's price times 1000, so price 8 costs 8000 gold; addMoney later subtracts
		// the same amount.
		int gold = Init.ALL_CAR.get(carIndex).getPrice() * 1000;
		// On success it unlocks the car, deducts the gold, redraws the counter and saves again,
		// then shows the success notice. openCar saves before the deduction, so only this later
		// save persists the new balance.
		Fee.getSingleton().payWithGold(getCarName(carIndex), 1, gold, new PayResultGold() {
			@Override
			public void paySuccess() {
				openCar(carIndex);
				addMoney(carIndex);
				updateMoney();
				Init.save(SelectCar.this);
				MyDialogSuccessNotice.success_dialog(SelectCar.this);
			}

			@Override
			public boolean hasEnoughGold() {
				return true;
			}
		});
	}

	/**
	 * With enough gold the purchase runs at once, with no confirmation step. Otherwise an
	 * ad-for-coins dialog opens, passing 5 for cars 1 and 2 and 6 for car 3; any other index does
	 * nothing. A watched ad only adds coins and redraws the counter, so the player must start the
	 * purchase again.
	 */
	private void showBuyCarDialog(int carIndex) {
		Log.d("exp", carIndex + "");
		Log.d("exp", "AppConfig.DIALOG_BUY_CAR....");
		if (!Util.hasEnoughGoldToBuy(carIndex)) {
			AdListener listener = new AdListener() {
				@Override
				public void AdSucceed() {
					PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin); // 播放了视频得到金币奖励

					Init.save(getApplicationContext());

					updateMoney();
				}

				@Override
				public void AdFailed() {
				}
			};
			switch (carIndex) {
			case 1:
				AdManager.getInstance().showAdGetCoinDialog(this, 5, listener);
				break;

			case 2:
				AdManager.getInstance().showAdGetCoinDialog(this, 5, listener);
				break;

			case 3:
				AdManager.getInstance().showAdGetCoinDialog(this, 6, listener);
				break;
			}
		} else {
			buyCarWithGold(carIndex);
		}
	}

	/**
	 * The positive button closes the dialog and opens the store; the negative one only closes it.
	 */
	final void showGoldNotEnoughDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goToStore();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Init.Voice is set before leaving so onPause keeps the music playing into the store.
	 */
	private void goToStore() {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	/**
	 * Deducts the price × 1000 charged in buyCarWithGold from the balance, so price 8 with 10000
	 * gold leaves 2000.
	 */
	private void addMoney(int carIndex) {
		int money = Init.ALL_CAR.get(carIndex).getPrice() * 1000;
		PlayerInfo.setMoney(PlayerInfo.getMoney() - money);
	}

	@Override
	public void back(View v) {
		back();
	}

	/**
	 * Returns to the main screen and finishes this one, with Init.Voice keeping the music running;
	 * both the back button and the hardware back key end up here.
	 */
	private void back() {
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		Init.Voice = true;
		finish();
	}

	/**
	 * Steps one car left unless already on the first. It runs the full refresh, shifts the
	 * indicators, then scrolls the pager, so car 2 goes to car 1.
	 */
	public void clickLeft(View v) {
		if (this.mCarIndex > 0) {
			this.mCarIndex = exchangeCar(mCarIndex, 1, 2);
			--this.mCarIndex;
			this.mCarIndex = exchangeCar(mCarIndex, 1, 2);
			OnViewChange(this.mCarIndex);
			this.updateCarLabels(this.mCarIndex);
			mScrollLayout.snapToScreen(this.mCarIndex);
		}
	}

	/**
	 * Mirror of clickLeft, stopping at the last index of ALL_CAR.
	 */
	public void clickRight(View v) {
		if (this.mCarIndex < Init.ALL_CAR.size() - 1) {
			this.mCarIndex = exchangeCar(mCarIndex, 1, 2);
			++this.mCarIndex;
			this.mCarIndex = exchangeCar(mCarIndex, 1, 2);
			OnViewChange(this.mCarIndex);
			this.updateCarLabels(this.mCarIndex);
			mScrollLayout.snapToScreen(this.mCarIndex);
		}
	}

	@Override
	public void next(View v) {
		v.setEnabled(false);
		if (Util.checkStreng(mCarIndex)) {
			CarData.setEnchanced(mCarIndex);
		}
		boolean isBuy = false;
		// Ownership is found by scanning PlayerInfo.car for mCarIndex.
		for (int i = 0; i < PlayerInfo.car.size(); i++) {
			if (PlayerInfo.car.get(i) == mCarIndex) {
				startActivity(new Intent(getApplicationContext(), SelectMap.class));
				Init.Voice = true;
				finish();
				isBuy = true;
			}
		}
		if (!isBuy) {
			showBuyCarDialog(PlayerInfo.CAR_ID);
			v.setEnabled(true);
		}

		v.setEnabled(true);
	}

	/**
	 * Opens the strengthen screen for the selected car, passing its index as the "index" extra,
	 * then finishes this one.
	 */
	public void streng(View v) {
		Intent intent = new Intent(getApplicationContext(), CarStreng.class);
		intent.putExtra("index", mCarIndex);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Music pauses unless a screen switch set Init.Voice; resetting the flag limits it to this one
	 * pause.
	 */
	@Override
	protected void onPause() {
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		Init.Voice = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mScrollLayout != null) {
			mScrollLayout.removeAllViews();
			mScrollLayout = null;
		}
		mImageViews = null;
		// Stops the 500 ms refresh loop, which would otherwise keep reposting itself and holding
		// on to this activity.
		updateHandle.removeCallbacks(runnable);
	}

	/**
	 * On regaining focus, restarts the background music if it has stopped and clears Init.Voice.
	 */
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

	/**
	 * A tap on the discount badge opens the same buy flow that next() uses for an unowned car.
	 */
	public void zheKou(View v) {
		showBuyCarDialog(PlayerInfo.CAR_ID);
	}

	/**
	 * Moves the selection marker among the indicator images, whose tags hold car indices. If one
	 * already shows index, only the enabled states change. Otherwise the window of labels shifts:
	 * moving forward puts index in the last slot, clamped to 0..total - length, and moving back
	 * puts it in the first slot. For example, with total 4, three indicators tagged 0 to 2 and
	 * index 3, startIndex = min(1, 1) = 1, the tags become 1 to 3 and the third indicator is
	 * disabled.
	 */
	private void updateCarLabels(int index) {
		int total = Init.ALL_CAR.size();
		if (index < 0 || index > total - 1 || mCurSel == index) {
			return;
		}
		boolean isShow = false;
		for (int i = 0; i < mImageViews.length; i++) {
			int id = (Integer) mImageViews[i].getTag();
			if (id == index) {
				mImageViews[i].setEnabled(false);
				isShow = true;
			} else {
				mImageViews[i].setEnabled(true);
			}
		}

		if (isShow) {
			// 我们认为将屏幕转向该Label只需要改变引导
		} else {
			int startIndex = 0;
			if (index > (Integer) mImageViews[0].getTag()) {
				startIndex = index - mImageViews.length + 1;
				startIndex = Math.min(total - mImageViews.length, startIndex);
				startIndex = Math.max(0, startIndex);
			} else {
				startIndex = index;
			}
			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[i].setBackgroundResource(carIdToLabelResource(i + startIndex));
				mImageViews[i].setTag(Integer.valueOf(i + startIndex));
				if (index == i + startIndex) {
					mImageViews[i].setEnabled(false);
				} else {
					mImageViews[i].setEnabled(true);
				}
			}
		}

		mCurSel = index;
	}

	private int carIdToLabelResource(int index) {
		// Only indices 0 to 3 have a label and any other throws ArrayIndexOutOfBoundsException, so
		// startIndex plus the indicator count must stay at most 4.
		return new int[] { R.drawable.car1, R.drawable.car2, R.drawable.car3, R.drawable.car4 }[index];
	}

	@Override
	public void store(View v) {
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	private int exchangeCar(int carIndex, int from, int to) {
		// 代码中的车序号与界面显示的车序号相同，直接返回
		return carIndex;
	}
}

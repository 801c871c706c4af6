/*
 * Selects one payment backend at startup and routes real-money item purchases through it.
 * createSingleton builds the subclass chosen by AppConfig.FEE_SDK, and callers then use
 * getSingleton for pay or paySilence. Those methods throttle repeated requests, look the item up
 * through the subclass's getPayItem and log and report the request. They then either grant it at
 * once when fees are disabled or show a confirmation dialog whose OK button hands the order to the
 * subclass's doPay. Subclasses report outcomes back through onPaySuccess, onPay and onPayFail, and
 * the singleton, current activity and open dialog are shared state that destroy and setContext
 * keep in step with the activity.
 */
package com.belletra.jsbc.thridparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.gui.ImageView2;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Pay;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler3D;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Map;

public abstract class Fee {

	/**
	 * Describes one purchasable item; a subclass builds these and returns them from getPayItem.
	 * Unassigned fields keep the defaults below, so buyNum is 1 and every price and gold amount is
	 * 0 unless set.
	 */
	public static class PayItem {
		public String name = null;
		public String payId = null;
		public int payType = 0;
		public int priceGold = 0;
		public int priceRmb = 0;
		public int buyNum = 1;
		public int giveGold = 0;
		public String desc = null;
	}

	/**
	 * Pay type codes carried in PayItem.payType; pay and paySilence pass the value through to
	 * doPay without reading it.
	 */
	public final static int PAY_TYPE_ONE_TIME = 1;
	public final static int PAY_TYPE_EVERY_MONTH = 2;
	public final static int PAY_TYPE_EVERY_TIME = 0;
	public final static String CURRENCY_TYPE_RMB = "CNY";
	private final static long MIN_PAY_INTERVAL_TIME = 2000000000L; // 2s in nanoseconds

	protected String IMSI;
	/**
	 * Activity used for toasts, dialogs and report events; replaced by setContext and cleared by
	 * destroy.
	 */
	protected Activity mContext = null;
	/**
	 * System.nanoTime of the last accepted pay request; 0 means no request has been made yet, so
	 * the first one is never throttled.
	 */
	private long mPayTime = 0;
	private static final SimpleDateFormat formatDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * The confirmation dialog most recently built by feeDialog; while it is showing, further
	 * feeDialog calls do nothing.
	 */
	protected AlertDialog mFeeDialog;

	public enum PaySdkType {

		NO_PAY,
		GAME_BASE,
	}

	/**
	 * Process-wide instance; null until createSingleton runs and again after destroy.
	 */
	private static Fee mInstance = null;

	/**
	 * Builds the instance only when none exists, so a second call with another activity is
	 * ignored; setContext is the way to switch activities.
	 */
	public static void createSingleton(Activity context) {
		if (mInstance == null) {
			mInstance = make(context);
		}
	}

	public static Fee getSingleton() {
		if (mInstance == null) {
			throw new RuntimeException("should call Fee.createSingleton()first!");
		}
		return mInstance;
	}

	/**
	 * Maps AppConfig.FEE_SDK to a concrete subclass; an unrecognised value throws rather than
	 * falling back to the free implementation.
	 */
	private static Fee make(Activity context) {
		Fee fee = null;
		switch (AppConfig.FEE_SDK) {
		case NO_PAY:
			fee = new Fee_Free(context);
			break;
		case GAME_BASE:
			fee = new Fee_GameBase(context);
			break;
		default:
			throw new RuntimeException("\u9519\u8bef\u7684\u8ba1\u8d39\u5305\u7c7b\u578b\uff1a" + AppConfig.FEE_SDK);
		}
		Debug.assertNotNull(fee);
		return fee;
	}

	Fee(Activity context) {
		mContext = context;
	}

	/**
	 * Because the static instance is cleared, getSingleton throws until createSingleton is called
	 * again.
	 */
	public void destroy() {
		mContext = null;
		mInstance = null;
	}

	/**
	 * The base versions find no item and no image, so subclasses override both; a null item makes
	 * pay succeed without charging.
	 */
	public PayItem getPayItem(String itemName) {
		return null;
	}

	public int getItemImageIds(String itemName){
		return 0;
		
	}
	
	/**
	 * Starts a purchase of the named item behind a confirmation dialog. The handler gets
	 * paySuccess directly for unknown or unpriced items and when fees are disabled; otherwise the
	 * dialog buttons or doPay call it later.
	 */
	public final void pay(String itemName, PayResult handler) {
		long payTime;
		// A request less than 2 s after the last accepted one shows a toast and returns without
		// calling the handler, leaving mPayTime unchanged. With an accepted call at 0 s, a retry
		// at 1.5 s is dropped and one at 2.1 s goes through.
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			payTime = System.nanoTime();
			WLog.d("pay inter: " + (payTime - mPayTime));
			if ((payTime - mPayTime) < MIN_PAY_INTERVAL_TIME) {
				Toast.makeText(mContext, "Pay too much in short time! ",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mPayTime = payTime;
		}

		PayItem item = this.getPayItem(itemName);

		// Unknown items and items without a positive price succeed without creating an order or
		// reporting anything.
		if (null == item) {
			handler.paySuccess();
			return;
		}
		if (item.priceRmb <= 0) {
			handler.paySuccess();
			return;
		}
		int giveGold = 0;
		// payId must be non-null here; the gold bonus is reported only when payId equals the
		// string Gold, otherwise 0 is reported.
		if (item.payId.equals("Gold")) {
			giveGold = item.giveGold;
		}

		// The order id is created once and used for every report and for doPay, so a request and
		// its outcome share the same id.
		String orderId = Pay.createOrderId(item.payId);

		PaySdkType type = getType();
		WLog.d("---------------------------------------");
		WLog.d("pay request, orderId: " + orderId);
		WLog.d("pay request, price rmb: " + item.priceRmb);
		WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
		WLog.d("pay request, give gold: " + giveGold);
		WLog.d("pay request, sdk type: " + type);
		WLog.d("---------------------------------------");
		Report.pay.onPayRequest(orderId, item.name, item.priceRmb,
				CURRENCY_TYPE_RMB, giveGold, "" + type);

		// With fees disabled the purchase is granted and reported as successful immediately, with
		// no dialog. priceRmb / 100 is integer division, so 250 is reported as 2.
		if (!AppConfig.ENABLE_FEE) {
			handler.paySuccess();
			Report.pay.onPaySuccess(orderId);
			Report.item.onPurchaseItem("RMB-" + item.name, 1, (item.priceRmb / 100));
			return;
		} else {
			ReportHelper.setActivityName("\u8ba1\u8d39");
		}

		// Both known backend types go through the confirmation dialog first; the true flag is
		// carried to doPay when OK is pressed.
		if (type == PaySdkType.NO_PAY || type == PaySdkType.GAME_BASE) {
			feeDialog(orderId, item.name, item.payType, item.priceRmb,
					item.payId, item.desc, true, handler);
		} else {
			mInstance.doPay(orderId, item.name, item.payType, item.priceRmb,
					item.payId, item.desc, true, handler);
		}
	}
	
	/**
	 * Same flow as pay, except that the game is paused without its menu before the dialog or
	 * doPay, and false is passed on instead of true.
	 */
	public final void paySilence(String itemName, PayResult handler) {
		long payTime;
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			payTime = System.nanoTime();
			WLog.d("pay inter: " + (payTime - mPayTime));
			if ((payTime - mPayTime) < MIN_PAY_INTERVAL_TIME) {
				Toast.makeText(mContext, "Pay too much in short time!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mPayTime = payTime;
		}

		PayItem item = this.getPayItem(itemName);

		if (null == item) {
			handler.paySuccess();
			return;
		}
		if (item.priceRmb <= 0) {
			handler.paySuccess();
			return;
		}
		int giveGold = 0;
		if (item.payId.equals("Gold")) {
			giveGold = item.giveGold;
		}

		String orderId = Pay.createOrderId(item.payId);

		PaySdkType type = getType();
		WLog.d("---------------------------------------");
		WLog.d("pay request, orderId: " + orderId);
		WLog.d("pay request, price rmb: " + item.priceRmb);
		WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
		WLog.d("pay request, give gold: " + giveGold);
		WLog.d("pay request, sdk type: " + type);
		WLog.d("---------------------------------------");
		Report.pay.onPayRequest(orderId, item.name, item.priceRmb,
				CURRENCY_TYPE_RMB, giveGold, "" + type);

		if (!AppConfig.ENABLE_FEE) {
			handler.paySuccess();
			Report.pay.onPaySuccess(orderId);
			Report.item.onPurchaseItem("RMB-" + item.name, 1, (item.priceRmb / 100));
			return;
		} else {
			ReportHelper.setActivityName("\u7481\u00a4\u5782");
		}

		// Pausing happens only after the throttle, free-item and fees-disabled exits, so those
		// paths leave the game running.
		Handler3D.pauseGameWithoutMenu();
		if (type == PaySdkType.NO_PAY || type == PaySdkType.GAME_BASE) {
			feeDialog(orderId, item.name, item.payType, item.priceRmb,
					item.payId, item.desc, false, handler);
		} else {
			mInstance.doPay(orderId, item.name, item.payType, item.priceRmb,
					item.payId, item.desc, false, handler);
		}
	}

	protected abstract void doPay(String orderId, String itemName,
			int payType, int priceRmb, String payId, String desc,
			boolean isReleaseDialog, PayResult handler);

	public abstract PaySdkType getType();

	/**
	 * Reports a failed payment for the given pay point.
	 */
	protected final void onPayFail(int reason, String orderId,
			String pointName, int errorType) {
		String errorName;
		// Picks the event name from the backend type, then reports the point name and the numeric
		// reason as event attributes under that name.
		switch (getType()) {
		case NO_PAY:
			errorName = "\u514d\u8d39\u8ba1\u8d39\u5931\u8d25";
			break;
		case GAME_BASE:
			errorName = "\u6e38\u620f\u57fa\u5730\u8ba1\u8d39\u5931\u8d25";
			break;
		default:
			errorName = "Error payType\u951b\ufffd" + getType();
			break;
		}
		Map<String, String> m = Event.create("\u8ba1\u8d39\u70b9", pointName);
		m.put("\u539f\u56e0", "" + reason);
		Report.event.onEvent(mContext, errorName, m);
	}

	/**
	 * Reports a purchase paid with real money.
	 */
	protected final void onPay(String orderId, String chargeType,
			String pointName, String eventId, int count, double realRmb) {
		String eventName;
		// Uses the backend-specific name as the purchase event name and forwards every other value
		// unchanged.
		switch (getType()) {
		case NO_PAY:
			eventName = "\u514d\u8d39\u8ba1\u8d39";
			break;
		case GAME_BASE:
			eventName = "\u6e38\u620f\u57fa\u5730\u8ba1\u8d39";
			break;
		default:
			eventName = "Error payType\u951b\ufffd" + getType();
			break;
		}
		Report.purchase.onRealPurchaseByCash(pointName, chargeType,
				orderId, eventId, eventName, count, realRmb);
	}

	protected abstract void doDestroy(Context context);

	public final void payWithGold(String itemName, int count, double price,
			PayResultGold r) {
		// Gold purchases never touch the backend: the callback decides whether enough gold exists,
		// and on success the item is reported with the given count and price; otherwise payFail
		// receives code 7.
		if (r.hasEnoughGold()) {
			Report.item.onPurchaseItem(itemName, count, price);
			r.paySuccess();
		} else {
			r.payFail(mContext, 7);
		}
	}

	/**
	 * Updates the current activity and notifies the subclass.
	 * @param context
	 */
	public void setContext(Activity context) {
		mContext = context;
		onActivityChanged(context);
	}

	/**
	 * Called after the current activity has changed.
	 * 
	 * @param context
	 */
	protected void onActivityChanged(Activity context) {
		// do nothing!
	}
	/**
	 * Releases resources held by the pay implementation.
	 * @param context
	 */
	public void setDestroy(Context context){
		doDestroy(context);
	}

	protected final void onPaySuccess(String orderId, String pointName,
			int price) {
		Report.pay.onPaySuccess(orderId);
		Report.item.onPurchaseItem("RMB-" + (pointName), 1, (price / 100));
	}

	protected void feeDialog(final String charingId, final String pid,
			final int payType, final int priceRmb, final String paySid,
			final String forDesc, final boolean isReleaseDialog,
			final PayResult handler) {
		// Only one confirmation dialog is shown at a time; a request while it is open returns
		// without calling the handler.
		if ((mFeeDialog != null) && (mFeeDialog.isShowing())) {
			return;
		}
		// Neither the back key nor an outside touch closes it, so the dialog ends only through its
		// two buttons.
		mFeeDialog = new AlertDialog.Builder(mContext, R.style.fullscreen_dialog).create();
		mFeeDialog.setCanceledOnTouchOutside(false);
		mFeeDialog.setCancelable(false);
		mFeeDialog.show();
		Window feeDialog = mFeeDialog.getWindow();
		// The layout is set after show() because AlertDialog installs its own content when first
		// shown, which would replace a layout set earlier.
		feeDialog.setContentView(R.layout.dialog_pay_pop);
		ImageView imageText = (ImageView) feeDialog.findViewById(R.id.buy_img);
		ImageButton btnOK = (ImageButton) feeDialog
				.findViewById(R.id.store_positiveButton);
		ImageButton btnCancel = (ImageButton) feeDialog
				.findViewById(R.id.store_negativeButton);
		ImageView2 imgOK = (ImageView2) feeDialog
				.findViewById(R.id.store_positiveImageView2);
		
		// Pulses the OK image from 20% to full opacity over 1000 ms, restarting forever while the
		// dialog is up.
		Animation anin = new AlphaAnimation(0.2f, 1.0f);
		anin.setDuration(1000);
		anin.setRepeatCount(Animation.INFINITE);
		anin.setRepeatMode(Animation.RESTART);
		
		imgOK.startAnimation(anin);
		
		// pid is the item name from pay, so the subclass's image lookup must know that name.
		int imageId = getItemImageIds(pid);
		imageText.setBackgroundDrawable(mContext.getResources().getDrawable(imageId));
		// Cancel closes the dialog, resumes the game and reports failure code 4 to the handler.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFeeDialogCanClose(true);
				Handler3D.resumeGame();
				handler.payFail(mContext, 4);

			}
		});
		// OK closes the dialog and passes the same order details to the singleton's doPay,
		// forwarding isReleaseDialog as given.
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFeeDialogCanClose(true);
				if (isReleaseDialog) {
					mInstance.doPay(charingId, pid, payType, priceRmb, paySid,
							forDesc, true, handler);
				} else {
					mInstance.doPay(charingId, pid, payType, priceRmb, paySid,
							forDesc, false, handler);
				}
			}
		});
	}

	/**
	 * The field is looked up on the dialog class's direct superclass; if reflection fails the
	 * stack trace is printed and dismiss() still runs.
	 */
	protected void setFeeDialogCanClose(boolean canbeClose) {
		if (mFeeDialog != null) {
			try {
				// set the dialog's private mShowing flag so dismiss() acts on it
				Field field = mFeeDialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(mFeeDialog, canbeClose);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFeeDialog.dismiss();
		}
	}
}

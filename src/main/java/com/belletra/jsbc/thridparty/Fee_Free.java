/*
 * Free payment backend that holds a fixed catalogue of items keyed by name, each with prices, a
 * pay id, a description and a pop-up image, and grants any order without charging. Fee.pay looks
 * items up through getPayItem and, since getType is NO_PAY, shows the confirmation dialog whose
 * picture comes from getItemImageIds. Pressing OK calls doPay, which resumes the game, reports
 * success and the purchase, and calls paySuccess on the handler.
 */
package com.belletra.jsbc.thridparty;

import android.app.Activity;
import android.content.Context;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.jsbc.util.Handler3D;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay implementation that grants items without charging.
 */
class Fee_Free extends Fee {

	/**
	 * Backend-specific pay type codes; the catalogue built here leaves every payType at 0.
	 */
	public final static int PAY_TYPE_ONE_TIME = 5000;
	public final static int PAY_TYPE_EVERY_TIME = 5001;
	public final static int PAY_TYPE_EVERY_MONTH = 5002;

	/**
	 * Guards doPay against re-entry; it is cleared before the callbacks run, so a callback that
	 * starts another payment is not blocked.
	 */
	private boolean mIsPaying = false;

	/**
	 * initPayItem can run here because field initializers, including the maps and the image array
	 * declared below, run before the constructor body.
	 */
	Fee_Free(Activity context) {
		super(context);
		mContext = context;
		initPayItem();
	}

	/**
	 * Catalogue keyed by item name; mItemImageIds uses the same keys.
	 */
	private Map<String, PayItem> payItems = new HashMap<String, PayItem>();
	private Map<String, Integer> mItemImageIds = new HashMap<String, Integer>();
	
	/**
	 * Image resources indexed in registration order: initPayItem gives the nth registered item
	 * entry n, so the 17 items use indices 0 to 16 and a new item needs a matching entry here.
	 */
	private Integer [] mImageIds = new Integer[]{
			R.drawable.buy_pop_lxfd,
			R.drawable.buy_pop_pllb,
			R.drawable.buy_pop_fcdc,
			R.drawable.buy_pop_money,
			R.drawable.buy_pop_lbjn,
			R.drawable.buy_pop_bmw,
			R.drawable.buy_pop_bjdwl,
			R.drawable.streng_pop_dhf,
			R.drawable.streng_pop_lbjn,
			R.drawable.streng_pop_bmw,
			R.drawable.streng_pop_bjdwl,
			R.drawable.buy_pop_map,
			R.drawable.buy_pop_ykqyd,
			R.drawable.buy_pop_xgy,
			R.drawable.buy_pop_qsq,
			R.drawable.buy_pop_sjsd,
			R.drawable.buy_pop_hjsd,
	};
	/**
	 * Fills payItems and mItemImageIds.
	 */
	private void initPayItem() {
		
		// Each block fills a PayItem, stores it under its name, then stores its image under the
		// same name; reusing a name replaces the earlier entry in both maps.
		PayItem Missile = new PayItem();
		Missile.name = "Missile";
		Missile.priceGold = 600000;
		Missile.priceRmb = 200;
		Missile.buyNum = 1;
		Missile.payId = "130827009559";
		Missile.desc = "\u5a34\u4f79\u69e6\u690b\u70b2\u810a\u951b\u5c83\u62f7\u97ea\ue046\u50a8\u93c1\u5c8b\u7d12";
		payItems.put("Missile", Missile);
		mItemImageIds.put("Missile", mImageIds[0]);
		
		

		PayItem Mine = new PayItem();
		Mine.name = "Mine";
		Mine.priceGold = 600000;
		Mine.priceRmb = 200;
		Mine.buyNum = 1;
		Mine.payId = "130827009560";
		Mine.desc = "\u95c7\u5f52\u6d3a\u93c6\u64ae\u6d44\u951b\u5c84\u6a06\u93c1\u5c7d\u57c4\u9363\ue7d2\u7d12";
		payItems.put("Mine", Mine);
		mItemImageIds.put("Mine", mImageIds[1]);
		

		PayItem SpeedUp = new PayItem();
		SpeedUp.name = "SpeedUp";
		SpeedUp.priceGold = 500000;
		SpeedUp.priceRmb = 200;
		SpeedUp.buyNum = 1;
		SpeedUp.payId = "130827009558";
		SpeedUp.desc = "\u690b\u5ea8\u250c\u9422\u57ab\u5e32\u951b\u5c84\u6d44\u95c7\u55d8\u702c\u95ab\u71c2\u7d12";
		payItems.put("SpeedUp", SpeedUp);
		mItemImageIds.put("SpeedUp", mImageIds[2]);
		
		
		// Gold sets giveGold and no priceGold; every other item leaves giveGold at 0.
		PayItem Gold = new PayItem();
		Gold.name = "Gold";
		Gold.priceRmb = 600;
		Gold.giveGold = 6000000;
		Gold.payId = "130628006426";
		Gold.desc = "600\u6d93\u56ec\u567e\u752f\ufffd";
		payItems.put("Gold", Gold);
		mItemImageIds.put("Gold", mImageIds[3]);

		PayItem Car_2 = new PayItem();
		Car_2.name = "Car_2";
		Car_2.priceRmb = 1000;
		Car_2.priceGold = 10880000;
		Car_2.payId = "130628006429";
		Car_2.desc = "\u934f\u677f\u5d25\u9369\u54c4\u51f9";
		payItems.put("Car_2", Car_2);
		mItemImageIds.put("Car_2", mImageIds[4]);

		PayItem Car_3 = new PayItem();
		Car_3.name = "Car_3";
		Car_3.priceRmb = 600;
		Car_3.priceGold = 6880000;
		Car_3.payId = "130628006428";
		Car_3.desc = "\u6fc2\u30e8\u5f00";
		payItems.put("Car_3", Car_3);
		mItemImageIds.put("Car_3", mImageIds[5]);

		PayItem Car_4 = new PayItem();
		Car_4.name = "Car_4";
		Car_4.priceRmb = 1600;
		Car_4.priceGold = 38880000;
		Car_4.payId = "130628006430";
		Car_4.desc = "\u752f\u51a8\u59de\u6769\ue044\u2589\u69ab\ufffd";
		payItems.put("Car_4", Car_4);
		mItemImageIds.put("Car_4", mImageIds[6]);

		// From here on no item sets priceGold, so it stays 0 for them.
		PayItem EnchanceCar_1 = new PayItem();
		EnchanceCar_1.name = "EnchanceCar_1";
		EnchanceCar_1.priceRmb = 400;
		EnchanceCar_1.payId = "130628006436";
		EnchanceCar_1.desc = "\u5bee\u54c4\u5bf2\u6dc7\u6fc7\u6902\u93b9\ufffd";
		payItems.put("EnchanceCar_1", EnchanceCar_1);
		mItemImageIds.put("EnchanceCar_1", mImageIds[7]);

		PayItem EnchanceCar_2 = new PayItem();
		EnchanceCar_2.name = "EnchanceCar_2";
		EnchanceCar_2.priceRmb = 600;
		EnchanceCar_2.payId = "130827009551";
		EnchanceCar_2.desc = "\u5bee\u54c4\u5bf2\u934f\u677f\u5d25\u9369\u54c4\u51f9";
		payItems.put("EnchanceCar_2", EnchanceCar_2);
		mItemImageIds.put("EnchanceCar_2", mImageIds[8]);

		PayItem EnchanceCar_3 = new PayItem();
		EnchanceCar_3.name = "EnchanceCar_3";
		EnchanceCar_3.priceRmb = 400;
		EnchanceCar_3.payId = "130827009550";
		EnchanceCar_3.desc = "\u5bee\u54c4\u5bf2\u6fc2\u30e8\u5f00";
		payItems.put("EnchanceCar_3", EnchanceCar_3);
		mItemImageIds.put("EnchanceCar_3", mImageIds[9]);

		PayItem EnchanceCar_4 = new PayItem();
		EnchanceCar_4.name = "EnchanceCar_4";
		EnchanceCar_4.priceRmb = 800;
		EnchanceCar_4.payId = "130827009552";
		EnchanceCar_4.desc = "\u5bee\u54c4\u5bf2\u752f\u51a8\u59de\u6769\ue044\u2589\u69ab\ufffd";
		payItems.put("EnchanceCar_4", EnchanceCar_4);
		mItemImageIds.put("EnchanceCar_4", mImageIds[10]);

		PayItem Map = new PayItem();
		Map.name = "Map";
		Map.priceRmb = 600;
		Map.payId = "130827009566";
		Map.desc = "\u5bee\ufffd\u935a\ue21a\u53cf\u95ae\u3128\u798c\u95ac\ufffd";
		payItems.put("Map", Map);
		mItemImageIds.put("Map", mImageIds[11]);

		PayItem AddSpeed = new PayItem();
		AddSpeed.name = "AddSpeed";
		AddSpeed.priceRmb = 200;
		AddSpeed.payId = "130827009557";
		AddSpeed.desc = "\u59d8\ue1bd\u76b5\u9354\u72bb\ufffd\u71bc\u4ebe\u934f\ufffd";
		payItems.put("AddSpeed", AddSpeed);
		mItemImageIds.put("AddSpeed", mImageIds[12]);

		PayItem AddTime = new PayItem();
		AddTime.name = "AddTime";
		AddTime.payId = "130827009556";
		AddTime.buyNum = 1;
		AddTime.priceRmb = 200;
		AddTime.desc = "\u9354\u72b3\u6902\u95ac\u64b3\u53ff";
		payItems.put("AddTime", AddTime);
		mItemImageIds.put("AddTime", mImageIds[13]);

		PayItem DoublePrize = new PayItem();
		DoublePrize.name = "DoublePrize";
		DoublePrize.payId = "130827009555";
		DoublePrize.buyNum = 1;
		DoublePrize.priceRmb = 200;
		DoublePrize.desc = "\u95b2\u621d\u7af5\u7f08\u8bf2\ufffd\u5d89\u4ebe";
		payItems.put("DoublePrize", DoublePrize);
		mItemImageIds.put("DoublePrize", mImageIds[14]);

		PayItem AutoEatGold = new PayItem();
		AutoEatGold.name = "AutoEatGold";
		AutoEatGold.payId = "130827009554";
		AutoEatGold.buyNum = 1;
		AutoEatGold.priceRmb = 200;
		AutoEatGold.desc = "\u935a\u6401\u567e\u95ac\u64b3\u53ff";
		payItems.put("AutoEatGold", AutoEatGold);
		mItemImageIds.put("AutoEatGold", mImageIds[15]);

		PayItem GoldRaceTicket = new PayItem();
		GoldRaceTicket.name = "GoldRaceTicket";
		GoldRaceTicket.payId = "130827009553";
		GoldRaceTicket.buyNum = 1;
		GoldRaceTicket.priceRmb = 200;
		GoldRaceTicket.desc = "\u699b\u52ef\u567e\u74a7\u6da2\u4ebe\u95c2\u3127\u30a8";
		payItems.put("GoldRaceTicket", GoldRaceTicket);
		mItemImageIds.put("GoldRaceTicket", mImageIds[16]);
	}

	@Override
	public PayItem getPayItem(String pid) {
		// Returns null for names outside the catalogue, which Fee.pay treats as a success with no
		// charge.
		return payItems.get(pid);
	}

	@Override
	public int getItemImageIds(String pid) {
		// pid must be a registered name: get returns null for others, and unboxing that null to
		// int throws a NullPointerException.
		return mItemImageIds.get(pid);
	}
	
	
	@Override
	public PaySdkType getType() {
		return PaySdkType.NO_PAY;
	}

	@Override
	protected void doPay(String orderId, String pointName, final int payType,
			int priceRmb, String payId, String desc, boolean needPause,
			final PayResult r) {
		if (mIsPaying) {
			return;
		}
		mIsPaying = true;
		System.out.println("doPay -------- needPause = " + needPause);
		// The flag is true when reached from pay's dialog; paySilence passes false because it has
		// already paused. The game is resumed below in both cases.
		if (needPause) {
			Handler3D.pauseGameWithoutMenu();
		}
		System.out.println("onSuccess -------- ");
		mIsPaying = false;
		Handler3D.resumeGame();
		// Success and the RMB item purchase are reported before the handler is notified.
		onPaySuccess(orderId, pointName, priceRmb);
		r.paySuccess();
		// Reports the cash purchase with free as the order id and payId as the charge type.
		// priceRmb / 100 is integer division widened to double, so both 200 and 250 become 2.0.
		onPay("free", payId, pointName, "YOUR_APP_ID",
				1, priceRmb / 100);
	}

	/**
	 * Nothing is held, so there is nothing to release.
	 */
	@Override
	protected void doDestroy(Context activity) {
	}

}

/*
 * Process-wide static store of the player's state, read and written by the screens and by Init's
 * save and load code. Eight counters are kept XOR-masked with sMagicNumber behind setter and
 * getter pairs; every other field is a plain public field.
 */
package com.belletra.jsbc.view2d.init2d;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerInfo {
	/**
	 * Holds money ^ sMagicNumber and is read through getMoney; the seven counters below are stored
	 * the same way.
	 */
	private static int money;
	private static int item_speedUp;
	private static int item_missile;
	private static int item_mine;
	private static int mDouble;
	private static int mAttrace;
	private static int mNitrogen;
	private static int mOverTime;
	/**
	 * Public, yet Help and Init go through getPrivacyPolicyShow and setPrivacyPolicyShow.
	 */
	public static boolean privacy_policy_show = false;
	public static ArrayList<Integer> car;
	public static ArrayList<Integer> streng;
	/**
	 * Each entry is built by Init.readPlayerInfo with keys id (Integer), time (Long) and ranking
	 * (Integer).
	 */
	public static ArrayList<HashMap<String, Object>> map;

	public static boolean isVoiceEnable = false;
	public static boolean isVibEnable = false;
	/**
	 * Holds OPERATION_MODE_SENSOR (0) or OPERATION_MODE_TOUCH (1).
	 */
	public static int OperationMode= 0;
	public static final int OPERATION_MODE_SENSOR = 0;
	public static final int OPERATION_MODE_TOUCH = OPERATION_MODE_SENSOR + 1;
	public static int CAR_ID=0;
	public static int MAP_ID=1;
	public static int GALLERY_ID=0;
	
	public static boolean Guide = false;
	
	/**
	 * XOR with the same constant twice returns the input, since (m ^ k) ^ k == m for any m, so
	 * each getter undoes its setter. A counter never set is 0 and reads back as the constant
	 * itself, not 0.
	 */
	public final static int sMagicNumber = 0x93e0cd1f;
	/*
	 * 添加棘金币引导的标识
	 *  */
	public static boolean mGoldGuide = false;
	public static boolean mNewPlayerGift = false;
	
	public static long mLastGetGoldNumRack50 = 0;
	public static long mLastGetGoldNumRack51 = 0;
	public static long mLastGetGoldNumRack52 = 0;
	public static long mLastLoginDate = 0;

	public static boolean alreadyTryCar2 = false;
	public static boolean alreadyTryCar4 = false;

	/**
	 * Only these setters and getters touch the masked fields, so callers always pass and receive
	 * real values.
	 */
	public static void setMoney(int m) {
		money = m ^ sMagicNumber;
	}
	public static int getMoney() {
		return money ^ sMagicNumber;
	}
	
	public static void setItemSpeedUp(int m) {
		item_speedUp = m ^ sMagicNumber;
	}
	public static int getItemSpeedUp() {
		return item_speedUp ^ sMagicNumber;
	}
	
	public static void setItemMissile(int m) {
		item_missile = m ^ PlayerInfo.sMagicNumber;
	}
	public static int getItemMissile() {
		return item_missile ^ PlayerInfo.sMagicNumber;
	}
	
	public static void setItemMine(int m) {
		item_mine = m ^ PlayerInfo.sMagicNumber;
	}
	public static int getItemMine() {
		return item_mine ^ PlayerInfo.sMagicNumber;
	}
	
	public static void setDouble(int m) {
		mDouble = m ^ PlayerInfo.sMagicNumber;
	}
	public static int getDouble() {
		return mDouble ^ PlayerInfo.sMagicNumber;
	}
	
	public static void setAttrace(int m) {
		mAttrace = m ^ PlayerInfo.sMagicNumber;
	}
	public static int getAttrace() {
		return mAttrace ^ PlayerInfo.sMagicNumber;
	}
	
	public static void setNitrogen(int m) {
		mNitrogen = m ^ PlayerInfo.sMagicNumber;
	}
	public static int getNitrogen() {
		return mNitrogen ^ PlayerInfo.sMagicNumber;
	}
	
	public static void setOverTime(int m) {
		mOverTime = m ^ PlayerInfo.sMagicNumber;
	}
	public static int getOverTime() {
		return mOverTime ^ PlayerInfo.sMagicNumber;
	}
	public static boolean getPrivacyPolicyShow() {
		return privacy_policy_show;
	}
	
	public static void setPrivacyPolicyShow(boolean show) {
		privacy_policy_show = show;
	}
}

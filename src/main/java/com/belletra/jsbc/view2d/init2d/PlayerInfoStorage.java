/*
 * Serializable snapshot that carries PlayerInfo's fields into the save file and back, filled by
 * Init.getPlayerInfoForStorage and applied by Init.initPlayerInfo. Counters here hold real,
 * unmasked values.
 */
package com.belletra.jsbc.view2d.init2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerInfoStorage implements Serializable {
	public int money;
	public int item_speedUp;
	public int item_missile;
	public int item_mine;
	public int mDouble;
	public int mAttrace;
	public int mNitrogen;
	public int mOverTime;
	public boolean privacy_policy_show;
	public ArrayList<Integer> car;
	public ArrayList<Integer> streng;
	public ArrayList<HashMap<String, Object>> map;

	public boolean isVoiceEnable;
	public boolean isVibEnable;
	public int OperationMode;
	public final int OPERATION_MODE_SENSOR = 0;
	public final int OPERATION_MODE_TOUCH = OPERATION_MODE_SENSOR + 1;
	public int CAR_ID =0;
	public int MAP_ID =1;
	public int GALLERY_ID;
	public boolean Guide;
	/**
	 * Fixed so that a stored stream stays readable after compatible changes to this class; a
	 * mismatched value makes readObject throw, and load() falls back to the defaults.
	 */
	private static final long serialVersionUID = 7364078474666816170L;
	/*
	 * 添加棘金币引导的标识
	 *  */
	public boolean mGoldGuide;
	
	public boolean mNewPlayerGift;
	
	public long mLastGetGoldNumRack50;
	public long mLastGetGoldNumRack51;
	public long mLastGetGoldNumRack52;
	public long mLastLoginDate;
	
	public boolean alreadyTryCar2;
	public boolean alreadyTryCar4;

}

package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.RaceData;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * A race against the clock: the car drives through gold regions laid ahead of it and collects
 * the golds until the time is up.
 */
public class GoldRace extends Race {
	/** Each gold counts this many times its value; the double-prize item raises it. */
	public static int PRIZE_MULTI;
	/** Set by the map selection: whether this race may lay big golds. */
	public static boolean GIVE_BIG_GOLD;

	private GoldTimeSystem mTimeSystem;
	private GoldCollisionSystem mCollisionSystem;
	private GoldItemSystem mItemSystem;
	private GoldResultSystem mResultSystem;
	private GoldRegion[] mRegions;

	public GoldRace(RaceData raceData) {
		super(raceData);
		PRIZE_MULTI = 1;
	}

	@Override
	public RaceType getType() {
		return RaceType.GOLD;
	}

	@Override
	public boolean isFirstPlay() {
		return PlayerInfo.mGoldGuide;
	}

	public GoldRegion[] getRegions() {
		return mRegions;
	}

	@Override
	protected void initAllSystems() {
		super.initAllSystems();
		mTimeSystem = new GoldTimeSystem(this);
		mCollisionSystem = new GoldCollisionSystem(this);
		mItemSystem = new GoldItemSystem(this, mTimeSystem, mCollisionSystem);
		mRegions = new GoldRegion[ExtConfig.GOLD_REGION_NUM];
		for (int i = 0; i < mRegions.length; i++) {
			mRegions[i] = new GoldRegion(getGameContext(), mCollisionSystem, ExtConfig.GOLD_REGION_WIDTH,
					ExtConfig.GOLD_REGION_LEN);
			mRegions[i].setBigGoldGenChance(GIVE_BIG_GOLD ? ExtConfig.BIG_GOLD_CHANCE : 0);
			mRegions[i].setBigGoldValue(ExtConfig.BIG_GOLD_VALUE);
			mRegions[i].translate(0, 0, ExtConfig.GOLD_REGION_START_Z + i * ExtConfig.GOLD_REGION_LEN);
			mRegions[i].gen();
		}
		mResultSystem = new GoldResultSystem(this, mTimeSystem, mItemSystem);
		mSystemManager.addSystem(mTimeSystem);
		mSystemManager.addSystem(mCollisionSystem);
		mSystemManager.addSystem(mItemSystem);
		mSystemManager.addSystem(mResultSystem);
	}

	@Override
	public void update(GameContext gameContext, long deltaTime) {
		super.update(gameContext, deltaTime);
		mCameraSystem.update(deltaTime);
		mTimeSystem.update(deltaTime);
		mItemSystem.update(deltaTime);
		ComModel3D model = (ComModel3D) getPlayerCar().getComponent(Component.ComponentType.MODEL3D);
		float carZ = model.getObject3d().getTransformedCenter().z;
		// A region the car has left behind is laid again after the last one. reset() is not used:
		// it would move the region back to the origin.
		for (GoldRegion region : mRegions) {
			if (region.getTranslation().z + 2 * region.getLen() < carZ) {
				region.resetAllGolds();
				region.translate(0, 0, mRegions.length * region.getLen());
				region.gen();
			}
		}
		mResultSystem.update(deltaTime);
	}

	@Override
	public boolean handleMessage(int msgCode, Object[] data) {
		return mItemSystem.handleMessage(msgCode, data) || super.handleMessage(msgCode, data);
	}

	/** Race does not pause the control system; only a race that was running turns its sensor off. */
	@Override
	public void onPause() {
		boolean running = getCurrentState() == State.START;
		super.onPause();
		if (running) {
			mControlSystem.onPause();
		}
	}

	@Override
	public void onResume() {
		boolean paused = getCurrentState() == State.PAUSE;
		super.onResume();
		if (paused) {
			mControlSystem.onResume();
		}
	}

	@Override
	public void onDestroy() {
		for (GoldRegion region : mRegions) {
			region.destroy();
		}
		super.onDestroy();
	}
}

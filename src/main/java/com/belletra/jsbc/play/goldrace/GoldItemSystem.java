/*
 * Turns the four gold-race item messages into effects: more time through GoldTimeSystem, a higher
 * prize multiplier in GoldRace, a timed magnet and a timed top-speed boost. While the magnet is
 * on, update checks the visible golds of every region against the car's centre. It collects those
 * within AUTO_EAT_RADIUS through GoldCollisionSystem.collect, so prize and HUD follow the normal
 * collecting path.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.threed.jpct.SimpleVector;

/**
 * The gold race items: more time, double prize, a magnet that collects the golds near the car,
 * and more speed.
 */
public class GoldItemSystem extends GameSystem {
	public static final int MSG_ADD_TIME = 3700;
	public static final int MSG_DOUBLE_PRIZE = 3701;
	public static final int MSG_AUTO_EAT_GOLD = 3702;
	public static final int MSG_ADD_SPEED = 3703;

	private final GoldRace mRace;
	private final GoldTimeSystem mTimeSystem;
	private final GoldCollisionSystem mCollisionSystem;
	private final ComMove mPlayerMove;
	private final ComModel3D mPlayerModel;
	private final float mBaseMaxSpeed;
	private long mAutoEatLeft;
	private long mAddSpeedLeft;

	public GoldItemSystem(GoldRace race, GoldTimeSystem ts, GoldCollisionSystem gcs) {
		super(race.getGameContext());
		mRace = race;
		mTimeSystem = ts;
		mCollisionSystem = gcs;
		mPlayerMove = (ComMove) race.getPlayerCar().getComponent(Component.ComponentType.MOVE);
		mPlayerModel = (ComModel3D) race.getPlayerCar().getComponent(Component.ComponentType.MODEL3D);
		mBaseMaxSpeed = mPlayerMove.maxSpeed;
	}

	public boolean handleMessage(int msgCode, Object[] data) {
		switch (msgCode) {
			case MSG_ADD_TIME:
				mTimeSystem.addTime(ExtConfig.GOLD_ADD_TIME_MS);
				return true;
			case MSG_DOUBLE_PRIZE:
				// PRIZE_MULTI is static, so each message adds one to the multiplier that every
				// later collected gold uses.
				GoldRace.PRIZE_MULTI++;
				return true;
			case MSG_AUTO_EAT_GOLD:
				mAutoEatLeft = ExtConfig.AUTO_EAT_MS;
				return true;
			case MSG_ADD_SPEED:
				// The boost is computed from the base speed, so a second boost only restarts its
				// timer.
				mPlayerMove.maxSpeed = mBaseMaxSpeed * ExtConfig.ADD_SPEED_MULTI;
				mAddSpeedLeft = ExtConfig.ADD_SPEED_MS;
				return true;
			default:
				return false;
		}
	}

	@Override
	public void update(long deltaTime) {
		if (mAddSpeedLeft > 0) {
			mAddSpeedLeft -= deltaTime;
			if (mAddSpeedLeft <= 0) {
				mPlayerMove.maxSpeed = mBaseMaxSpeed;
			}
		}
		if (mAutoEatLeft > 0) {
			mAutoEatLeft -= deltaTime;
			SimpleVector car = mPlayerModel.getObject3d().getTransformedCenter();
			for (GoldRegion region : mRace.getRegions()) {
				eatNear(car, region.getSmallGolds());
				eatNear(car, region.getGoldLine().getGolds());
				if (region.getBigGold() != null) {
					// The big gold is optional per region and is wrapped in a one-element array to
					// reuse eatNear.
					eatNear(car, new Gold[] {region.getBigGold()});
				}
			}
		}
	}

	private void eatNear(SimpleVector car, Gold[] golds) {
		for (Gold gold : golds) {
			// Hidden golds are skipped here as well as in collect; distance is measured between
			// transformed centres, so with radius 3 a gold exactly 3 units away is taken.
			if (gold.getObject3d().getVisibility() && gold.getObject3d().getTransformedCenter().calcSub(car)
					.length() <= ExtConfig.AUTO_EAT_RADIUS) {
				mCollisionSystem.collect(gold);
			}
		}
	}

	@Override
	public void reset() {
		mAutoEatLeft = 0;
		mAddSpeedLeft = 0;
		mPlayerMove.maxSpeed = mBaseMaxSpeed;
	}
}

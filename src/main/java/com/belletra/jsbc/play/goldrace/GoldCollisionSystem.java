package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.ComCollision;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.util.Handler2D;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;

/**
 * Collects the golds the player car touches: the gold disappears and its value, times
 * GoldRace.PRIZE_MULTI, is added to the car's prize.
 */
public class GoldCollisionSystem extends GameSystem implements CollisionListener {
	private final ComPrize mPrize;
	private final ComCollision mCollision;

	public GoldCollisionSystem(Race race) {
		super(race.getGameContext());
		mPrize = (ComPrize) race.getPlayerCar().getComponent(Component.ComponentType.PRIZE);
		mCollision = (ComCollision) race.getPlayerCar().getComponent(Component.ComponentType.COLLISION);
	}

	@Override
	public void collision(CollisionEvent e) {
		Object gold = e.getObject().getUserObject();
		if (gold instanceof Gold) {
			collect((Gold) gold);
		}
	}

	/** A hidden gold is taken already and counts nothing. */
	public void collect(Gold gold) {
		if (!gold.getObject3d().getVisibility()) {
			return;
		}
		gold.getObject3d().setVisibility(false);
		mPrize.prize += (long) gold.getValue() * GoldRace.PRIZE_MULTI;
		mCollision.collisionWithGold = true;
		Handler2D.updateGold(mPrize.prize);
	}

	@Override
	public boolean requiresPolygonIDs() {
		return false;
	}

	@Override
	public void update(long deltaTime) {
	}
}

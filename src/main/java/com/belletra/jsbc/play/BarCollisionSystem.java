package com.belletra.jsbc.play;

import com.belletra.f3d.system.GameSystem;

/**
 * Collisions with the track's bars. The track has no geometry here, so there is no bar to hit.
 */
public class BarCollisionSystem extends GameSystem implements PlayerMovementSystem.CollisionListener {

    public BarCollisionSystem(Race race, PlayerMovementSystem playerMovementSystem) {
        super(race.getGameContext());
        playerMovementSystem.setCollisionListener(this);
    }

    @Override
    public void beforeCheck() {
    }

    @Override
    public void afterCheck() {
    }

    @Override
    public void update(long deltaTime) {
    }
}

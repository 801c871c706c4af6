package com.belletra.jsbc.play;

import com.belletra.f3d.system.GameSystem;

/**
 * The chase camera. Nothing is rendered, so it has nothing to do.
 */
public class CameraSystem extends GameSystem {

    public CameraSystem(Race race) {
        super(race.getGameContext());
    }

    @Override
    public void update(long deltaTime) {
    }
}

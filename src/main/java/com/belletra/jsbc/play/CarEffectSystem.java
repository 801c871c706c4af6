package com.belletra.jsbc.play;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.system.GameSystem;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * The cars' visual effects. Nothing is rendered, so it has nothing to do.
 */
public class CarEffectSystem extends GameSystem {

    public CarEffectSystem(Race race, GameContext gameContext) {
        super(gameContext);
    }

    @Override
    public void update(long deltaTime) {
    }

    public void onPostDraw(World world, FrameBuffer fb, long deltaTime) {
    }
}

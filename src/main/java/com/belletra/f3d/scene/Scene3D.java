package com.belletra.f3d.scene;

import com.belletra.f3d.context.GameContext;

/**
 * The scene a race is entered into.
 */
public class Scene3D {
    private final GameContext mGameContext;

    public Scene3D(GameContext gameContext) {
        mGameContext = gameContext;
    }

    public GameContext getGameContext() {
        return mGameContext;
    }
}

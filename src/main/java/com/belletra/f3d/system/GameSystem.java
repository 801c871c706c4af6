/*
 * Base for per-frame game rules bound to a GameContext. Subclasses implement update with the frame
 * time and may override the empty reset and lifecycle hooks. The enable flag is only stored here,
 * for callers to check.
 */
package com.belletra.f3d.system;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;

/**
 * One rule of the game, ticked each frame. A system starts enabled.
 */
public abstract class GameSystem implements GameContextDepended {
    private GameContext mGameContext;
    private boolean mEnable = true;

    public GameSystem(GameContext gameContext) {
        mGameContext = gameContext;
    }

    @Override
    public GameContext getGameContext() {
        return mGameContext;
    }

    @Override
    public void setGameContext(GameContext gameContext) {
        mGameContext = gameContext;
    }

    public abstract void update(long deltaTime);

    public void reset() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void enable() {
        mEnable = true;
    }

    public void disable() {
        mEnable = false;
    }
}

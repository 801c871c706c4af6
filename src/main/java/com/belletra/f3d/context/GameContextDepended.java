package com.belletra.f3d.context;

/**
 * A part of the game that works inside one GameContext.
 */
public interface GameContextDepended {
    GameContext getGameContext();

    void setGameContext(GameContext gameContext);
}

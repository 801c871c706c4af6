package com.belletra.f3d.context;

/**
 * The game's pause flag. While it is set the frame loop skips the race update; queued events
 * still run.
 */
public class GameController {
    private volatile boolean mPaused;

    public void pauseGameInGLThread() {
        mPaused = true;
    }

    public void resumeGameInGLThread() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }
}

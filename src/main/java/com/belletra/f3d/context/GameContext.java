package com.belletra.f3d.context;

import android.content.Context;

import com.belletra.f3d.util.TouchData;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * Holds what the parts of one race share: the activity, the 3D world and frame buffer, the last
 * touch, the pause flag and the view that runs the frames.
 */
public class GameContext {
    private final Context mContext;
    private final World mWorld;
    private final FrameBuffer mFrameBuffer;
    private final TouchData mTouchData;
    private final GameController mGameController;
    private final GameView mGameView;

    public GameContext(Context context, World world, FrameBuffer frameBuffer, TouchData touchData,
            GameController gameController, GameView gameView) {
        mContext = context;
        mWorld = world;
        mFrameBuffer = frameBuffer;
        mTouchData = touchData;
        mGameController = gameController;
        mGameView = gameView;
    }

    public Context getContext() {
        return mContext;
    }

    public World getWorld() {
        return mWorld;
    }

    public FrameBuffer getFrameBuffer() {
        return mFrameBuffer;
    }

    public TouchData getTouchData() {
        return mTouchData;
    }

    public GameController getGameController() {
        return mGameController;
    }

    public GameView getGameView() {
        return mGameView;
    }
}

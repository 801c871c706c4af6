/*
 * Moves each NPC car every frame along its model's heading at its current speed, and handles timed
 * slow-downs. The arrays are indexed by NPC number as in Race.getNpcCar and are filled once in the
 * constructor. Each NPC's top speed at that time is the base that slowDown scales and that expiry
 * and reset restore.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.threed.jpct.SimpleVector;

/**
 * Drives the NPC cars straight ahead at their own speeds; a hit slows one down for a while.
 */
public class NpcSystem extends GameSystem {
    private final ComMove[] mMoves;
    private final ComModel3D[] mModels;
    private final float[] mBaseMaxSpeeds;
    private final long[] mSlowLeft;

    public NpcSystem(Race race) {
        super(race.getGameContext());
        int n = race.getNpcNum();
        mMoves = new ComMove[n];
        mModels = new ComModel3D[n];
        mBaseMaxSpeeds = new float[n];
        mSlowLeft = new long[n];
        for (int i = 0; i < n; i++) {
            mMoves[i] = (ComMove) race.getNpcCar(i).getComponent(Component.ComponentType.MOVE);
            mModels[i] = (ComModel3D) race.getNpcCar(i).getComponent(Component.ComponentType.MODEL3D);
            mBaseMaxSpeeds[i] = mMoves[i].maxSpeed;
        }
    }

    public ComMove getMove(int i) {
        return mMoves[i];
    }

    public int getNpcNum() {
        return mMoves.length;
    }

    /** The NPC's top speed drops to SLOW_MULTI of its own for SLOW_MS. */
    public void slowDown(int i) {
        mMoves[i].maxSpeed = mBaseMaxSpeeds[i] * ExtConfig.SLOW_MULTI;
        // A repeat hit restarts the timer but does not compound, since the base speed is scaled.
        mSlowLeft[i] = ExtConfig.SLOW_MS;
    }

    @Override
    public void update(long deltaTime) {
        for (int i = 0; i < mMoves.length; i++) {
            // The timer counts down by frame time; once it reaches zero or below, the top speed is
            // restored and the timer stays inactive.
            if (mSlowLeft[i] > 0) {
                mSlowLeft[i] -= deltaTime;
                if (mSlowLeft[i] <= 0) {
                    mMoves[i].maxSpeed = mBaseMaxSpeeds[i];
                }
            }
            mMoves[i].accelerate(deltaTime);
            SimpleVector step = mModels[i].heading();
            // deltaTime is in milliseconds, so 0.001 turns speed per second into this frame's
            // distance: speed 200 over 16 ms scales the heading by 3.2.
            step.scalarMul(mMoves[i].currentSpeed * deltaTime * 0.001f);
            mMoves[i].forwardByStep(step);
        }
    }

    @Override
    public void reset() {
        for (int i = 0; i < mMoves.length; i++) {
            mModels[i].reset();
            mMoves[i].reset();
            mMoves[i].maxSpeed = mBaseMaxSpeeds[i];
            mSlowLeft[i] = 0;
        }
    }
}

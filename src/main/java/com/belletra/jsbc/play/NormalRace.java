/*
 * Builds a normal race on top of Race. initAllSystems adds NPC, lap and item systems to the system
 * manager, so they are reset and destroyed with the rest. update runs camera, NPCs, items and laps
 * in that order each frame, and rank and finish time are read from LapSystem.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.context.GameContext;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * A race of LAPS laps against the NPCs, with items.
 */
public class NormalRace extends Race {
    private NpcSystem mNpcSystem;
    private LapSystem mLapSystem;
    private ItemSystem mItemSystem;

    public NormalRace(RaceData raceData) {
        super(raceData);
    }

    @Override
    public RaceType getType() {
        return RaceType.NORMAL;
    }

    @Override
    public boolean isFirstPlay() {
        return PlayerInfo.Guide;
    }

    public int getRanking() {
        return mLapSystem.getRanking();
    }

    public long getFinishTime() {
        return mLapSystem.getTime();
    }

    @Override
    protected void initAllSystems() {
        super.initAllSystems();
        mNpcSystem = new NpcSystem(this);
        mLapSystem = new LapSystem(this);
        // ItemSystem needs the NpcSystem instance to pick missile and mine targets, so NPCs are
        // created first.
        mItemSystem = new ItemSystem(this, mNpcSystem);
        mSystemManager.addSystem(mNpcSystem);
        mSystemManager.addSystem(mLapSystem);
        mSystemManager.addSystem(mItemSystem);
    }

    @Override
    public void update(GameContext gameContext, long deltaTime) {
        super.update(gameContext, deltaTime);
        mCameraSystem.update(deltaTime);
        mNpcSystem.update(deltaTime);
        mItemSystem.update(deltaTime);
        mLapSystem.update(deltaTime);
    }

    @Override
    public boolean handleMessage(int msgCode, Object[] data) {
        // Item codes are tried first; only codes ItemSystem rejects reach Race.
        return mItemSystem.handleMessage(msgCode, data) || super.handleMessage(msgCode, data);
    }

    /** Race does not pause the control system; only a race that was running turns its sensor off. */
    @Override
    public void onPause() {
        // The state is sampled before super.onPause runs, so the check sees the state the race had
        // when pausing began.
        boolean running = getCurrentState() == State.START;
        super.onPause();
        if (running) {
            mControlSystem.onPause();
        }
    }

    @Override
    public void onResume() {
        boolean paused = getCurrentState() == State.PAUSE;
        super.onResume();
        if (paused) {
            mControlSystem.onResume();
        }
    }
}

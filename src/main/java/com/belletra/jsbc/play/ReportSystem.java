/*
 * While the race is in START, sends a mission-begin report once and accumulates race time,
 * updating the HUD's time and integer speed at most every HUD_UPDATE_MS. Outside START nothing
 * counts, and reset re-arms the begin report and zeroes both clocks.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler2D;

/**
 * Reports the start of a race and keeps the HUD's clock and speed up to date.
 */
public class ReportSystem extends GameSystem {
    private final Race mRace;
    private final ComMove mPlayerMove;
    private boolean mBegun;
    private long mRaceTime;
    private long mSinceHudUpdate;

    public ReportSystem(Race race) {
        super(race.getGameContext());
        mRace = race;
        mPlayerMove = (ComMove) race.getPlayerCar().getComponent(Component.ComponentType.MOVE);
    }

    @Override
    public void update(long deltaTime) {
        if (mRace.getCurrentState() != Race.State.START) {
            return;
        }
        if (!mBegun) {
            mBegun = true;
            Report.mission.onBegin(Race.getCurrentRaceName());
        }
        mRaceTime += deltaTime;
        mSinceHudUpdate += deltaTime;
        // The leftover after crossing the interval is dropped: with HUD_UPDATE_MS 100 and 30 ms
        // frames, updates come every 120 ms.
        if (mSinceHudUpdate >= ExtConfig.HUD_UPDATE_MS) {
            mSinceHudUpdate = 0;
            Handler2D.updateTime(mRaceTime);
            Handler2D.updateSpeed((int) mPlayerMove.currentSpeed);
        }
    }

    @Override
    public void reset() {
        mBegun = false;
        mRaceTime = 0;
        mSinceHudUpdate = 0;
    }
}

/*
 * Tracks the player's race time, rank and lap while the race state is START, and pushes changes to
 * the HUD through Handler2D. Reaching LAPS times TRACK_LENGTH of mileage moves the race to
 * FINISHING. After FINISH_DELAY_MS more, it moves the race to FINISH, reports mission completion
 * and shows the finish view.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler2D;

/**
 * Counts the laps, time and rank of a normal race from the distance driven, and finishes the race
 * after the last lap.
 */
public class LapSystem extends GameSystem {
    private final Race mRace;
    private final ComMove mPlayerMove;
    private long mTime;
    private long mFinishingTime;
    private int mLap;
    private int mRanking;

    public LapSystem(Race race) {
        super(race.getGameContext());
        mRace = race;
        mPlayerMove = (ComMove) race.getPlayerCar().getComponent(Component.ComponentType.MOVE);
        // Besides zeroing the counters, reset pushes the lap total, lap 1 and rank 1 to the HUD,
        // so the display starts consistent.
        reset();
    }

    public int getRanking() {
        return mRanking;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public void update(long deltaTime) {
        if (mRace.getCurrentState() == Race.State.START) {
            mTime += deltaTime;
            float mileage = mPlayerMove.mileage;
            // Rank is 1 plus the number of NPCs strictly ahead by mileage, so a tie counts in the
            // player's favour.
            int ranking = 1;
            for (int i = 0; i < mRace.getNpcNum(); i++) {
                if (((ComMove) mRace.getNpcCar(i).getComponent(Component.ComponentType.MOVE)).mileage > mileage) {
                    ranking++;
                }
            }
            if (ranking != mRanking) {
                mRanking = ranking;
                Handler2D.updateRanking(ranking);
            }
            // With TRACK_LENGTH 1000 and LAPS 3, mileage 2500 gives lap 3, while mileage 3400
            // would give 4 and is capped to 3.
            int lap = Math.min(ExtConfig.LAPS, 1 + (int) (mileage / ExtConfig.TRACK_LENGTH));
            if (lap != mLap) {
                mLap = lap;
                Handler2D.updateCurrentGroup(lap);
            }
            if (mileage >= ExtConfig.LAPS * ExtConfig.TRACK_LENGTH) {
                mFinishingTime = 0;
                mRace.setState(Race.State.FINISHING);
            }
        } else if (mRace.getCurrentState() == Race.State.FINISHING) {
            mFinishingTime += deltaTime;
            // In FINISHING only this delay advances and mTime stops, so getTime reports the moment
            // the full distance was reached.
            if (mFinishingTime >= ExtConfig.FINISH_DELAY_MS) {
                mRace.setState(Race.State.FINISH);
                String name = Race.getCurrentRaceName();
                if (mRace.isFirstPlay()) {
                    Report.mission.onCompleted("First " + name);
                }
                Report.mission.onCompleted(name);
                Handler2D.showRaceFinishView();
            }
        }
    }

    @Override
    public void reset() {
        mTime = 0;
        mFinishingTime = 0;
        mLap = 1;
        mRanking = 1;
        Handler2D.updateTotalGroup(ExtConfig.LAPS);
        Handler2D.updateCurrentGroup(1);
        Handler2D.updateRanking(1);
    }
}

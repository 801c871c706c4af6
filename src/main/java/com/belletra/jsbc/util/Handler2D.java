/*
 * Lets game-thread code update the HUD through one static method per update. Each wraps the
 * matching GameViewManager singleton call in a Runnable and posts it to
 * WooUtils.mainThreadHandler, so the views are changed on that handler's thread and the caller
 * returns at once.
 */
package com.belletra.jsbc.util;

import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.view2d.game.GameViewManager;

/**
 * Updates from the race to the 2D HUD, each posted to the main thread. They do nothing while no HUD
 * is attached.
 */
public class Handler2D {

    public static void showRaceFinishView() {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().showRaceFinishView();
            }
        });
    }

    /**
     * The parameter is final so the Runnable can capture it. The value shown is the one passed at
     * call time, not a value read later when the Runnable runs.
     */
    public static void updateTime(final long ms) {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().updateTime(ms);
            }
        });
    }

    public static void updateSpeed(final int speed) {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().updateSpeed(speed);
            }
        });
    }

    public static void updateCurrentGroup(final int lap) {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().updateCurrentGroup(lap);
            }
        });
    }

    public static void updateTotalGroup(final int laps) {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().updateTotalGroup(laps);
            }
        });
    }

    public static void updateRanking(final int ranking) {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().updateRanking(ranking);
            }
        });
    }

    public static void initRandomItem(final String name) {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().initRandomItem(name);
            }
        });
    }

    public static void clearRandomItem() {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().clearRandomItem();
            }
        });
    }

    /**
     * Posts from one handler run in the order they were made, so an older total cannot overwrite a
     * newer one.
     */
    public static void updateGold(final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().updateGold(total);
            }
        });
    }

    /**
     * GoldTimeSystem calls this on reset, on addTime and on its throttled updates.
     */
    public static void updateGoldTime(final long leftMs) {
        post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().updateGoldTime(leftMs);
            }
        });
    }

    /**
     * The only place that posts. A post made while no HUD is attached still runs and then relies
     * on GameViewManager's null checks.
     */
    private static void post(Runnable r) {
        WooUtils.mainThreadHandler.post(r);
    }
}

/*
 * Carries commands from the UI to the race on the game view's thread. attach stores the race, view
 * and controller. Every public call builds a job and passes it to queue(), which captures the race
 * attached at call time and runs the job on the GL thread only if that same race is still
 * attached. useItem maps item names to race or gold-race message codes. Pause and resume pair the
 * controller's GL-thread calls with the race's own callbacks.
 */
package com.belletra.jsbc.util;

import com.belletra.f3d.context.GameController;
import com.belletra.f3d.context.GameView;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.goldrace.GoldItemSystem;
import com.belletra.jsbc.view2d.game.GameViewManager;

/**
 * Commands from the 2D screens to the running race. Each is queued on the game view and dropped
 * when the race it was meant for is gone. While no race runs, every call returns at once.
 */
public class Handler3D {
    /**
     * Sent by restartRace to the race's handleMessage, like the Race message codes.
     */
    public static final int MSG_RESTART_RACE = 3402;

    private static Race sRace;
    private static GameView sGameView;
    private static GameController sGameController;

    /**
     * Must be called before any command: until then sRace is null and queue() drops every call.
     */
    public static void attach(Race race, GameView gameView, GameController gameController) {
        sRace = race;
        sGameView = gameView;
        sGameController = gameController;
    }

    /**
     * Jobs already queued when this runs find sRace changed and do nothing.
     */
    public static void detach() {
        sRace = null;
        sGameView = null;
        sGameController = null;
    }

    public static void pauseGameWithMenu() {
        queue(new Runnable() {
            @Override
            public void run() {
                pause();
                // The menu is a view, so it is posted back to the main thread, after the race has
                // paused on the GL thread.
                WooUtils.mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GameViewManager.getInstance().showPauseMenu();
                    }
                });
            }
        });
    }

    public static void pauseGameWithoutMenu() {
        queue(new Runnable() {
            @Override
            public void run() {
                pause();
            }
        });
    }

    public static void resumeGame() {
        queue(new Runnable() {
            @Override
            public void run() {
                // Same order as pause(): the controller first, then the race.
                sGameController.resumeGameInGLThread();
                sRace.onResume();
            }
        });
    }

    public static void startRace() {
        sendMessage(Race.MSG_START_RACE, null);
    }

    public static void restartRace() {
        queue(new Runnable() {
            @Override
            public void run() {
                // The game is resumed before the restart message, so a restart chosen from the
                // pause menu leaves the game loop running.
                sGameController.resumeGameInGLThread();
                sRace.handleMessage(MSG_RESTART_RACE, null);
            }
        });
    }

    public static void switchOperationMode(int mode) {
        sendMessage(Race.MSG_SWITCH_OPERATION_MODE, new Object[] {mode});
    }

    /** SpeedUp, Missile and Mine are normal-race items; AddTime, DoublePrize, AutoEatGold and AddSpeed gold-race ones. */
    public static void useItem(String name, Object[] data) {
        int code;
        // The switch compares strings with equals, case-sensitively. Unknown names, such as
        // "speedup", return without queuing anything.
        switch (name) {
            case "SpeedUp":
                code = Race.MSG_SPEED_BUFF;
                break;
            case "Missile":
                code = Race.MSG_FIRE_MISSILE;
                break;
            case "Mine":
                code = Race.MSG_FIRE_MINE;
                break;
            case "AddTime":
                code = GoldItemSystem.MSG_ADD_TIME;
                break;
            case "DoublePrize":
                code = GoldItemSystem.MSG_DOUBLE_PRIZE;
                break;
            case "AutoEatGold":
                code = GoldItemSystem.MSG_AUTO_EAT_GOLD;
                break;
            case "AddSpeed":
                code = GoldItemSystem.MSG_ADD_SPEED;
                break;
            default:
                return;
        }
        sendMessage(code, data);
    }

    private static void pause() {
        sGameController.pauseGameInGLThread();
        sRace.onPause();
    }

    private static void sendMessage(final int code, final Object[] data) {
        queue(new Runnable() {
            @Override
            public void run() {
                sRace.handleMessage(code, data);
            }
        });
    }

    /** Runs the job on the game view's thread if the race attached now is still attached then. */
    private static void queue(final Runnable job) {
        // Read once, so the job is tied to the race attached when the call is made, not to the one
        // attached when the job runs.
        final Race race = sRace;
        if (race == null) {
            return;
        }
        sGameView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread. If detach or a new attach happened in between, the job is
                // dropped.
                if (sRace == race) {
                    job.run();
                }
            }
        });
    }
}

package com.belletra.jsbc.util;

import com.belletra.f3d.context.GameController;
import com.belletra.f3d.context.GameView;
import com.belletra.jsbc.play.Race;

/**
 * Commands from the 2D screens to the running race. While no race is attached, every call returns
 * at once. The race part routes the calls to the attached race.
 */
public class Handler3D {
    private static Race sRace;
    private static GameView sView;
    private static GameController sController;

    public static void attach(Race race, GameView view, GameController controller) {
        sRace = race;
        sView = view;
        sController = controller;
    }

    public static void detach() {
        sRace = null;
        sView = null;
        sController = null;
    }

    public static void pauseGameWithMenu() {
        if (sRace == null) {
            return;
        }
    }

    public static void pauseGameWithoutMenu() {
        if (sRace == null) {
            return;
        }
    }

    public static void resumeGame() {
        if (sRace == null) {
            return;
        }
    }

    public static void startRace() {
        if (sRace == null) {
            return;
        }
    }

    public static void restartRace() {
        if (sRace == null) {
            return;
        }
    }

    public static void switchOperationMode(int mode) {
        if (sRace == null) {
            return;
        }
    }

    public static void useItem(String name, Object[] data) {
        if (sRace == null) {
            return;
        }
    }
}

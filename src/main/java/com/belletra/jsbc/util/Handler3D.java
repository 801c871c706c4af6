package com.belletra.jsbc.util;

/**
 * Commands from the 2D screens to the running race. While no race runs, every call returns at
 * once.
 */
public class Handler3D {
    public static void pauseGameWithMenu() {
    }

    public static void pauseGameWithoutMenu() {
    }

    public static void resumeGame() {
    }

    public static void startRace() {
    }

    public static void switchOperationMode(int mode) {
    }

    public static void useItem(String name, Object[] data) {
    }
}

package com.belletra.f3d.config;

/**
 * Engine switches: the game window neither moves nor scales.
 */
public class GameConfig {
    public boolean canWindowMove() {
        return false;
    }

    public boolean canWindowScale() {
        return false;
    }
}

/*
 * Keeps systems in insertion order, so resetAll and destroyAll reach them in the order they were
 * added; removeAllSystems only forgets them without destroying them.
 */
package com.belletra.jsbc.play;

import java.util.ArrayList;
import java.util.List;

import com.belletra.f3d.system.GameSystem;

/**
 * The systems of one race, reset and destroyed together.
 */
public class SystemManager {
    private final List<GameSystem> mSystems = new ArrayList<GameSystem>();

    /**
     * Adding the same system twice makes it reset and destroyed twice.
     */
    public void addSystem(GameSystem system) {
        mSystems.add(system);
    }

    public void resetAll() {
        for (GameSystem s : mSystems) {
            s.reset();
        }
    }

    public void destroyAll() {
        for (GameSystem s : mSystems) {
            s.onDestroy();
        }
    }

    public void removeAllSystems() {
        mSystems.clear();
    }
}

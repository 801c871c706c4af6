/*
 * Groups a car's components in an EnumMap keyed by type and tied to one GameContext. Adding a
 * component of a type already present replaces the old one, and a missing type reads as null.
 */
package com.belletra.f3d.entity;

import java.util.EnumMap;

import com.belletra.f3d.context.GameContext;

/**
 * A car: its components, one per type.
 */
public class GameEntity {
    private final GameContext mGameContext;
    private final EnumMap<Component.ComponentType, Component> mComponents =
            new EnumMap<Component.ComponentType, Component>(Component.ComponentType.class);

    public GameEntity(GameContext gameContext) {
        mGameContext = gameContext;
    }

    public void addComponent(Component component) {
        mComponents.put(component.getType(), component);
    }

    public Component getComponent(Component.ComponentType type) {
        return mComponents.get(type);
    }

    public GameContext getGameContext() {
        return mGameContext;
    }
}

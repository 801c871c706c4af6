package com.belletra.f3d.entity;

/**
 * One kind of data of a GameEntity; an entity holds at most one component of each type.
 */
public abstract class Component {
    public enum ComponentType {
        CONTROLLER, MOVE, MODEL3D, COLLISION, PRIZE
    }

    public abstract ComponentType getType();

    public void reset() {
    }
}

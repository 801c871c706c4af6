/*
 * Stand-in for the jPCT renderer's CollisionEvent: the object hit (the one whose listener is
 * called).
 */
package com.threed.jpct;

public class CollisionEvent {
    private final Object3D object;

    public CollisionEvent(Object3D object) {
        this.object = object;
    }

    public Object3D getObject() {
        return object;
    }
}

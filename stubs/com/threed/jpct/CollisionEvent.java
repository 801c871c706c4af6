/*
 * Stand-in for the jPCT renderer's CollisionEvent: the object hit (the one whose listener is
 * called).
 */
package com.threed.jpct;

public class CollisionEvent {
    private final Object3D obj;

    public CollisionEvent(Object3D obj) {
        this.obj = obj;
    }

    public Object3D getObject() {
        return obj;
    }
}

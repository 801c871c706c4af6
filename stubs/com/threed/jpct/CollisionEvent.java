/*
 * Stand-in for the jPCT renderer's CollisionEvent: the object hit (the one whose listener is
 * called) and the moving source.
 */
package com.threed.jpct;

public class CollisionEvent {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_TARGET = 1;

    private final Object3D obj;
    private final Object3D source;
    private final int type;

    public CollisionEvent(Object3D obj, Object3D source, int type) {
        this.obj = obj;
        this.source = source;
        this.type = type;
    }

    public Object3D getObject() {
        return obj;
    }

    public Object3D getSource() {
        return source;
    }

    public Object3D[] getTargets() {
        return new Object3D[] {obj};
    }

    public int getType() {
        return type;
    }
}

/*
 * Stand-in for the jPCT renderer's World: the list of objects and a camera; nothing is drawn.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
    final List<Object3D> objects = new ArrayList<Object3D>();
    private final Camera camera = new Camera();

    public int addObject(Object3D o) {
        objects.add(o);
        o.world = this;
        return objects.size() - 1;
    }

    public void removeObject(Object3D o) {
        if (objects.remove(o)) {
            o.world = null;
        }
    }

    public void removeAll() {
        for (Object3D o : objects) {
            o.world = null;
        }
        objects.clear();
    }

    public Camera getCamera() {
        return camera;
    }

    /** There is no geometry, so every ray misses. */
    public Object[] calcMinDistanceAndObject3D(SimpleVector org, SimpleVector dir, float ignoreIfLarger) {
        return new Object[] {Float.valueOf(Object3D.RAY_MISSES), null};
    }
}

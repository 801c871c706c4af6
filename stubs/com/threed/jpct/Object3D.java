/*
 * Stand-in for the jPCT renderer's Object3D: no mesh, only a translation, a Y rotation, a scale
 * and a sphere (radius = scale) for collisions. Parents only add their translation.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class Object3D {
    public static final int COLLISION_CHECK_NONE = 0;
    public static final int COLLISION_CHECK_OTHERS = 1;
    public static final float RAY_MISSES = 1e12f;

    private final SimpleVector translation = new SimpleVector();
    private final Matrix rotation = new Matrix();
    private final List<CollisionListener> listeners = new ArrayList<CollisionListener>();
    private final List<Object3D> parents = new ArrayList<Object3D>();
    private float scale = 1;
    private boolean visible = true;
    private int collisionMode = COLLISION_CHECK_NONE;
    private Object userObject;
    World world;

    public static Object3D createDummyObj() {
        return new Object3D();
    }

    public void translate(float x, float y, float z) {
        translation.add(new SimpleVector(x, y, z));
    }

    public void translate(SimpleVector v) {
        translation.add(v);
    }

    public void clearTranslation() {
        translation.set(0, 0, 0);
    }

    public SimpleVector getTranslation() {
        return new SimpleVector(translation);
    }

    public void rotateY(float a) {
        rotation.rotateY(a);
    }

    public void clearRotation() {
        rotation.setIdentity();
    }

    public Matrix getRotationMatrix() {
        return rotation;
    }

    public void setScale(float s) {
        scale = s;
    }

    public void scale(float s) {
        scale *= s;
    }

    public void setVisibility(boolean v) {
        visible = v;
    }

    public boolean getVisibility() {
        return visible;
    }

    public void setCollisionMode(int mode) {
        collisionMode = mode;
    }

    public void addCollisionListener(CollisionListener l) {
        listeners.add(l);
    }

    public void removeCollisionListener(CollisionListener l) {
        listeners.remove(l);
    }

    public void addParent(Object3D parent) {
        parents.add(parent);
    }

    public SimpleVector getTransformedCenter() {
        SimpleVector c = new SimpleVector(translation);
        for (Object3D p : parents) {
            c.add(p.getTransformedCenter());
        }
        return c;
    }

    public void setUserObject(Object o) {
        userObject = o;
    }

    public Object getUserObject() {
        return userObject;
    }

    /**
     * An empty body here, as is disableLazyTransformations below. In jPCT, enabling lazy
     * transformations makes the object reuse its transformation matrix until they are disabled.
     * This stub keeps no such matrix.
     */
    public void enableLazyTransformations() {
    }

    public void disableLazyTransformations() {
    }

    /**
     * Tells every visible object of this world that checks others and lies within ellipsoid.x plus
     * its scale of (centre + step). Never blocks: returns a copy of step.
     */
    public SimpleVector checkForCollisionEllipsoid(SimpleVector step, SimpleVector ellipsoid, int depth) {
        // Only ellipsoid.x is read, and depth is ignored. jPCT checks against an ellipsoid with
        // all three radii and recurses up to depth times to slide the move along what it hits.
        if (world != null) {
            SimpleVector p = getTransformedCenter();
            p.add(step);
            for (Object3D o : new ArrayList<Object3D>(world.objects)) {
                if (o != this && o.visible && o.collisionMode == COLLISION_CHECK_OTHERS
                        && o.getTransformedCenter().calcSub(p).length() <= ellipsoid.x + o.scale) {
                    for (CollisionListener l : new ArrayList<CollisionListener>(o.listeners)) {
                        l.collision(new CollisionEvent(o));
                    }
                }
            }
        }
        return new SimpleVector(step);
    }
}

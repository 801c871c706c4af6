/*
 * Wraps a jPCT Object3D as a car's model component. It keeps a copy of the start position, so
 * reset can put the object back there with no rotation and zeroed euler angles.
 */
package com.belletra.f3d.entity;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * A car's 3D object, its start position and its yaw.
 */
public class ComModel3D extends Component {
    public SimpleVector eulerAngles = new SimpleVector();
    private final Object3D mObject3d;
    private final SimpleVector mStartPos;

    public ComModel3D(Object3D object3d, SimpleVector startPos) {
        mObject3d = object3d;
        // The vector is copied, so later changes to the caller's vector don't move the reset
        // point.
        mStartPos = new SimpleVector(startPos);
        reset();
    }

    @Override
    public ComponentType getType() {
        return ComponentType.MODEL3D;
    }

    public Object3D getObject3d() {
        return mObject3d;
    }

    public void clearRotation() {
        mObject3d.clearRotation();
    }

    public void rotateY(float angle) {
        mObject3d.rotateY(angle);
    }

    /** A new vector: the object's forward direction (0,0,1) turned by its rotation. */
    public SimpleVector heading() {
        SimpleVector v = new SimpleVector(0, 0, 1);
        // Example: after a quarter turn about y, the heading lies along the x axis instead of z.
        v.matMul(mObject3d.getRotationMatrix());
        return v;
    }

    @Override
    public void reset() {
        mObject3d.clearRotation();
        mObject3d.clearTranslation();
        mObject3d.translate(mStartPos);
        eulerAngles.set(0, 0, 0);
    }
}

/*
 * Holds a car's motion state and moves its model. accelerate raises currentSpeed toward maxSpeed
 * in step with frame time. forwardByStep translates the model and adds the step's length to
 * mileage. reset clears the runtime state.
 */
package com.belletra.f3d.entity;

import com.threed.jpct.SimpleVector;

/**
 * A car's motion: speed (units/s), acceleration (units/s²), turning (rad/s) and the distance
 * driven.
 */
public class ComMove extends Component {
    /** 0 straight, 1 left, 2 right. */
    public int turnState;
    public float rotationMulti = 1;
    public float currentSpeed;
    public float rotationSpeed;
    public float turnAngle;
    public float maxSpeed;
    public float acceleration;
    public float mileage;
    private final ComModel3D mModel;
    private boolean mMoveable = true;

    public ComMove(ComModel3D model, float maxSpeed, float acceleration, float rotationSpeed) {
        mModel = model;
        this.maxSpeed = maxSpeed;
        this.acceleration = acceleration;
        this.rotationSpeed = rotationSpeed;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.MOVE;
    }

    public boolean canMove() {
        return mMoveable;
    }

    public void setMoveable(boolean moveable) {
        mMoveable = moveable;
    }

    public void accelerate(long dt) {
        // Example: acceleration 300 and dt 16 ms add 300·16/1000 = 4.8 units/s, capped at
        // maxSpeed.
        currentSpeed = Math.min(maxSpeed, currentSpeed + acceleration * dt / 1000f);
    }

    public void forwardByStep(SimpleVector step) {
        mModel.getObject3d().translate(step);
        mileage += step.length();
    }

    @Override
    public void reset() {
        currentSpeed = 0;
        turnState = 0;
        rotationMulti = 1;
        turnAngle = 0;
        // Only runtime state is cleared; maxSpeed, acceleration and rotationSpeed keep their
        // constructor values.
        mileage = 0;
        mMoveable = true;
    }
}

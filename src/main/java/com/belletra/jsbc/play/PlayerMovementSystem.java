/*
 * Moves the player car once per frame from its move component's speed and turn state, applying a
 * yaw angle, a forward step and collision response. update accelerates, accumulates yaw in
 * mTotalTurnY, rebuilds the model's rotation from it, and builds a step along the heading blended
 * with the previous step. It then sweeps that step through an ellipsoid collision check. A hit
 * against another car takes the corrected step, while a hit flagged as a bar slides the car along
 * the wall, turns it away and slows it. start sets a time window during which yaw is clamped, and
 * handleMessage lets messages set the turn state directly.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * the move system for player.
 */
public class PlayerMovementSystem extends GameSystem {

    private ComMove mComMove;
    private ComModel3D mComModel;
    private ComCollision mComCollision;
    private Object3D mPlayerObj;

    /**
     * Signed rotation speed for the current frame, zero while going straight.
     */
    private float mRotationSpeed = 0;
    /**
     * Absolute yaw in radians. It is the only source of the model's Y rotation, because update
     * clears the rotation and reapplies it each frame.
     */
    private float mTotalTurnY = 0;

    /** the step of next frame */
    private SimpleVector mStep = new SimpleVector();
    /**
     * Previous frame's step, blended into the new one for inertia. It is null after reset, so the
     * first frame builds it from the current heading.
     */
    private SimpleVector mOldStep;
    /**
     * One-shot damping set after a bar collision and consumed by the next calcCarMoveStep; zero
     * means use ExtConfig.moveDamping.
     */
    private float mCollisionDamping = 0;
    /**
     * Smallest wall angle seen during the current run of bar collisions, reset to 0 once a step
     * passes unobstructed.
     */
    private float minCollisionAngle = 0;
    private CollisionListener mCollisionListener;
    /**
     * Time start was called, in ms. Non-zero only during the opening 3 seconds, while turns are
     * clamped to ±50°.
     */
    private long mStartTime = 0;
    
    /**
     * Wall angle in degrees below which the car is rotated away from the wall.
     */
    private final static float TURN_LIMIT = 70;
    private SimpleVector mNormal=new SimpleVector();

    public PlayerMovementSystem(GameEntity car) {
        super(car.getGameContext());
        mComMove = (ComMove)car.getComponent(Component.ComponentType.MOVE);
        mComModel = (ComModel3D)car.getComponent(Component.ComponentType.MODEL3D);
        mComCollision = (ComCollision)car.getComponent(Component.ComponentType.COLLISION);
        mPlayerObj = mComModel.getObject3d();
    }

    @Override
    public void reset() {
        WLog.d("move stop");
        mComCollision.collisionOnLeft = false;
        mTotalTurnY = 0;
        mOldStep = null;
        mComCollision.normal.set(0, 0, 0);
        mNormal.set(0, 0, 0);
        mRotationSpeed = 0;
        mStep.set(0, 0, 0);
        minCollisionAngle = 0;
        mCollisionDamping = 0;
        mStartTime = 0;
        mComModel.reset();
        mComMove.reset();
    }

    public void setCollisionListener(CollisionListener listener) {
        mCollisionListener = listener;
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void update(long deltaTime) {
        if (!mComMove.canMove()) {
            return;
        }

        mComMove.accelerate(deltaTime);
        calcRotate(deltaTime);
        
        // Rotation is rebuilt from scratch, so mTotalTurnY is the absolute yaw and not a per-frame
        // delta.
        mComModel.clearRotation();
        mComModel.rotateY(mTotalTurnY);
        mComModel.eulerAngles.y = mTotalTurnY;

        calcCarMoveStep(deltaTime);
        
        // Lazy transformations are enabled only around the collision sweep, after the rotation for
        // this frame has been set.
        mPlayerObj.enableLazyTransformations();
        checkCollision(deltaTime);
        mPlayerObj.disableLazyTransformations();

        mComMove.forwardByStep(mStep);
        // This frame's final step is kept as the inertia term for the next frame.
        mOldStep = mStep;
    }

    private void calcCarMoveStep( long deltaTime) {
        if (mOldStep == null) {
            mOldStep = mComModel.heading();
            // On the first frame the old step equals the fresh step, so blending leaves it
            // unchanged.
            mOldStep.scalarMul(mComMove.currentSpeed * deltaTime * 0.001f);
        }

        mStep = mComModel.heading();

        // Speed is per second, and deltaTime is in ms. For example, speed 600 and 16 ms give a
        // step length of 9.6.
        float scale = mComMove.currentSpeed * deltaTime * 0.001f;
        mStep.scalarMul(scale);
        float moveDamping=ExtConfig.moveDamping;
        if(mCollisionDamping != 0) {
            moveDamping=mCollisionDamping;
            mCollisionDamping=0;
        }
        // Blending happens only when moving forward: step*(1-d) + old*d. With d=0.4 after a wall
        // hit, 40% of the old direction carries over.
        if (mComMove.currentSpeed >= 0) {
            mStep.scalarMul(1-moveDamping);
            mOldStep.scalarMul(moveDamping);
            mStep.add(mOldStep);
        }
    }

    private void calcRotate(long deltaTime) {
        // 0: go straight
        if (mComMove.turnState != 0) {
            turn(deltaTime);
        } else {
            mRotationSpeed = 0;
        }
    }

    private void checkCollision( long deltaTime) {
        if (mComCollision.hasCollision) {
            // clear the collision info
            mComCollision.clearCollisionInfo();
        }

        if (mCollisionListener != null) {
            mCollisionListener.beforeCheck();
        }
        // jPCT ellipsoid sweep with recursion depth 2. It returns the step that can actually be
        // taken, which equals mStep when nothing is hit.
        SimpleVector checkedStep = mPlayerObj.checkForCollisionEllipsoid(mStep,
                mComCollision.ellipsoid, 2);
        if (mCollisionListener != null) {
            mCollisionListener.afterCheck();
        }
        if (checkedStep.equals(mStep)) {
            minCollisionAngle = 0;
            return;
        } else {
            mComCollision.hasCollision = true;
            // Any hit not flagged by the listener callbacks as a bar, accelerator trigger or gold
            // pickup is treated as a hit against another car.
            if (!(mComCollision.collisionWithBar || mComCollision.collisionWithAccTrigger || mComCollision.collisionWithGold )) {
                mComCollision.collisionWithNpc = true;
            }
        }
        handleCollision(checkedStep,deltaTime);
    }

    private void handleCollision(SimpleVector checkedStep,long deltaTime) {
        // Vertical movement is kept from the intended step so that the collision response only
        // alters horizontal motion.
        checkedStep.y = mStep.y;
        if (!mComCollision.collisionWithBar && mComCollision.collisionWithNpc) {
            // collided with another car only: take the checked step
            mStep.set(checkedStep);
        } else if(mComCollision.collisionWithBar) {
            mNormal.set(mComCollision.normal);
            float stepBackup=mStep.length();
            mStep = mStep.normalize();

            // Normal is flattened to the XZ plane so the slide stays horizontal.
            mNormal.y=0;
            mNormal = mNormal.normalize();

            SimpleVector heading=SimpleVector.create(mStep);
            heading.scalarMul(-1);
            // Y sign of (reversed step × normal) tells which side of the car the wall is on.
            SimpleVector cross=heading.calcCross(mNormal);
            if(cross.y>0) {
                mComCollision.collisionOnLeft=true;
            } else {
                mComCollision.collisionOnLeft=false;
            }

            // calc the angle
            float degree = (float)Math.toDegrees(heading.calcAngleFast(mNormal));
            if (degree < TURN_LIMIT) {
                // First angle of a run seeds the minimum. After that, only a new smaller angle
                // rotates the car, so grazing along a wall does not keep turning it.
                if (minCollisionAngle == 0) {
                    minCollisionAngle = degree;
                }
                if (minCollisionAngle >= degree) {
                    minCollisionAngle = degree;
                    limitAngle(degree);
                }
            }

            mStep.add(mNormal); // car move orientation changed with the added mNormal
            mStep=mStep.normalize();
            // New length is the old step length times 640/maxSpeed. For example, 10 with maxSpeed
            // 800 gives 8.
            mStep.scalarMul(stepBackup*800.0f*0.8f/mComMove.maxSpeed);
            
            mCollisionDamping = 0.4f;
            // Speed drops by 0.1% per ms, so a 16 ms frame removes 1.6%. It is clamped at 0 below.
            mComMove.currentSpeed-=mComMove.currentSpeed*0.1f*deltaTime*0.01;
            if(mComMove.currentSpeed<0) {
                WLog.d("error collision speed: "+mComMove.currentSpeed);
                mComMove.currentSpeed=0;
            }
        }
    }

    /**
     * limit the player car's turn
     * @param degree angle between the reversed step and the collision normal
     */
    private void limitAngle(float degree) {
        if(mComCollision.collisionOnLeft) {
            // Yaw turns by (70 − angle) degrees away from the wall. For example, a 30° hit gives
            // 40°, subtracted when the wall is on the left and added when it is on the right.
            mTotalTurnY-=Math.toRadians(TURN_LIMIT-degree);
        } else {
            mTotalTurnY+=Math.toRadians(TURN_LIMIT-degree);
        }
    }

    private void turn( long deltaTime) {
        // 2: turn right
        int turnSign = (mComMove.turnState == 2 ? -1 : 1);
        // Right turns (state 2) are negative yaw, and every other non-zero state turns positive.
        mRotationSpeed = turnSign * mComMove.rotationSpeed;
        // Turn angle in radians: 20 ms × 0.001 × speed 2 × multiplier 0.75 = 0.03.
        mComMove.turnAngle = deltaTime * 0.001f * mRotationSpeed * mComMove.rotationMulti;
        mTotalTurnY += mComMove.turnAngle;
            // limit the turn during the first 3 seconds after start
            if (mStartTime != 0) {
                if(System.currentTimeMillis()-mStartTime<3000){
                if (mTotalTurnY >= Math.toRadians(50)) {
                    mTotalTurnY = (float)Math.toRadians(50);
                }
                if (mTotalTurnY <= Math.toRadians(-50)) {
                    mTotalTurnY = (float)Math.toRadians(-50);
                }
                } else {
                    // Once 3 seconds have passed, mStartTime is cleared so the clamp is skipped
                    // until start is called again.
                    mStartTime=0;
                }
            }
        return;
    }

    /**
     * Callbacks invoked just before and just after each collision sweep in checkCollision.
     */
    public static interface CollisionListener {
        public void beforeCheck();

        public void afterCheck();
    }

    public void handleMessage(int msgId, Object[] data) {
        switch (msgId) {
            case 38800:
                mComMove.turnState = 2;
                break;
            case 38801:
                mComMove.turnState = 1;
                break;
            case 38802:
                mComMove.turnState = 0;
                break;
            case 38700:
                // Toggles whether the car can move; update returns early while it cannot.
                mComMove.setMoveable(!mComMove.canMove());
                break;
            default:
                break;
        }
    }

}

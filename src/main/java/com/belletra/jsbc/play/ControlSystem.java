/*
 * Steers the player car by writing a turn direction and a turn multiplier into the car's move
 * component, taking input from the accelerometer or from touches on the left or right half of the
 * screen. The controller component's controlType selects which source is used, and the other
 * source's input is dropped. Accelerometer samples are turned into a pitch angle, which sets both
 * the direction and the multiplier. start and onResume register the sensor listener, while onPause
 * and reset unregister it. mCount keeps the listener registered at most once.
 */
package com.belletra.jsbc.play;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.Surface;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.platform.PlatformDepended;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * Steers the player car, either by device tilt (accelerometer) or by touching the left/right half
 * of the screen.
 */
public class ControlSystem extends GameSystem implements PlatformDepended, SensorEventListener {
    private static final int OPERATION_SENSOR = 0;
    private static final int OPERATION_TOUCH = 1;

    /**
     * Pitch stored on the controller is clamped to ±35° in radians; steering itself uses the
     * unclamped angle.
     */
    private static final float MAX_PITCH = (float)Math.toRadians(35);

    private SensorManager mSensorManager;
    private Sensor mAccSensor;
    private ComController mComController;
    private ComMove mComMove;

    /**
     * Extra gain on top of 1, so a tilt equal to mMaxRotateDegree gives a multiplier of
     * mAddedRotateMulti + 1.
     */
    private float mAddedRotateMulti;
    /**
     * Dead zone in degrees. The value 6 holds only until init overwrites it from ExtConfig in the
     * constructor.
     */
    private float mStartRotateDegree = 6;
    private float mMaxRotateDegree;
    private boolean mStartRotate = false;
    /**
     * Count of sensor registrations, kept at 0 or 1 by addSensor and removeSensor so that repeated
     * start, resume, pause or reset calls stay balanced.
     */
    private int mCount = 0;
    /**
     * Set once in onDestroy so that sensor events still in flight after teardown return before
     * they touch the nulled components.
     */
    private boolean mDestroyed;
    private int mScreenWidth;
    private float mAbsPitch;
    private long mTouchTime = 0;

    public ControlSystem(Context context, GameEntity car) {
        super(car.getGameContext());
        mComController = (ComController)car.getComponent(Component.ComponentType.CONTROLLER);
        mComMove = (ComMove)car.getComponent(Component.ComponentType.MOVE);
        mScreenWidth = Constant.screenWidthPx;
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        init(PlayerInfo.OperationMode, ExtConfig.rotateMulti, ExtConfig.startRotateDegree,
                ExtConfig.maxRotateDegree);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flag is set before the listener is removed and the fields are nulled, so a late
        // onSensorChanged sees it and returns early.
        mDestroyed = true;
        removeSensor();
        setGameContext(null);
        mSensorManager = null;
        mAccSensor = null;
        mComMove = null;
        mComController = null;
    }

    @Override
    public PlatformInfo getPlatformInfo() {
        return PlatformInfo.getSingleton();
    }

    @Override
    public void onPause() {
        WLog.d("controlSystem on pause");
        removeSensor();
        // Ends any touch turn so the car does not keep steering while paused.
        mStartRotate = false;
        // go straight
        mComMove.turnState = 0;
    }

    @Override
    public void onResume() {
        WLog.d("controlSystem on resume");
        addSensor();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mDestroyed) {
            return;
        }
        // In touch mode accelerometer events are ignored even while the listener stays registered.
        if (mComController.controlType != OPERATION_SENSOR) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float degree = getPitch(event);
            // Pitch is converted to radians and clamped for the controller, but handleSensor still
            // receives the raw degree value.
            mComController.devicePitch = (float)Math.toRadians(degree);
            if (mComController.devicePitch > 0 && mComController.devicePitch > MAX_PITCH) {
                mComController.devicePitch = MAX_PITCH;
            } else if (mComController.devicePitch < 0 && mComController.devicePitch < -MAX_PITCH) {
                mComController.devicePitch = -MAX_PITCH;
            }
            handleSensor(degree);
        }
        return;
    }


    public boolean onTouch(MotionEvent e) {
        if (mComController.controlType != OPERATION_TOUCH) {
            ZLog.d("ctrl", "use sensor, ingore touch");
            return false;
        }
        boolean result = false;
        // Only ACTION_DOWN makes the return value true; later MOVE events still steer but return
        // false.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mStartRotate = true;
            result = true;
        } 
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mStartRotate = false;
            mComMove.turnState = 0;
            ZLog.d("ctrl", "touch up");
            return false;
        } 
        // MOVE events without a preceding DOWN (or after UP) do nothing.
        if (!mStartRotate) {
            return false;
        }
        // 1: turn left, 2: turn right
        if(isTouchingOnLeft(e)) {
            mComMove.turnState = 1;
        } else {
            mComMove.turnState = 2;
        }
        // Turn gain grows with speed: 800 gives 0.5 and 1600 gives 1.0, so a slow car turns
        // gently.
        mComMove.rotationMulti = (0.5f * mComMove.currentSpeed) / 800.0f;
        return result;
    }

    @Override
    public void reset() {
        mAbsPitch = 0;
        mComMove.turnState = 0;
        mComMove.rotationMulti = 1.0f;
        // The sensor is unregistered here, and start must be called again to resume tilt steering.
        removeSensor();
        mCount = 0;
        mComController.devicePitch = 0;
    }

    public void start() {
        WLog.d("move start");
        addSensor();

    }

    @Override
    public void update(long deltaTime) {
    }

    public void switchOperationMode(int controlType) {
        mComController.controlType = controlType;
        // Clears any turn left over from the previous mode so that switching does not leave the
        // car steering.
        clearRotate();
    }

    private void addSensor() {
        if (mCount == 0) {
            // Listener is registered with SENSOR_DELAY_GAME, and callbacks then arrive through
            // onSensorChanged.
            mSensorManager.registerListener(this, mAccSensor, SensorManager.SENSOR_DELAY_GAME);
            mCount++;
            ZLog.d("sensor", "addSensor: " + mCount);
        } else {
            ZLog.d("sensor", "addSensor: has added! no add again!");
        }
    }

    private void calcRotateDirection(float degree) {

        // In ROTATION_270 the tilt sign is inverted, so a positive degree means left there and a
        // negative degree means left otherwise.
        boolean left = (AdManager.getInstance().getActivity().getWindowManager().getDefaultDisplay()
                .getRotation() == Surface.ROTATION_270) ? degree * -1 < 0 : degree < 0;
        if (left) {
            mComMove.turnState = 1;
        } else {
            mComMove.turnState = 2;
        }
    }

    private void calcRotateMulti(float degree) {
        mComMove.rotationMulti = 1.0f;
        
        Debug.assertTrue(degree >= mStartRotateDegree);
        // Multiplier scales linearly with tilt: degree 20, max 40 and added 0.5 give 20/40*1.5 =
        // 0.75. Tilt beyond max gives more than added+1.
        mComMove.rotationMulti = degree / mMaxRotateDegree * (mAddedRotateMulti + 1);
    }

    private boolean canRotate(float degree) {
        // Strictly greater, so a tilt exactly at the dead-zone angle still goes straight.
        return degree > mStartRotateDegree;
    }

    private void clearRotate() {
        mComMove.turnState = 0;
        mComMove.rotationMulti = 1.0f;
    }

    private float getPitch(SensorEvent event) {
        double radian;
        // Sign of the z axis flips the y reading, so the angle keeps its meaning whether the
        // screen faces up or down.
        boolean startRotateSign = event.values[2] >= 0;
        int sign = (startRotateSign ? 1 : -1);
        float t = event.values[1];
        // Dividing by 10 scales the y acceleration to roughly ±1 under gravity. For example,
        // values[1]=5 with z≥0 gives t=0.5, so asin yields 30°.
        t = t / (10 * sign);
        // keep the value inside the domain of asin
        if (t >= 1) {
            // Readings beyond gravity, such as values[1]=12, are clamped to 0.999, which gives
            // about 87.4° instead of NaN.
            t = 0.999f;
        } else if (t <= -1) {
            t = -0.999f;
        }
        radian = (float)Math.asin(t);
        return (float)Math.toDegrees(radian);
    }

    private void handleSensor(float degree) {
        // Magnitude decides whether to steer and by how much, while the signed degree decides the
        // direction.
        mAbsPitch = Math.abs(degree);
        if (canRotate(mAbsPitch)) {
            calcRotateMulti(mAbsPitch);
            calcRotateDirection(degree);
        } else {
            clearRotate();
        }
    }

    private void init(int controlType, float addedRotateMulti, float startDegree, float maxDegree) {
        mComController.controlType = controlType;
        mAddedRotateMulti = addedRotateMulti;
        mStartRotateDegree = startDegree;
        mMaxRotateDegree = maxDegree;
        ZLog.d("control", "added rotate mulit: " + mAddedRotateMulti);
        ZLog.d("control", "start rotate degree: " + mStartRotateDegree);
        ZLog.d("control", "max rotate degree: " + mMaxRotateDegree);
    }

    private boolean isTouchingOnLeft(MotionEvent e) {
        // Integer halving of the width, so on a 1080 px screen x < 540 counts as left.
        return e.getX() < mScreenWidth / 2;
    }

    private void removeSensor() {
        if (mCount > 0) {
            mCount--;
            // Unregisters the specific sensor and then every sensor this listener holds.
            mSensorManager.unregisterListener(this,mAccSensor);
            mSensorManager.unregisterListener(this);
            ZLog.d("sensor", "removeSensor: " + mCount);
        }
    }

}

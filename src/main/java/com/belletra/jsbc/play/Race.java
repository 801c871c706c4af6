/*
 * Abstract base of a race: it owns the race data, the race state and the game systems acting on
 * the player car. entry sets the game context, initialises the race data and then creates and
 * registers the systems, which must happen before any other call uses them. Messages start the
 * race (only from STOP), switch control mode or restart, and pause and resume move the state only
 * between START and PAUSE. Each frame, update ticks the control, movement, effect and report
 * systems in that order, and touches reach the control system only while the state is START.
 * Subclasses supply the race type and first-play flag.
 */
package com.belletra.jsbc.play;

import android.view.MotionEvent;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public abstract class Race implements GameContextDepended {

    public static enum RaceType {
        NORMAL, GOLD
    }

    public static enum State {
        STOP, START, PAUSE, FINISHING, FINISH
    }

    public static final int START_INDEX_OF_GOLD_RACE = 50;

    public static final int MSG_START_RACE = 3300;
    public static final int MSG_FIRE_MISSILE = 3302;
    public static final int MSG_FIRE_MINE = 3303;
    public static final int MSG_SPEED_BUFF = 3304;
    public static final int MSG_SWITCH_OPERATION_MODE = 3504;


    private GameContext mGameContext;
    private RaceData raceData;
    /**
     * Drives input and lifecycle: touches steer only in START, MSG_START_RACE acts only in STOP,
     * and pause or resume only swap START and PAUSE.
     */
    private State mState = State.STOP;
    private boolean isPaused = false;

    /**
     * False until the first MSG_START_RACE. Until then onTouch consumes every touch without acting
     * on it.
     */
    private boolean mEnableTouch;

    protected ControlSystem mControlSystem;
    protected PlayerMovementSystem mPlayerMovementSystem;

    private BarCollisionSystem mBarCollisionSystem;

    protected CarEffectSystem mCarEffectSystem;
    protected final SystemManager mSystemManager;

    protected CameraSystem mCameraSystem;

    private ReportSystem mReportSystem;

    public Race(RaceData raceData) {
        this.raceData = raceData;
        mSystemManager = new SystemManager();
    }

    public static String getCurrentRaceName() {
        return getRaceName(PlayerInfo.MAP_ID);
    }

    public static String getRaceName(int raceIndex) {
        // Gold races are numbered from 1 by subtracting START_INDEX_OF_GOLD_RACE, so index 50
        // shows as 1 and 52 as 3; normal races show the raw index.
        return Util.isGoldRace(raceIndex) ? "黄金赛：" + (raceIndex - START_INDEX_OF_GOLD_RACE + 1)
                : "普通赛: " + raceIndex;
    }

    public static String timeToString(long milli) {
        // Milliseconds are truncated to whole seconds. For example, 125000 gives "2 : 5", and
        // seconds are not zero-padded.
        long sec = (long)(milli * 0.001);
        // Durations over an hour are shown as 59 : 59.
        if (sec > 3600) {
            sec = 3599;
        }
        return sec / 60 + " : " + sec % 60;
    }

    public void entry(Scene3D scene) {
        WLog.d("entry race " + raceData.env.index);
        // Context must be set before initAllSystems, which reads it for the control and effect
        // systems.
        setGameContext(scene.getGameContext());
        // init race data
        raceData.init(scene);
        initAllSystems();
    }

    public final State getCurrentState() {
        return mState;
    }

    @Override
    public final GameContext getGameContext() {
        return mGameContext;
    }

    public final GameEntity getNpcCar(int npcIndex) {
        // When NPCs exist, npcIndex must lie in 0..npcNum-1; it is not range-checked here.
        if (raceData.npcNum <= 0) {
            return null;
        }
        return raceData.npcCars[npcIndex];
    }

    public final int getNpcNum() {
        return raceData.npcNum;
    }

    public final GameEntity getPlayerCar() {
        Debug.assertNotNull(raceData.playerCar);
        return raceData.playerCar;
    }

    public RaceData getRaceData() {
        return raceData;
    }

    public boolean handleMessage(int msgCode, Object[] data) {
        boolean handled = true;
        switch (msgCode) {
            case MSG_START_RACE:
                WLog.d("try start race");
                if (mState == State.STOP) {
                    WLog.d("handle msg: race really start!");
                    start();
                } else {
                    WLog.d("handle msg: race not start, from state: " + mState);
                }
                // Touch is enabled even when the race was not in STOP.
                mEnableTouch = true;
                break;
            case MSG_SWITCH_OPERATION_MODE:
                // data[0] must hold an Integer control type, which is passed unchanged to
                // ControlSystem.
                int operationMode = (Integer)data[0];
                mControlSystem.switchOperationMode(operationMode);
                break;
            case Handler3D.MSG_RESTART_RACE:
                reStart();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void onDestroy() {
        // Systems are destroyed before they are removed from the manager, and the race data is
        // released afterwards.
        mSystemManager.destroyAll();
        mSystemManager.removeAllSystems();
        raceData.onDestroy();
        raceData = null;
        mGameContext = null;
        mState = State.STOP;
    }

    public void onPause() {
        if (mState == State.START) {
            setState(State.PAUSE);
        }
    }

    public void onPostDraw(World w, FrameBuffer fb, long deltaTime) {
        if (Console.canShowRaceInfo()) {
            drawRaceInfo(fb);
        }
        mCarEffectSystem.onPostDraw(w, fb, deltaTime);
    }

    public void drawRaceInfo(FrameBuffer fb) {
    }

    public void onResume() {
        if (mState == State.PAUSE) {
            setState(State.START);
        }
    }

    public boolean onTouch(MotionEvent e) {
        if (!mEnableTouch) {
            return true;
        }

        // A touch-down, when allowed by Console, toggles pause: the first pauses without a menu,
        // and the next posts message 3401 to the main thread.
        if (getGameContext().getTouchData().isTouchDown() && Console.canTouchPause()) {
            if (!isPaused) {
                Handler3D.pauseGameWithoutMenu();
                isPaused = true;
            } else {
                WooUtils.mainThreadHandler.sendEmptyMessage(3401);
                isPaused = false;
            }
        }
        boolean result = false;
        if (mState == State.START) {
            result = mControlSystem.onTouch(e);
        }
        return result;
    }

    @Override
    public final void setGameContext(GameContext gameContext) {
        mGameContext = gameContext;
    }

    public void reStart() {
        // Systems are reset and the state returns to STOP, so the next MSG_START_RACE can start
        // the race again.
        mSystemManager.resetAll();
        setState(State.STOP);
    }

    public final void setState(State state) {
        mState = state;
    }

    public void start() {
        // Control start registers the tilt sensor, and movement start opens the 3-second turn
        // clamp.
        mControlSystem.start();
        mPlayerMovementSystem.start();
        setState(Race.State.START);
    }

    public void update(GameContext gameContext, long deltaTime) {
        // Only these four systems are ticked here, in this order; the camera and bar-collision
        // systems registered below are not updated by this method.
        mControlSystem.update(deltaTime);
        mPlayerMovementSystem.update(deltaTime);
        mCarEffectSystem.update(deltaTime);
        mReportSystem.update(deltaTime);
    }

    protected void initAllSystems() {
        mControlSystem = new ControlSystem(getGameContext().getContext(), getPlayerCar());
        mPlayerMovementSystem = new PlayerMovementSystem(getPlayerCar());
        // Bar collision is given the movement system so that it can act around that system's
        // collision checks.
        mBarCollisionSystem = new BarCollisionSystem(this, mPlayerMovementSystem);
        mCarEffectSystem = new CarEffectSystem(this, getGameContext());
        mReportSystem = new ReportSystem(this);
        mCameraSystem = new CameraSystem(this);
        // add all the new systems to the manager
        mSystemManager.addSystem(mControlSystem);
        mSystemManager.addSystem(mPlayerMovementSystem);
        mSystemManager.addSystem(mCameraSystem);
        mSystemManager.addSystem(mBarCollisionSystem);
        mSystemManager.addSystem(mCarEffectSystem);
        mSystemManager.addSystem(mReportSystem);
    }

    public abstract RaceType getType();

    public abstract boolean isFirstPlay();

}

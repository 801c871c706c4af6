/*
 * Robolectric tests that play a normal race and check speed, turning, items, pausing and results
 * through the car components and the HUD. setUp loads the saved data and car table, creates the
 * audio singletons and picks car 2 on map 1. enterRace then reaches RaceActivity through
 * SelectMap.next, and countdownEnds starts the race by hand. Race time passes as idle advances the
 * main looper clock, so every speed, mileage and finish time below is measured against those idle
 * calls. tearDown takes the activity down after each test.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.context.GameView;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.play.NormalRace;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.util.Util;
import com.city.huiyiyou.vasjifei.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The normal race, entered as the player does: SelectMap's next on map 1 with car 2 (level 5). */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can pause, stop and destroy the race; null until enterRace runs.
     */
    private ActivityController<RaceActivity> controller;
    private RaceActivity activity;
    /**
     * enterRace's cast fails with ClassCastException if the activity holds any other Race type.
     */
    private NormalRace race;

    @Before
    public void setUp() {
        MainActivity.mProcessLive = true;
        Constant.init(context);
        Init.load(context);
        Init.ReadCar(context);
        AudioPlayer.createSingleton(context);
        SoundPlayer.createSingleton(context);
        PlayerInfo.CAR_ID = 2;
        PlayerInfo.MAP_ID = 1;
        // The mode the touch test starts in, steering by touch, before game_gravity switches it to
        // OPERATION_MODE_SENSOR.
        PlayerInfo.OperationMode = 1;
        // Registers an accelerometer so the sensor-mode test finds one with getDefaultSensor and
        // can send readings to the listeners.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        // Skipped when the test never entered a race.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Goes through SelectMap.next and builds RaceActivity from the exact intent it started, so any
     * extras it sets reach the race.
     */
    private void enterRace() {
        SelectMap selectMap = Robolectric.buildActivity(SelectMap.class).setup().get();
        selectMap.next(null);
        Intent intent = shadowOf(selectMap).getNextStartedActivity();
        assertEquals(RaceActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RaceActivity.class, intent).setup();
        activity = controller.get();
        race = (NormalRace) activity.getRace();
    }

    /** What the countdown does at its end; it cannot draw under Robolectric. */
    private void countdownEnds() {
        // idle(0) then runs the tasks these calls posted without moving time.
        Handler3D.startRace();
        GameViewManager.getInstance().enableTouch();
        idle(0);
    }

    /**
     * Moves the main looper clock forward by ms and runs every task that falls due; 0 runs only
     * what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ComMove playerMove() {
        return (ComMove) race.getPlayerCar().getComponent(Component.ComponentType.MOVE);
    }

    private View hud(int id) {
        return activity.findViewById(id);
    }

    /**
     * Relies on the layout: the GameView is the first child of content's first child, and the HUD
     * views are its siblings, with child 2 visible before the race starts.
     */
    private GameView gameView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Sends one event at height 200 through the GameView; x near the left edge gives turnState 1
     * and near the right edge 2, as the touch test shows.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 200, 0);
        gameView().dispatchTouchEvent(e);
        e.recycle();
        idle(0);
    }

    /**
     * Pausing from the HUD must show a dialog and put the race in PAUSE; the dialog is returned so
     * callers can press its buttons.
     */
    private Dialog clickPauseAndGetMenu() {
        hud(R.id.game_pause).performClick();
        idle(0);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(Race.State.PAUSE, race.getCurrentState());
        return menu;
    }

    @Test
    public void raceStartsAfterTheCountdownAndTheCarReachesItsTopSpeedWithTheHud() {
        // Before the countdown ends the race is STOP, pause is disabled, and a second of time
        // leaves the car at speed 0.
        enterRace();
        assertEquals(Race.State.STOP, race.getCurrentState());
        assertFalse(hud(R.id.game_pause).isEnabled());
        assertEquals(View.VISIBLE, ((ViewGroup) gameView().getParent()).getChildAt(2).getVisibility());
        idle(1000);
        assertEquals(0f, playerMove().currentSpeed, 0f);

        countdownEnds();
        assertEquals(Race.State.START, race.getCurrentState());
        assertTrue(hud(R.id.game_pause).isEnabled());
        // Speed climbs with time: between 500 and 800 after 2 s, and exactly 800 by 3 s, where it
        // stays capped.
        idle(2000);
        assertTrue(playerMove().currentSpeed > 500 && playerMove().currentSpeed < 800);
        idle(1000);
        assertEquals(800f, playerMove().currentSpeed, 0f);
        // 800 shows as 200: three digits
        assertEquals(3, ((ViewGroup) hud(R.id.game_speed)).getChildCount());
        assertNotNull(hud(R.id.game_time_secOne).getBackground());
    }

    @Test
    public void lastLapFinishesWithPlaceTimeAndRewardRecordedAndSelectMapShowsThem() {
        enterRace();
        int money = PlayerInfo.getMoney();
        countdownEnds();
        // The race is still running at 40 s and finishes by 48 s, with a finish time between 45
        // and 47 s.
        idle(40000);
        assertEquals(Race.State.START, race.getCurrentState());
        assertFalse(GameViewManager.getInstance().isFinishShown());
        idle(8000);
        assertEquals(Race.State.FINISH, race.getCurrentState());
        assertTrue(GameViewManager.getInstance().isFinishShown());

        // Second place: the time becomes map 1's best, the ranking is stored, 200000 is paid and
        // Guide clears; Init.load returning the same money shows the payment was saved.
        assertEquals(2, race.getRanking());
        long time = race.getFinishTime();
        assertTrue("time " + time, time > 45000 && time < 47000);
        assertEquals(time, Util.checkIsHasMap(1));
        assertEquals(2, Util.returnMapRanking(1));
        assertEquals(money + 200000, PlayerInfo.getMoney());
        assertFalse(PlayerInfo.Guide);
        Init.load(context);
        assertEquals(money + 200000, PlayerInfo.getMoney());

        // finish_ok returns to SelectMap with no extras, and SelectMap then shows the second-place
        // ranking badge.
        hud(R.id.finish_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectMap.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
        SelectMap selectMap = Robolectric.buildActivity(SelectMap.class, next).setup().get();
        assertEquals(View.VISIBLE, selectMap.findViewById(R.id.select_map_ranking).getVisibility());
        assertEquals(R.drawable.select_map_ranking_second,
                shadowOf(selectMap.findViewById(R.id.select_map_ranking).getBackground()).getCreatedFromResId());
    }

    @Test
    public void touchSteersToTheTouchedSideAndTheHudSwitchesToTilt() {
        enterRace();
        countdownEnds();
        idle(3000);
        ComModel3D model = (ComModel3D) race.getPlayerCar().getComponent(Component.ComponentType.MODEL3D);
        // Holding the left side for 0.5 s sets turnState 1 and turns the model about 0.27 on y,
        // within 0.03; releasing sets turnState back to 0.
        touch(MotionEvent.ACTION_DOWN, 10);
        assertEquals(1, playerMove().turnState);
        idle(500);
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(0, playerMove().turnState);
        assertEquals(0.27f, model.eulerAngles.y, 0.03f);
        touch(MotionEvent.ACTION_DOWN, Constant.screenWidthPx - 10);
        assertEquals(2, playerMove().turnState);
        touch(MotionEvent.ACTION_UP, Constant.screenWidthPx - 10);

        // In sensor mode touch no longer steers; an accelerometer reading of (0, 4.9, 5) gives
        // turnState 2 with rotationMulti about 1.10, and the mode survives Init.load.
        hud(R.id.game_gravity).performClick();
        idle(0);
        assertEquals(PlayerInfo.OPERATION_MODE_SENSOR, PlayerInfo.OperationMode);
        touch(MotionEvent.ACTION_DOWN, 10);
        assertEquals(0, playerMove().turnState);
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, new float[] {0f, 4.9f, 5f}).build());
        assertEquals(2, playerMove().turnState);
        assertEquals(1.10f, playerMove().rotationMulti, 0.01f);
        Init.load(context);
        assertEquals(PlayerInfo.OPERATION_MODE_SENSOR, PlayerInfo.OperationMode);
    }

    @Test
    public void hudItemsSpendTheirCountsOrGoldAndTheFreeItemIsOffered() {
        enterRace();
        countdownEnds();
        idle(10000);
        // After 10 s npc 2 is ahead of the player and npc 1 behind, giving each item its target.
        ComMove fastest = (ComMove) race.getNpcCar(2).getComponent(Component.ComponentType.MOVE);
        ComMove behind = (ComMove) race.getNpcCar(1).getComponent(Component.ComponentType.MOVE);
        assertTrue(fastest.mileage > playerMove().mileage && behind.mileage < playerMove().mileage);

        // Item 2 leaves 2 missiles and cuts the car ahead to 0.3 of 860, which is 258; item 3 cuts
        // the car behind to 0.3 of 780, which is 234; 2 s later the leader's maxSpeed is back at
        // 860.
        hud(R.id.itme_2).performClick();
        idle(100);
        assertEquals(2, PlayerInfo.getItemMissile());
        assertEquals(860 * 0.3f, fastest.currentSpeed, 0.1f);
        hud(R.id.itme_3).performClick();
        idle(100);
        assertEquals(780 * 0.3f, behind.currentSpeed, 0.1f);
        idle(2000);
        assertEquals(860f, fastest.maxSpeed, 0f);

        // With no speed-ups but 600000 gold, item 1 charges 500000 instead of a count and lifts
        // the player from 800 to 1040 (1.3 times) for about 3 s.
        PlayerInfo.setItemSpeedUp(0);
        PlayerInfo.setMoney(600000);
        hud(R.id.itme_1).performClick();
        idle(0);
        assertEquals(100000, PlayerInfo.getMoney());
        assertEquals(0, PlayerInfo.getItemSpeedUp());
        assertEquals(1040f, playerMove().currentSpeed, 0.1f);
        idle(3100);
        assertEquals(800f, playerMove().currentSpeed, 0f);

        // The random item is on offer and hides once it is taken.
        View random = hud(R.id.game_random);
        assertEquals(View.VISIBLE, random.getVisibility());
        random.performClick();
        idle(0);
        assertEquals(View.GONE, random.getVisibility());

        // no count, not enough gold: the race waits behind the coin offer
        hud(R.id.itme_1).performClick();
        idle(0);
        assertEquals(Race.State.PAUSE, race.getCurrentState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Mileage frozen over a full second shows that the pause holds the race.
        float mileage = playerMove().mileage;
        idle(1000);
        assertEquals(mileage, playerMove().mileage, 0f);
    }

    @Test
    public void pauseMenuContinuesRestartsAndExitsAndIsInertWithoutARace() {
        // Pause, resume and item calls with no race running show no dialog and throw nothing.
        Handler3D.pauseGameWithMenu();
        Handler3D.resumeGame();
        Handler3D.useItem("SpeedUp", null);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        enterRace();
        countdownEnds();
        idle(2000);
        // leaving the screen pauses with the menu, which is still there on return
        controller.pause();
        idle(0);
        controller.resume();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(Race.State.PAUSE, race.getCurrentState());
        // Mileage stays fixed over a paused second, then rises after continue.
        float mileage = playerMove().mileage;
        idle(1000);
        assertEquals(mileage, playerMove().mileage, 0f);
        menu.findViewById(R.id.dialog_game_continue).performClick();
        idle(100);
        assertFalse(menu.isShowing());
        assertEquals(Race.State.START, race.getCurrentState());
        assertTrue(playerMove().mileage > mileage);

        menu = clickPauseAndGetMenu();
        // Again resets the race to STOP with speed and mileage 0 and the HUD back in its pre-start
        // state.
        menu.findViewById(R.id.dialog_game_again).performClick();
        idle(100);
        assertEquals(Race.State.STOP, race.getCurrentState());
        assertEquals(0f, playerMove().currentSpeed, 0f);
        assertEquals(0f, playerMove().mileage, 0f);
        assertFalse(hud(R.id.game_pause).isEnabled());
        assertEquals(View.VISIBLE, ((ViewGroup) gameView().getParent()).getChildAt(2).getVisibility());

        countdownEnds();
        idle(1000);
        // Exit from an unfinished race goes to SelectMap, finishes the activity and leaves map 1's
        // best time unchanged.
        long best = Util.checkIsHasMap(1);
        menu = clickPauseAndGetMenu();
        menu.findViewById(R.id.dialog_game_exit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectMap.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(best, Util.checkIsHasMap(1));
    }

    @Test
    public void aCancelledTouchStopsTheTurn() {
        // ACTION_CANCEL ends the turn just as ACTION_UP does.
        enterRace();
        countdownEnds();
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_CANCEL, 10);
        assertEquals(0, playerMove().turnState);
    }
}

/*
 * Drives the gold race end to end on the real RaceActivity. setUp fills the player's statics and
 * creates the Fee, sound and audio singletons. Each test then calls enter, which goes through
 * SelectMap's next as the player does, starts the race and returns the GoldRace in START state.
 * Tests advance the paused main looper with idle to let race time pass. They then read the car,
 * its prize component, the on-screen digit drawables and PlayerInfo, and reload saved data with
 * Init.load to check what was persisted. tearDown pauses, stops and destroys the race activity
 * whenever one was built.
 */
package com.belletra.jsbc.play.goldrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.city.huiyiyou.vasjifei.R;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The gold race, entered from the map selection on gold map 50 with the level-5 car. */
@RunWith(RobolectricTestRunner.class)
public class GoldRaceTest {
    /**
     * The Robolectric application, used as context for the singletons and for loading and saving
     * player data.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by enter; stays null when a test fails before entering, which tearDown checks.
     */
    private ActivityController<RaceActivity> mController;

    @Before
    public void setUp() {
        MainActivity.mProcessLive = true;
        // Fee needs an activity, so a bare one is built just for it.
        Fee.createSingleton(Robolectric.buildActivity(Activity.class).get());
        SoundPlayer.createSingleton(app);
        AudioPlayer.createSingleton(app);
        // Loading comes before the PlayerInfo writes below because Init.load overwrites the
        // player's statics, as the reload checks in the tests show.
        Init.load(app);
        Init.ReadCar(app);
        // Car 2, map 50 and gallery 3 are what SelectMap's next reads when it starts the race.
        PlayerInfo.CAR_ID = 2;
        PlayerInfo.MAP_ID = 50;
        PlayerInfo.GALLERY_ID = 3;
        mapEntry(1).put("ranking", Integer.valueOf(1));
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /**
     * Searches PlayerInfo.map linearly by its "id" entry; a missing map fails the test at once
     * instead of returning null.
     */
    private static HashMap<String, Object> mapEntry(int id) {
        for (HashMap<String, Object> m : PlayerInfo.map) {
            if (((Number) m.get("id")).intValue() == id) {
                return m;
            }
        }
        throw new AssertionError("no map " + id);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due, which is
     * how race time passes in these tests.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** SelectMap's next on the open gold map, then the race after its countdown. */
    private GoldRace enter() {
        SelectMap selectMap = Robolectric.buildActivity(SelectMap.class).setup().get();
        // A null view is passed because next is called directly rather than from a click.
        selectMap.next(null);
        Intent intent = shadowOf(selectMap).getNextStartedActivity();
        assertEquals(RaceActivity.class.getName(), intent.getComponent().getClassName());
        mController = Robolectric.buildActivity(RaceActivity.class, intent).setup();
        // Calling startRace and enableTouch directly lets the race reach START within the 50 ms
        // idle, which the assertion below checks.
        Handler3D.startRace();
        GameViewManager.getInstance().enableTouch();
        idle(50);
        GoldRace race = (GoldRace) mController.get().getRace();
        assertEquals(Race.State.START, race.getCurrentState());
        return race;
    }

    private View view(int id) {
        return mController.get().findViewById(id);
    }

    /**
     * Uses the transformed center of the car's 3D object, its world position, whose z grows as the
     * car drives on.
     */
    private static SimpleVector carPosition(Race race) {
        return ((ComModel3D) race.getPlayerCar().getComponent(Component.ComponentType.MODEL3D)).getObject3d()
                .getTransformedCenter();
    }

    /**
     * The running prize is the prize field of the car's PRIZE component.
     */
    private static long prize(Race race) {
        return ((ComPrize) race.getPlayerCar().getComponent(Component.ComponentType.PRIZE)).prize;
    }

    /**
     * Returns the drawable resource a view's background was created from; the timers and counters
     * are checked through these digit images.
     */
    private static int resId(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void goldsAreLaidAheadCollectedAndCountedDown() {
        // With the guide flag off, entering leaves GIVE_BIG_GOLD false, so no region may carry a
        // big gold.
        PlayerInfo.mGoldGuide = false;
        int money = PlayerInfo.getMoney();
        GoldRace race = enter();
        assertFalse(GoldRace.GIVE_BIG_GOLD);

        // 9.5 s of race time carry the car past z 6000, far enough that the regions have been
        // recycled.
        idle(9500);
        float carZ = carPosition(race).z;
        assertTrue(carZ > 6000);
        for (GoldRegion region : race.getRegions()) {
            // recycled ahead of the car, never left behind
            assertTrue(region.getTranslation().z + 2 * region.getLen() >= carZ);
            // A recycled region lies beyond two region lengths past GOLD_REGION_START_Z, so none
            // is still in its starting slot.
            assertTrue(region.getTranslation().z > ExtConfig.GOLD_REGION_START_Z + 2 * ExtConfig.GOLD_REGION_LEN);
            assertNull(region.getBigGold());
        }
        long prize = prize(race);
        // Small golds alone keep the prize below the value of one big gold.
        assertTrue(prize > 0 && prize < ExtConfig.BIG_GOLD_VALUE);
        ViewGroup total = (ViewGroup) view(R.id.gold_moeny);
        assertEquals(View.VISIBLE, total.getVisibility());
        // There is one digit view per decimal digit; a prize of 12345, for example, gives five
        // children.
        assertEquals(Long.toString(prize).length(), total.getChildCount());
        // under 200 000 nothing is banked yet
        assertEquals(money, PlayerInfo.getMoney());
        // about 50.5 s left
        assertEquals(R.drawable.digit_0_5, resId(view(R.id.gold_time_three)));
        assertEquals(R.drawable.digit_0_0, resId(view(R.id.gold_time_four)));
    }

    @Test
    public void timeUpCreditsThePrizeAndStartsTheCooldown() {
        // With the guide flag on, entering sets GIVE_BIG_GOLD, so the prize can exceed
        // BIG_GOLD_VALUE.
        PlayerInfo.mGoldGuide = true;
        int money = PlayerInfo.getMoney();
        long before = System.currentTimeMillis();
        GoldRace race = enter();
        assertTrue(GoldRace.GIVE_BIG_GOLD);
        // Entering stamps map 50's "time" with the wall clock, bounded here by readings taken
        // before and after enter.
        long entered = ((Number) mapEntry(50).get("time")).longValue();
        assertTrue(entered >= before && entered <= System.currentTimeMillis());

        // One second before the end the race is still running, yet part of the prize is already
        // credited.
        idle(ExtConfig.GOLD_RACE_TIME_MS - 1000);
        long banked = PlayerInfo.getMoney() - money;
        // At least 200000 has been banked and what is still unbanked stays under 200000, so gold
        // is credited while racing and not only at the end.
        assertTrue(banked >= 200000 && prize(race) - banked < 200000);
        assertFalse(GameViewManager.getInstance().isFinishShown());

        // Two more seconds cross the end of the race time.
        idle(2000);
        assertEquals(Race.State.FINISH, race.getCurrentState());
        assertTrue(GameViewManager.getInstance().isFinishShown());
        long prize = prize(race);
        assertTrue(prize > ExtConfig.BIG_GOLD_VALUE);
        // At the finish the whole prize, remainder included, has reached the money, is kept as the
        // last map-50 haul, and the guide flag is cleared.
        assertEquals(money + prize, PlayerInfo.getMoney());
        assertEquals(prize, PlayerInfo.mLastGetGoldNumRack50);
        assertFalse(PlayerInfo.mGoldGuide);

        // all of it was saved
        PlayerInfo.mLastGetGoldNumRack50 = 0;
        // Both values are zeroed before the reload, so matching values afterwards must come from
        // storage.
        PlayerInfo.setMoney(0);
        Init.load(app);
        assertEquals(prize, PlayerInfo.mLastGetGoldNumRack50);
        assertEquals(money + prize, PlayerInfo.getMoney());
        // The entry time written when entering was saved too, unchanged.
        assertEquals(entered, ((Number) mapEntry(50).get("time")).longValue());

        // The finish dialog's OK starts SelectMap, and that intent is then used to open it.
        view(R.id.finish_ok).performClick();
        Intent back = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(SelectMap.class.getName(), back.getComponent().getClassName());
        Activity selectMap = Robolectric.buildActivity(SelectMap.class, back).setup().get();
        // Lets SelectMap's countdown draw before its views are read.
        idle(100);
        assertEquals(View.VISIBLE, selectMap.findViewById(R.id.show_gold_time).getVisibility());
        assertEquals(R.drawable.select_map_gold_counddown_text,
                resId(selectMap.findViewById(R.id.select_map_gold_text)));
        // 5:59:59 left of the 6 h cooldown
        assertEquals(R.drawable.digit_35_5, resId(selectMap.findViewById(R.id.map_gold_two)));
        // The map screen's gold counter shows the last haul with one view per digit.
        assertEquals(Long.toString(prize).length(),
                ((ViewGroup) selectMap.findViewById(R.id.gold_num)).getChildCount());
    }

    @Test
    public void itemsAreUsedSavedAndBoughtWithGold() {
        PlayerInfo.mGoldGuide = false;
        // One of each item and 600000 gold: enough for exactly one 500000 purchase.
        PlayerInfo.setDouble(1);
        PlayerInfo.setAttrace(1);
        PlayerInfo.setNitrogen(1);
        PlayerInfo.setOverTime(1);
        PlayerInfo.setMoney(600000);
        GoldRace race = enter();
        ComMove move = (ComMove) race.getPlayerCar().getComponent(Component.ComponentType.MOVE);
        idle(4000);
        // Read after 4 s and before any item is used, as the baseline for the nitrogen checks.
        float topSpeed = move.maxSpeed;

        view(R.id.gold_double).performClick();
        idle(50);
        // Using the one owned double gives a multiplier of 2 and leaves a stock of 0.
        assertEquals(2, GoldRace.PRIZE_MULTI);
        assertEquals(0, PlayerInfo.getDouble());
        // none left: bought for 500 000 and used at once
        view(R.id.gold_double).performClick();
        idle(50);
        // A second use stacks to 3 while the stock stays 0, and 600000 - 500000 leaves 100000.
        assertEquals(3, GoldRace.PRIZE_MULTI);
        assertEquals(0, PlayerInfo.getDouble());
        assertEquals(100000, PlayerInfo.getMoney());
        // both were saved
        PlayerInfo.setMoney(0);
        // The stock is set to 5 and the money to 0 before reloading, so matching values afterwards
        // show both were replaced by the saved ones.
        PlayerInfo.setDouble(5);
        Init.load(app);
        assertEquals(0, PlayerInfo.getDouble());
        assertEquals(100000, PlayerInfo.getMoney());

        // Magnet, nitrogen and extra time are each used from stock; the 1.5 s idle gives the
        // magnet time to pull golds in.
        view(R.id.gold_attrace).performClick();
        view(R.id.gold_nitrogen).performClick();
        view(R.id.gold_timeadd).performClick();
        idle(1500);
        // the magnet leaves no gold near the car
        SimpleVector car = carPosition(race);
        for (GoldRegion region : race.getRegions()) {
            // Small golds and the gold line of every region are checked; a gold counts only while
            // it is visible.
            for (Gold[] golds : new Gold[][] {region.getSmallGolds(), region.getGoldLine().getGolds()}) {
                for (Gold gold : golds) {
                    assertFalse(gold.getObject3d().getVisibility()
                            && gold.getObject3d().getTransformedCenter().calcSub(car).length() <= ExtConfig.AUTO_EAT_RADIUS);
                }
            }
        }
        // Nitrogen lifts the current speed above the baseline top speed.
        assertTrue(move.currentSpeed > topSpeed);
        // 60 - 5.65 + 10 s = 64.35 s left
        assertEquals(R.drawable.digit_0_1, resId(view(R.id.gold_time_two)));
        assertEquals(R.drawable.digit_0_0, resId(view(R.id.gold_time_three)));
        assertEquals(R.drawable.digit_0_4, resId(view(R.id.gold_time_four)));
        // Once ADD_SPEED_MS has passed, maxSpeed is back at its baseline within 0.01.
        idle(ExtConfig.ADD_SPEED_MS);
        assertEquals(topSpeed, move.maxSpeed, 0.01f);

        Init.load(app);
        // All three stocks were saved at zero.
        assertEquals(0, PlayerInfo.getAttrace() + PlayerInfo.getNitrogen() + PlayerInfo.getOverTime());

        // none left and too little gold: the race pauses behind the coin dialog
        PlayerInfo.setMoney(0);
        view(R.id.gold_timeadd).performClick();
        idle(50);
        assertEquals(Race.State.PAUSE, race.getCurrentState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pauseMenuHasNoAgain() {
        PlayerInfo.mGoldGuide = false;
        GoldRace race = enter();
        idle(1000);
        // After a second of driving, the pause button opens the menu dialog.
        view(R.id.game_pause).performClick();
        idle(50);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(Race.State.PAUSE, race.getCurrentState());
        assertEquals(View.GONE, menu.findViewById(R.id.dialog_game_again).getVisibility());
        // A further second while paused must leave the car's z unchanged.
        float z = carPosition(race).z;
        idle(1000);
        assertEquals(z, carPosition(race).z, 0.001f);

        // Continue closes the menu, returns to START, and the car moves on.
        menu.findViewById(R.id.dialog_game_continue).performClick();
        idle(1000);
        assertFalse(menu.isShowing());
        assertEquals(Race.State.START, race.getCurrentState());
        assertTrue(carPosition(race).z > z);
    }

    @Test
    public void aRestartedRaceFinishesAgainWhenTimeIsUp() {
        PlayerInfo.mGoldGuide = false;
        GoldRace race = enter();
        // Running past the full race time finishes the race.
        idle(ExtConfig.GOLD_RACE_TIME_MS + 1000);
        assertEquals(Race.State.FINISH, race.getCurrentState());
        // Restarting and then starting, in that order, runs a second race on the same GoldRace,
        // which must finish again after the same time.
        Handler3D.restartRace();
        Handler3D.startRace();
        idle(ExtConfig.GOLD_RACE_TIME_MS + 1000);
        assertEquals(Race.State.FINISH, race.getCurrentState());
    }

    @Test
    public void aDestroyedRegionLeavesNoGoldToCollect() {
        GoldRegion region = enter().getRegions()[0];
        // The chance is set above 100 and the golds are reset before gen; the next line reads the
        // big gold without a null check.
        region.setBigGoldGenChance(101);
        region.resetAllGolds();
        region.gen();
        Object3D gold = region.getBigGold().getObject3d();
        // After destroy, a probe placed at the gold's center and run through a collision check
        // must leave the gold visible, that is, not eaten.
        region.destroy();
        Object3D probe = Object3D.createDummyObj();
        mController.get().getRace().getGameContext().getWorld().addObject(probe);
        probe.translate(gold.getTransformedCenter());
        probe.checkForCollisionEllipsoid(new SimpleVector(), new SimpleVector(1, 1, 1), 1);
        assertTrue(gold.getVisibility());
    }

    @Test
    public void aResetRegionIsBackAtTheOrigin() {
        GoldRegion region = enter().getRegions()[1];
        // reset brings the region back to z 0 from whatever slot it held.
        region.reset();
        assertEquals(0f, region.getTranslation().z, 0f);
    }
}

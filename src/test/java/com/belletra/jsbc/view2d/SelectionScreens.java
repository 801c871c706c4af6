/*
 * Base for screen tests that reach SelectCar and SelectMap the way the player does. Before each
 * test it reinstalls SdkServer and resets statics that would otherwise carry over from an earlier
 * test in the same JVM. open builds an activity and records its controller so destroyAll can tear
 * every one down afterwards. nextStarted reads and checks the next started intent. openSelectCar
 * and openSelectMap chain MainActivity's begin and SelectCar's next through nextStarted, opening
 * each screen with the intent the previous one started.
 */
package com.belletra.jsbc.view2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/** Reaches the car and map screens the way the player does: main menu, begin, next. */
@RunWith(RobolectricTestRunner.class)
public abstract class SelectionScreens {

    /**
     * Holds every controller built by open, so each activity is destroyed after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Statics live as long as the process; each test starts as a new process would. */
    @Before
    public void newProcess() throws Exception {
        SdkServer.install();
        // Reflection reaches the fields even when they are private; the init flag goes back to
        // false and the AdManager instance to null.
        setStatic(MainActivity.class, "mHasInited", false);
        setStatic(AdManager.class, "mAdManager", null);
        // Locks are back on and no big gold is given, whatever an earlier test set.
        Util.unLockAll = false;
        GoldRace.GIVE_BIG_GOLD = false;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void destroyAll() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c);
        return c.setup().get();
    }

    /**
     * Throws a NullPointerException when nothing was started, and fails the assertion when a
     * different screen was started.
     */
    protected static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Store opens the store over the screen; back leaves it for the screen before. */
    protected static void assertStoreThenBack(Activity screen, int store, int back, Class<?> before) {
        // Store starts over the screen, which stays alive.
        screen.findViewById(store).performClick();
        nextStarted(screen, Store.class);
        assertFalse(screen.isFinishing());

        // Back starts the screen before and finishes this one.
        screen.findViewById(back).performClick();
        nextStarted(screen, before);
        assertTrue(screen.isFinishing());
    }

    /** Main menu, then begin: the car screen. */
    protected SelectCar openSelectCar() {
        MainActivity main = open(MainActivity.class, null);
        // Drops whatever MainActivity's setup started, so the intent read after begin is begin's
        // own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // begin is called directly with an unattached view.
        main.begin(new View(main));
        return open(SelectCar.class, nextStarted(main, SelectCar.class));
    }

    /** The car screen, then next on the first car: the map screen. */
    protected SelectMap openSelectMap() {
        SelectCar car = openSelectCar();
        // next receives the real next button from the car screen.
        car.next(car.findViewById(com.city.huiyiyou.vasjifei.R.id.next));
        SelectMap map = open(SelectMap.class, nextStarted(car, SelectMap.class));
        // Lets the map screen's posted work run before it is returned.
        idle();
        return map;
    }

    protected static void idle() {
        // Advances the main looper by 100 ms and runs the tasks that fall due.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns null when no map has the id, leaving the check to the caller.
     */
    protected static HashMap<String, Object> mapEntry(int id) {
        for (HashMap<String, Object> m : PlayerInfo.map) {
            if (((Number) m.get("id")).intValue() == id) {
                return m;
            }
        }
        return null;
    }

    protected static int backgroundOf(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}

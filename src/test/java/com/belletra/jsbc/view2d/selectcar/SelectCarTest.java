/*
 * Tests the car selection screen reached from the main menu. Helpers find the pager as the first
 * child of the car view group, each page's lock icon, and the child counts of digit and bar
 * containers. assertShown checks every place that must follow the shown car: PlayerInfo.CAR_ID,
 * the four page indicators, the speed bar and the arrows. swipe sends a down event, two moves and
 * an up event along one row, so the pager sees a horizontal drag.
 */
package com.belletra.jsbc.view2d.selectcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.view2d.SelectionScreens;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.city.huiyiyou.vasjifei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SelectCarTest extends SelectionScreens {

    /**
     * The pager is the first child of the select_car_viewGroup container and holds one page per
     * car.
     */
    private static ViewGroup pager(SelectCar screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.select_car_viewGroup)).getChildAt(0);
    }

    private static View lock(SelectCar screen, int page) {
        return pager(screen).getChildAt(page).findViewById(R.id.select_car_car_lock);
    }

    private static int count(SelectCar screen, int id) {
        return ((ViewGroup) screen.findViewById(id)).getChildCount();
    }

    private static void assertShown(SelectCar screen, int car) {
        assertEquals(car, PlayerInfo.CAR_ID);
        ViewGroup indicators = screen.findViewById(R.id.llayout);
        // Only the shown car's indicator is disabled; car 2, for example, gives enabled, enabled,
        // disabled, enabled.
        for (int i = 0; i < 4; i++) {
            assertEquals("indicator " + i, i != car, indicators.getChildAt(i).isEnabled());
        }
        // The speed bar has one segment per unit of the car's max speed.
        assertEquals(Init.ALL_CAR.get(car).getMax_speed(), count(screen, R.id.select_car_bar1));
        // The left arrow hides on the first car and the right arrow on the last.
        assertEquals(car == 0 ? View.INVISIBLE : View.VISIBLE, screen.findViewById(R.id.select_car_left).getVisibility());
        assertEquals(car == 3 ? View.INVISIBLE : View.VISIBLE, screen.findViewById(R.id.select_car_right).getVisibility());
    }

    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Events are 10 ms apart at y 50; the middle move makes the drag gradual.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void opensOnTheOwnedFirstCar() {
        SelectCar screen = openSelectCar();

        // There are four cars; only the first is owned, so only its lock is gone.
        assertEquals(4, pager(screen).getChildCount());
        assertEquals(View.GONE, lock(screen, 0).getVisibility());
        for (int page = 1; page < 4; page++) {
            assertEquals(View.VISIBLE, lock(screen, page).getVisibility());
        }
        assertShown(screen, 0);
        assertEquals(View.GONE, screen.findViewById(R.id.money).getVisibility());
        // One digit view per decimal digit of the money.
        assertEquals(String.valueOf(PlayerInfo.getMoney()).length(), count(screen, R.id.money2));
        assertEquals(R.drawable.select_car_car1_name, backgroundOf(screen.findViewById(R.id.select_car_name2)));
        assertEquals(R.drawable.selecter_page_next, backgroundOf(screen.findViewById(R.id.next)));
        View streng = screen.findViewById(R.id.select_car_streng);
        assertEquals(View.VISIBLE, streng.getVisibility());
        assertTrue(streng.isClickable());
        // Ten background segments frame the speed bar.
        assertEquals(10, count(screen, R.id.select_car_bar_bg1));
    }

    @Test
    public void browsesBySwipeArrowsAndIndicators() {
        SelectCar screen = openSelectCar();

        // A 150 px drag to the left shows the next car: its next button becomes buy and its price
        // takes five digits.
        swipe(pager(screen), 250, 100);
        assertShown(screen, 1);
        assertEquals(R.drawable.selecter_buy, backgroundOf(screen.findViewById(R.id.next)));
        assertEquals(View.GONE, screen.findViewById(R.id.select_car_streng).getVisibility());
        assertEquals(5, count(screen, R.id.select_car_price));

        // A 50 px drag keeps car 1; a 150 px drag to the right goes back to car 0.
        swipe(pager(screen), 100, 150);
        assertShown(screen, 1);
        swipe(pager(screen), 100, 250);
        assertShown(screen, 0);

        screen.clickRight(null);
        assertShown(screen, 1);
        ((ViewGroup) screen.findViewById(R.id.llayout)).getChildAt(3).performClick();
        assertShown(screen, 3);
        screen.clickRight(null);
        assertShown(screen, 3);
        screen.clickLeft(null);
        assertShown(screen, 2);
        assertEquals(R.drawable.select_car_car3_name, backgroundOf(screen.findViewById(R.id.select_car_name2)));
    }

    @Test
    public void buyingALockedPageChargesThatCarsPrice() {
        SelectCar screen = openSelectCar();
        PlayerInfo.setMoney(10000000);

        // Tapping page 2's lock buys that car without switching to it.
        lock(screen, 2).performClick();
        idle();

        assertEquals(0, PlayerInfo.CAR_ID);
        // The car costs 6880000, so 10000000 - 6880000 = 3120000 is left.
        assertEquals(10000000 - 6880000, PlayerInfo.getMoney());
        assertTrue(PlayerInfo.car.contains(2));
        assertEquals(View.GONE, lock(screen, 2).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The list is cleared before the reload, so finding car 2 afterwards shows the purchase
        // was saved.
        PlayerInfo.car.clear();
        Init.load(screen);
        assertTrue(PlayerInfo.car.contains(2));

        // Two steps right from car 0 show car 2, now owned, so its next button is no longer buy.
        screen.clickRight(null);
        screen.clickRight(null);
        assertEquals(R.drawable.selecter_page_next, backgroundOf(screen.findViewById(R.id.next)));
    }

    @Test
    public void strengthenOpensCarStrengForTheShownCar() {
        SelectCar screen = openSelectCar();

        screen.findViewById(R.id.select_car_streng).performClick();

        Intent intent = nextStarted(screen, CarStreng.class);
        // CarStreng receives the shown car's index, 0.
        assertEquals(0, intent.getExtras().getInt("index"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void strengthenedCarShowsTwoMoreSegmentsAndNoButton() {
        SelectCar screen = openSelectCar();
        // The strengthened mark is added after the screen opened, so a step right and back redraws
        // car 0.
        PlayerInfo.streng.add(0);
        screen.clickRight(null);
        screen.clickLeft(null);

        View streng = screen.findViewById(R.id.select_car_streng);
        assertFalse(streng.isClickable());
        assertEquals(R.drawable.select_car_strenged, backgroundOf(streng));
        ViewGroup bar = screen.findViewById(R.id.select_car_bar1);
        // Strengthening adds two segments to the speed bar; the last uses the second top image
        // while the first keeps the first.
        assertEquals(Init.ALL_CAR.get(0).getMax_speed() + 2, bar.getChildCount());
        assertEquals(R.drawable.custom_progress_top2, backgroundOf(bar.getChildAt(bar.getChildCount() - 1)));
        assertEquals(R.drawable.custom_progress_top1, backgroundOf(bar.getChildAt(0)));
    }

    @Test
    public void nextOnAnOwnedCarOpensTheMapScreen() {
        SelectCar screen = openSelectCar();

        screen.findViewById(R.id.next).performClick();

        nextStarted(screen, SelectMap.class);
        assertTrue(screen.isFinishing());
        // Next also sets Init.Voice.
        assertTrue(Init.Voice);
    }

    @Test
    public void backGoesToTheMenuAndStoreOpensTheStore() {
        SelectCar screen = openSelectCar();

        // Store keeps the car screen alive; back returns to MainActivity and finishes it.
        assertStoreThenBack(screen, R.id.select_car_store, R.id.select_car_back, MainActivity.class);
    }
}

/*
 * Drives the map selection screen through the shared SelectionScreens helpers and reads back what
 * the screen shows. Each step moves the CoverFlow or clicks a button, then checks panel
 * visibility, digit-image backgrounds, PlayerInfo statics, toasts, dialogs and started intents.
 * Game state sits in static fields of PlayerInfo, GoldRace and the map entries. Each test
 * therefore writes the state it needs before or between selections, and the screen picks it up on
 * the next selection. The private helpers wrap these steps: selection, visibility and child
 * counts, touch events, the started-race check and the six-digit countdown check.
 */
package com.belletra.jsbc.view2d.selectmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.view2d.SelectionScreens;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.util.Util;
import com.city.huiyiyou.vasjifei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SelectMapTest extends SelectionScreens {

    /**
     * Six hours in milliseconds (6 × 60 × 60 × 1000 = 21,600,000). The gold countdown tests set a
     * map's stored time relative to now minus this span.
     */
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000L;

    /**
     * Selects a cover and then calls idle(), so callers assert on the screen only after the
     * selection has been handled. The flow is returned for later touches or item clicks.
     */
    private static CoverFlow select(SelectMap screen, int position) {
        CoverFlow flow = screen.findViewById(R.id.coverflow);
        flow.setSelection(position);
        idle();
        return flow;
    }

    private static int visibility(SelectMap screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Casts to ViewGroup, so the id must name a container. It is used to count the digit images a
     * number was drawn with, one child per decimal digit.
     */
    private static int count(SelectMap screen, int id) {
        return ((ViewGroup) screen.findViewById(id)).getChildCount();
    }

    /**
     * Builds a single touch event at (10, 10) with down time and event time both set to now. It is
     * dispatched straight to the view.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /**
     * A started race means a RaceActivity intent with FLAG_ACTIVITY_CLEAR_TOP and no extras, while
     * the selection screen is finishing. The flag is masked out, so other flags may also be set.
     */
    private static void assertRaceStarted(SelectMap screen) {
        Intent intent = nextStarted(screen, RaceActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertNull(intent.getExtras());
        assertTrue(screen.isFinishing());
    }

    /**
     * Compares the six countdown images, left to right, with the size-35 digit images of the given
     * digits. Fewer than six digits makes the loop throw.
     */
    private static void assertCountdown(SelectMap screen, int... digits) {
        int[] ids = { R.id.map_gold_one, R.id.map_gold_two, R.id.map_gold_three, R.id.map_gold_four,
                R.id.map_gold_five, R.id.map_gold_six };
        for (int i = 0; i < ids.length; i++) {
            assertEquals("digit " + i, Util.numToImg35(digits[i]), backgroundOf(screen.findViewById(ids[i])));
        }
    }

    /**
     * The first map is shown at open. The fourth cover (index 3) shows select_map_50. The money
     * count equals the length of the money as a string because each digit is one image. Lock,
     * ranking and gold panels stay hidden.
     */
    @Test
    public void opensWithACoverPerMapAndThePanelOfTheFirstMap() {
        SelectMap screen = openSelectMap();

        CoverFlow flow = screen.findViewById(R.id.coverflow);
        assertEquals(6, flow.getAdapter().getCount());
        View cover = flow.getAdapter().getView(3, null, flow);
        assertTrue(cover.getLayoutParams() instanceof Gallery.LayoutParams);
        assertEquals(R.drawable.select_map_50, shadowOf(((ImageView) cover).getDrawable()).getCreatedFromResId());
        assertEquals(1, PlayerInfo.MAP_ID);
        assertEquals(String.valueOf(PlayerInfo.getMoney()).length(), count(screen, R.id.money));
        assertEquals(View.VISIBLE, visibility(screen, R.id.normal_center));
        assertEquals(6, count(screen, R.id.select_map_one_money));
        assertEquals(R.drawable.digit_2_0, backgroundOf(screen.findViewById(R.id.select_map_map_time_4)));
        assertEquals(View.GONE, visibility(screen, R.id.select_map_map_lock));
        assertEquals(View.GONE, visibility(screen, R.id.select_map_ranking));
        assertEquals(View.GONE, visibility(screen, R.id.gold_center));
    }

    @Test
    public void browsingShowsLockRankingAndGoldPanels() {
        SelectMap screen = openSelectMap();

        // Position 1 sets gallery index 1 and map id 2, which starts locked. Position 3 maps to id
        // 50, a gold map.
        CoverFlow flow = select(screen, 1);
        assertEquals(1, PlayerInfo.GALLERY_ID);
        assertEquals(2, PlayerInfo.MAP_ID);
        assertEquals(View.VISIBLE, visibility(screen, R.id.select_map_map_lock));

        select(screen, 3);
        assertEquals(50, PlayerInfo.MAP_ID);
        assertEquals(View.VISIBLE, visibility(screen, R.id.select_map_gold_wenhao));
        // The question-mark hint hides while the flow is pressed (ACTION_DOWN) and returns on
        // ACTION_UP.
        touch(flow, MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, visibility(screen, R.id.select_map_gold_wenhao));
        touch(flow, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, visibility(screen, R.id.select_map_gold_wenhao));
        assertEquals(View.GONE, visibility(screen, R.id.normal_center));
        assertEquals(View.GONE, visibility(screen, R.id.show_gold_time));
        assertEquals(R.drawable.gold_center_text_2, backgroundOf(screen.findViewById(R.id.gold_center)));

        // Map 1 gets a best time of 83,000 ms and ranking 2 before position 0 is selected again.
        // 83 s is 1 min 23 s, so with the minutes-seconds-hundredths layout UtilTest checks for
        // showTime, the second and fourth time images show 1 and 3.
        Util.updateMapTime(1, 83000);
        mapEntry(1).put("ranking", 2);
        select(screen, 0);
        assertEquals(View.VISIBLE, visibility(screen, R.id.select_map_ranking));
        assertEquals(R.drawable.select_map_ranking_second, backgroundOf(screen.findViewById(R.id.select_map_ranking)));
        assertEquals(R.drawable.digit_2_1, backgroundOf(screen.findViewById(R.id.select_map_map_time_2)));
        assertEquals(R.drawable.digit_2_3, backgroundOf(screen.findViewById(R.id.select_map_map_time_4)));

        // 12345 is drawn as five images in gold_num. Position 4 has no stored time, so the text
        // offers the gold and the countdown is all zeros.
        PlayerInfo.mLastGetGoldNumRack51 = 12345;
        select(screen, 4);
        assertEquals(View.GONE, visibility(screen, R.id.select_map_gold_wenhao));
        assertEquals(View.VISIBLE, visibility(screen, R.id.show_gold_time));
        assertEquals(R.drawable.select_map_can_gold_text, backgroundOf(screen.findViewById(R.id.select_map_gold_text)));
        assertEquals(R.drawable.select_map_gold_center, backgroundOf(screen.findViewById(R.id.gold_center)));
        assertEquals(5, count(screen, R.id.gold_num));
        assertCountdown(screen, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void goldCountdownShowsTheTimeLeftAndEndsAtZero() {
        SelectMap screen = openSelectMap();
        mapEntry(1).put("ranking", 1);
        // Map 50's six hours end 90.9 s from now, so the countdown reads 00:01:30 with the
        // fraction dropped. Map 51's six hours ended one second ago.
        mapEntry(50).put("time", System.currentTimeMillis() - SIX_HOURS + 90900);
        mapEntry(51).put("time", System.currentTimeMillis() - SIX_HOURS - 1000);

        select(screen, 3);
        assertEquals(R.drawable.select_map_gold_counddown_text, backgroundOf(screen.findViewById(R.id.select_map_gold_text)));
        assertCountdown(screen, 0, 0, 0, 1, 3, 0);

        // Once the six hours have passed, the countdown shows zeros and map 51's stored time is
        // back to 0, the value UtilTest shows for an unlocked map with no time.
        select(screen, 4);
        assertCountdown(screen, 0, 0, 0, 0, 0, 0);
        assertEquals(0, Util.checkIsHasMap(51));
    }

    @Test
    public void unlocksALockedMapWithGold() {
        SelectMap screen = openSelectMap();
        PlayerInfo.setMoney(3000000);
        select(screen, 1);

        // Next on the locked map, with 3,000,000 gold, takes 2,000,000 (the 2000K price the later
        // toast quotes). It clears the lock and leaves the screen open.
        screen.findViewById(R.id.next).performClick();
        idle();

        assertEquals(1000000, PlayerInfo.getMoney());
        assertEquals(0, Util.checkIsHasMap(2));
        assertEquals(View.GONE, visibility(screen, R.id.select_map_map_lock));
        assertEquals("Map has been fully unlocked !", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Clicking the next locked cover with only 1,000,000 left keeps map 3 locked and the money
        // unchanged. It shows the price toast and a dialog instead.
        CoverFlow flow = select(screen, 2);
        flow.performItemClick(flow.getSelectedView(), 2, 2);
        assertEquals(-1, Util.checkIsHasMap(3));
        assertEquals(1000000, PlayerInfo.getMoney());
        assertEquals("Unlock all the maps need 2000K !", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goldRaceEntryClosedReadyAndTicket() {
        SelectMap screen = openSelectMap();
        select(screen, 3);
        // With no ranking on map 1, Next on the gold map only opens a dialog and the screen stays.
        screen.findViewById(R.id.next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        // Ranking 3 on map 1 opens the gold race (UtilTest shows checkIsSuccess(50) is true for
        // ranking 3). With the guide off, Next starts the race and clears GIVE_BIG_GOLD.
        mapEntry(1).put("ranking", 3);
        PlayerInfo.mGoldGuide = false;
        GoldRace.GIVE_BIG_GOLD = true;
        screen.findViewById(R.id.next).performClick();
        assertRaceStarted(screen);
        assertFalse(GoldRace.GIVE_BIG_GOLD);

        // Stamping map 50 one second ago puts its track on cooldown. The new screen opens on map
        // 50, the map id left by the last selection.
        mapEntry(50).put("time", System.currentTimeMillis() - 1000);
        screen = openSelectMap();
        assertEquals(50, PlayerInfo.MAP_ID);
        PlayerInfo.setMoney(500000);
        CoverFlow flow = screen.findViewById(R.id.coverflow);
        // With 500,000 gold, clicking the cover asks for 1000K and takes nothing.
        flow.performItemClick(flow.getSelectedView(), 3, 3);
        assertEquals("Refresh gold track requires 1000K gold !", ShadowToast.getTextOfLatestToast());
        assertEquals(500000, PlayerInfo.getMoney());
        assertFalse(screen.isFinishing());

        // With 1,500,000 gold, Next pays 1,000,000, sets GIVE_BIG_GOLD and starts the race.
        PlayerInfo.setMoney(1500000);
        screen.findViewById(R.id.next).performClick();
        assertEquals(500000, PlayerInfo.getMoney());
        assertTrue(GoldRace.GIVE_BIG_GOLD);
        assertRaceStarted(screen);
    }

    @Test
    public void nextOnAnUnlockedNormalMapStartsTheRace() {
        SelectMap screen = openSelectMap();

        screen.findViewById(R.id.next).performClick();

        assertRaceStarted(screen);
    }

    @Test
    public void backGoesToTheCarScreenAndStoreOpensTheStore() {
        SelectMap screen = openSelectMap();

        assertStoreThenBack(screen, R.id.select_map_store, R.id.select_map_back, SelectCar.class);
    }
}

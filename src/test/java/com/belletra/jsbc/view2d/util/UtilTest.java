/*
 * Checks Util's map rules against PlayerInfo and Init lists built in place, its digit-image
 * drawing helpers, and the enable/disable switch of the AudioPlayer singleton. mapRules starts
 * from empty lists, so its outcomes do not depend on what earlier tests left behind.
 */
package com.belletra.jsbc.view2d.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.city.huiyiyou.vasjifei.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mapRules() {
        PlayerInfo.map = new ArrayList<>();
        ArrayList<com.belletra.jsbc.view2d.init2d.Map> all = new ArrayList<>();
        // Three maps with ids 1, 2 and 50, each with a first reward of id × 10 (10, 20 and 500).
        for (int id : new int[] {1, 2, 50}) {
            com.belletra.jsbc.view2d.init2d.Map m = new com.belletra.jsbc.view2d.init2d.Map();
            m.setId(id);
            m.setOne(id * 10);
            all.add(m);
        }
        Init.ALL_MAP = all;

        // unLockTheMap takes an index into ALL_MAP. Index 1 unlocks id 2 and a repeat call is
        // refused. Index 3 is past the end. Id 1 was never unlocked, so checkIsHasMap gives -1 for
        // it.
        assertTrue(Util.unLockTheMap(1));
        assertFalse(Util.unLockTheMap(1));
        assertFalse(Util.unLockTheMap(3));
        assertEquals(0, Util.checkIsHasMap(2));
        assertEquals(-1, Util.checkIsHasMap(1));
        // Reward slot 1 of map 2 is 20. Slot 4, or an id not in ALL_MAP, gives -1.
        assertEquals(20, Util.getMapReward(2, 1));
        assertEquals(-1, Util.getMapReward(2, 4));
        assertEquals(-1, Util.getMapReward(7, 1));

        // Once a time is stored, checkIsHasMap returns that time instead of 0, and the entry keeps
        // it as a Long.
        Util.updateMapTime(2, 1234);
        assertEquals(1234, Util.checkIsHasMap(2));
        assertTrue(PlayerInfo.map.get(0).get("time") instanceof Long);

        // Map 2's entry is the only one. Without a ranking, checkIsSuccess(50) is false; ranking 3
        // makes it true.
        assertFalse(Util.checkIsSuccess(50));
        PlayerInfo.map.get(0).put("ranking", 3);
        assertTrue(Util.checkIsSuccess(50));
        assertEquals(3, Util.returnMapRanking(2));

        // unLockAllMap reports true only when it unlocked something. Id 50 counts as a gold race
        // and id 3 does not.
        assertTrue(Util.unLockAllMap());
        assertFalse(Util.unLockAllMap());
        assertTrue(Util.isGoldRace(50));
        assertFalse(Util.isGoldRace(3));
    }

    @Test
    public void numbersAreRedrawnAsDigitImages() {
        LinearLayout money = new LinearLayout(context);
        // showNum redraws rather than appends: after 905 and then 42 the layout holds two images.
        // The first is digit 4 from set 1.
        Util.showNum(money, context, 905L, 1);
        Util.showNum(money, context, 42, 1);
        assertEquals(2, money.getChildCount());
        assertEquals(R.drawable.digit_1_4,
                shadowOf(((ImageView) money.getChildAt(0)).getDrawable()).getCreatedFromResId());

        ImageView[] v = new ImageView[6];
        for (int i = 0; i < v.length; i++) {
            v[i] = new ImageView(context);
        }
        // 61,230 ms is drawn as 01 01 23, that is minutes, seconds and hundredths, using set 0
        // images.
        Util.showTime(v[0], v[1], v[2], v[3], v[4], v[5], 61_230, 0);
        int[] expected = {R.drawable.digit_0_0, R.drawable.digit_0_1, R.drawable.digit_0_0,
                R.drawable.digit_0_1, R.drawable.digit_0_2, R.drawable.digit_0_3};
        for (int i = 0; i < v.length; i++) {
            assertEquals(expected[i], shadowOf(v[i].getBackground()).getCreatedFromResId());
        }
        assertEquals(R.drawable.digit_72_9, Util.numToImg72(9));
        // Only digits 0 to 9 and known set numbers have images; anything else throws.
        assertThrows(RuntimeException.class, () -> Util.numToImg25(10));
        assertThrows(RuntimeException.class, () -> Util.showNum(money, context, 1, 4));
    }

    @Test
    public void disabledMusicStaysSilent() {
        // A disabled player neither plays nor starts. After enable, start plays again.
        AudioPlayer.createSingleton(context);
        AudioPlayer player = AudioPlayer.getSingleton();
        player.enable();
        player.play(R.raw.game_2d, true);
        assertTrue(player.isPlaying());
        player.disable();
        player.play(R.raw.game_2d, true);
        player.start();
        assertFalse(player.isPlaying());
        player.enable();
        player.start();
        assertTrue(player.isPlaying());
    }
}

/*
 * Background thread that, about once a second, recomputes the countdown until a gold race track
 * can be entered again and draws it as six digit images. The UI thread picks the map through
 * setCurrentMapId and stops the loop with destroy; run skips maps that are not gold races.
 * updateGoldTime is synchronized because both this loop and SelectMap.updateGoldRace call it, and
 * the images are only changed inside a Runnable posted to a view, so drawing happens on the UI
 * thread.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

class UpdateGoldTimeThread extends Thread {

    /**
     * Six hours in milliseconds: 21,600,000.
     */
    private static final long GOLD_RACE_REENTRY_TIME = 6 * 60 * 60 * 1000;

    /**
     * The six digits are tens and units of hours, minutes and seconds; a view missing from the
     * layout leaves its field null, which skips drawing.
     */
    private ImageView one;

    private ImageView two;

    private ImageView three;

    private ImageView four;

    private ImageView five;

    private ImageView six;

    /**
     * Volatile because destroy and setCurrentMapId write from the UI thread while run reads from
     * this thread.
     */
    private volatile boolean mRunning;

    private volatile int mMapId;

    private long mEntryTime = 0;

    public UpdateGoldTimeThread(Activity activity) {
        one = (ImageView) activity.findViewById(R.id.map_gold_one);

        two = (ImageView) activity.findViewById(R.id.map_gold_two);

        three = (ImageView) activity.findViewById(R.id.map_gold_three);

        four = (ImageView) activity.findViewById(R.id.map_gold_four);

        five = (ImageView) activity.findViewById(R.id.map_gold_five);

        six = (ImageView) activity.findViewById(R.id.map_gold_six);

        setName("updateGoldTimeThread");

        mRunning = true;
    }

    public void destroy() {
        mRunning = false;
    }

    @Override
    public void run() {
        while (mRunning) {
            // Copies the id once so the check and the update use the same map.
            int mapId = mMapId;
            if (Util.isGoldRace(mapId)) {
                updateGoldTime(mapId);
            }
            ThreadUtils.sleep(1000);
        }
    }

    public void setCurrentMapId(int mapId) {
        mMapId = mapId;
    }

    /**
     * 更新金色赛道 显示的时间
     */
    public synchronized void updateGoldTime(int mapId) {
        // The stored "time" plus six hours gives the entry moment. If the stored time is one hour
        // ago, 18,000 s remain and 05:00:00 is shown; at zero or below, zeros are shown and the
        // map's time is written back as 0, which later yields a negative value, so zero keeps
        // showing.
        calcEntryTime(mapId);
        long leftTime = calcLeftTime();
        long hours = leftTime / (60 * 60);
        Log.d("goldrace_time", "left time: " + leftTime);
        if (leftTime <= 0) {
            // 说明该赛道可以进入了
            showGoldTime(0);
            Util.updateMapTime(mapId, 0);
            return;
        }

        int goldState = 0;
        if (hours < 99) {
            goldState = -1;
        }
        else if (hours == 99) {
            goldState = 0;
        }
        else {
            goldState = 1;
        }

        showGoldTime(leftTime);
    }

    /**
     * 计算可以再次进入金色赛道的时间
     */
    private void calcEntryTime(int mapId) {
        mEntryTime = getLeftTimeOfGoldRace(mapId) + GOLD_RACE_REENTRY_TIME;
        Log.i("goldrace_time", "calcEntryTime = " + mEntryTime);
    }

    // 计算剩余时间
    private long calcLeftTime() {
        long currentTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds: 1,999 ms gives 1.
        return (mEntryTime - currentTime) / 1000;
    }

    private long getLeftTimeOfGoldRace(int mapId) {
        for (int i = 0; i < PlayerInfo.map.size(); i++) {
            // Finds the entry whose "id" equals mapId; if none matches, the method throws.
            if (Integer.parseInt(PlayerInfo.map.get(i).get("id").toString()) == mapId) {
                long goldReentryTime = Long.parseLong(PlayerInfo.map.get(i)
                        .get("time").toString());
                Log.i("goldrace_time", "getLeftTimeOfGoldRace = "
                        + goldReentryTime);
                return goldReentryTime;
            }
        }
        throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52eb\u6e74\u9365\u7dc4d: " + mapId);
    }

    private void showGoldTime(final long time) {
        // two is the view used to post work to the UI thread.
        if (two == null) {
            return;
        }
        two.post(new Runnable() {
            @Override
            public void run() {
                updateGoldTimeInUIThread(time);
            }
        });
    }

    private void updateGoldTimeInUIThread(long time) {
        if (one == null || two == null || three == null || four == null
                || five == null || six == null) {
            return;
        }
        Log.i("goldrace_time", "updateGoldTimeInUIThread0 = " + time);
        // Capped at 359,999 s, which is 99:59:59, the largest value two hour digits can show.
        if (time > 359999) {
            time = 359999;
        }
        Log.i("goldrace_time", "updateGoldTimeInUIThread1 = " + time);
        // For 3,725 s the digits come out as 0,1,0,2,0,5, shown as 01:02:05.
        int b_one = (int) (time / 60 / 60 / 10);
        one.setBackgroundResource(Util.numToImg35(b_one));

        int b_two = (int) (time % (10 * 60 * 60) / 60 / 60);
        two.setBackgroundResource(Util.numToImg35(b_two));

        int b_three = (int) ((time % (10 * 60 * 60) % (60 * 60)) / 60 / 10);
        three.setBackgroundResource(Util.numToImg35(b_three));

        int b_four = (int) (((time % (10 * 60 * 60) % (60 * 60)) % 600) / 60);
        four.setBackgroundResource(Util.numToImg35(b_four));

        int b_five = (int) (((time % (10 * 60 * 60) % (60 * 60)) % 600) % 60 / 10);
        five.setBackgroundResource(Util.numToImg35(b_five));

        int six_num = (int) (((time % (10 * 60 * 60) % (60 * 60)) % 600) % 60 % 10);
        six.setBackgroundResource(Util.numToImg35(six_num));
    }
}

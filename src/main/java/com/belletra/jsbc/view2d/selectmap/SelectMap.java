/*
 * Runs the map-selection screen. A CoverFlow carousel of maps stores the chosen position in
 * PlayerInfo.GALLERY_ID and the derived PlayerInfo.MAP_ID, then redraws either the normal-race
 * panel (best time, top-three rewards, lock, ranking) or the gold-race panel. Util.checkIsHasMap
 * drives most choices: -1 means the map is locked, and for a won gold map 0 means it can be
 * entered while other values mean a cooldown is running. next and taps on the centred item lead to
 * entering the race, spending coins on a map or gold ticket, or a notice dialog; a short balance
 * opens a rewarded ad that credits Ad_Video_AwardCoin. A background UpdateGoldTimeThread refreshes
 * the gold countdown and is stopped through destroy when leaving via back, entryGame or onDestroy.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogMapGoldDisEntryNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;

public class SelectMap extends BaseActivity implements OnListener {

    private static final int GIVING_GOLD_WHEN_BUY_MAP = 1500000;

    private CoverFlow mCoverFlow;
    /**
     * Created and started at the end of onCreate; onItemSelected tells it which map to watch, and
     * back, entryGame and onDestroy stop its loop with destroy.
     */
    private UpdateGoldTimeThread mUpdateGoldTimeThread;
    /**
     * 当前显示的视图
     */
    private View mNowShowView;

    /**
     * Holds only the gold-entry notice; both gold notice methods return early while it is showing,
     * so notices never stack.
     */
    private Dialog mDialog;
    private Dialog mBuyMapDialog;

    /**
     * 是否被摧毁
     */
    private boolean mHasDestroyed;

    @Override
    public void back(View view) {
        back();

    }

    /**
     * Shows ad 22; on success the award coins are added, saved with Init.save and the balance
     * redrawn, while a failed ad leaves the balance as it was.
     */
    public void click_free_video(View view) {
        // 弹出广告类
        AdListener adListener = new AdListener() {
            @Override
            public void AdSucceed() {
                PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
                Init.save(getApplicationContext());
                showMoney();
            }

            @Override
            public void AdFailed() {

            }
        };
        AdManager.getInstance().showAd(22, adListener);
    }

    @Override
    public void setOnMonitor(int state) {
        if (mNowShowView == null)
            return;
        if (state == 2) {
            mNowShowView.setVisibility(View.GONE);
        }
        if (state == 1) {
            mNowShowView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void next(View view) {
        Log.d("AdManager", "next: " + Util.checkIsHasMap(PlayerInfo.MAP_ID));
        if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != -1) {
            if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
                if (!Util.checkIsSuccess(PlayerInfo.MAP_ID)) {
                    noticeDialogGoldDisEntryNotice();
                } else {
                    if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != 0) {
                        /**
                         * 再次进入势必要买黄金赛道入场券
                         */
                        noticeDialogGoldTimeDisEntry();
                    } else {
                        // A free entry copies the guide flag, whereas buyGoldRaceTicket forces
                        // this flag to true.
                        GoldRace.GIVE_BIG_GOLD = PlayerInfo.mGoldGuide;
                        entryGame();
                    }
                }
            } else {
                entryGame();
            }
        } else {
            noticeDialogBuyMap(PlayerInfo.MAP_ID);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取地图的信息
        Init.ReadMap(getApplicationContext());
        // With no paid "Map" item, or one priced at zero or less, every map is unlocked; the
        // Util.unLockAll flag has the same effect.
        Fee.PayItem item = Fee.getSingleton().getPayItem("Map");
        if (item == null || item.priceRmb <= 0) {
            Util.unLockAllMap();
        }
        if (Util.unLockAll) {
            Util.unLockAllMap();
        }
        screenInit();
        mCoverFlow.setFadingEdgeLength(0);
        mCoverFlow.setHorizontalFadingEdgeEnabled(false);
        mCoverFlow.setHorizontalScrollBarEnabled(false);
        mCoverFlow.setAdapter(new ImageAdapter(this));
        ImageAdapter adapter = new ImageAdapter(this);
        mCoverFlow.setAdapter(adapter);
        // Brings the carousel back to the map chosen on the last visit.
        mCoverFlow.setSelection(PlayerInfo.GALLERY_ID);
        mCoverFlow.setAnimationDuration(100);
        // May already act on the launching intent, including entering a race through next, before
        // the listeners and the countdown thread exist.
        showWinDow();

        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignore selections once the screen is leaving.
                if (mHasDestroyed)
                    return;
                SoundPlayer.getSingleton().playSound(
                        R.raw.scroller_2d);
                PlayerInfo.GALLERY_ID = position;

                // The gallery position is converted to a map id, the thread starts tracking it and
                // update redraws the panel for it.
                PlayerInfo.MAP_ID = Util.galleryID2MapID(position);
                mUpdateGoldTimeThread.setCurrentMapId(PlayerInfo.MAP_ID);
                update();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mCoverFlow.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Only a tap on the item already selected opens the map action; taps on
                        // other items are ignored here.
                        if (PlayerInfo.GALLERY_ID != position) {
                            return;
                        }

                        showDialogMapClick();
                    }
                });

        showMoney();
        // Registers this activity so setOnMonitor receives the carousel's touch states.
        mCoverFlow.setOnTouchStateListener(this);

        // 开始更新金色赛道时间
        mUpdateGoldTimeThread = new UpdateGoldTimeThread(this);
        mUpdateGoldTimeThread.start();
        // Tells the ad manager which scene and activity are current so its ads attach here.
        AdManager.getInstance().curScene="SelectMap";
        AdManager.getInstance().setActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUpdateGoldTimeThread.destroy();
        mHasDestroyed = true;

    }

    @Override
    protected void onPause() {
        if (!Init.Voice) {
            AudioPlayer.getSingleton().pause();
        }
        Init.Voice = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!AudioPlayer.getSingleton().isPlaying()) {
            AudioPlayer.getSingleton().play(R.raw.game_2d, true);
            AudioPlayer.getSingleton().start();
        }

        super.onResume();
    }

    /**
     * 更新选地图界面的内容
     */
    protected void update() {
        if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
            updateGoldRace();
        } else {
            updateNormalRace();
        }
    }

    /**
     * Marks the screen as leaving and stops the thread before opening SelectCar, then sets
     * Init.Voice so the following onPause leaves the music running.
     */
    private void back() {
        mHasDestroyed = true;
        mUpdateGoldTimeThread.destroy();
        Intent intent = new Intent(getApplicationContext(), SelectCar.class);
        startActivity(intent);
        Init.Voice = true;
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets ad dialogs close once the activity is saving its state.
        AdManager.getInstance().setDialogCanClose(true);
    }


    /**
     * 购买黄金赛道入场券，金币不足时弹出获取金币的广告
     */
    private void buyGoldRaceTicket() {
        if (PlayerInfo.getMoney() >= 1000000) {
            PlayerInfo.setMoney(PlayerInfo.getMoney() - 1000000);
            Init.save(getApplicationContext());
            showMoney();
            GoldRace.GIVE_BIG_GOLD = true;
            entryGame();
        } else {
            // 弹出广告类
            AdListener adListener = new AdListener() {
                @Override
                public void AdSucceed() {
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
                    Init.save(getApplicationContext());
                    showMoney();
                }

                @Override
                public void AdFailed() {

                }
            };
            AdManager.getInstance().showAdGetCoinDialog(this,11,adListener);
            Toast.makeText(this, "Refresh gold track requires 1000K gold !", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * 用金币购买地图，金币不足时弹出获取金币的广告
     */
    private void buyMap(int mapId) {


        // The report call comes before the balance check, so it is sent whether or not the
        // purchase succeeds.
        Report.mission.onBegin("\u7490\ue15d\u62f1\u9366\u677f\u6d58");
        // A purchase costs 2,000,000 coins; for example 2,500,000 leaves 500,000, which is saved
        // before the map is opened. A short balance shows coin ad 12 and a toast instead.
        if (PlayerInfo.getMoney() >= 2000000) {
            PlayerInfo.setMoney(PlayerInfo.getMoney() - 2000000);
            Init.save(getApplicationContext());
            showMoney();

            openMap(mapId);
            Toast.makeText(this, "Map has been fully unlocked !", Toast.LENGTH_LONG).show();
        } else {
            // 弹出广告类
            AdListener adListener = new AdListener() {
                @Override
                public void AdSucceed() {
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
                    Init.save(getApplicationContext());
                    showMoney();
                }

                @Override
                public void AdFailed() {

                }
            };
            AdManager.getInstance().showAdGetCoinDialog(this,12, adListener);
            Toast.makeText(this, "Unlock all the maps need 2000K !", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 黄金赛道点击效果
     */
    private void dialogClickGoldRack() {
        // A won gold map with a positive checkIsHasMap value starts a ticket purchase, a value of
        // 0 does nothing on tap, and a map not yet won shows the entry notice.
        if (Util.checkIsSuccess(PlayerInfo.MAP_ID)) {
            if (Util.checkIsHasMap(PlayerInfo.MAP_ID) > 0) {
                /**
                 * 再次进入势必要买黄金赛道入场券
                 */
                noticeDialogGoldTimeDisEntry();
            }
        } else {
            noticeDialogGoldDisEntryNotice();
        }
    }

    /**
     * 普通赛道对话框
     */
    private void dialogClickNormalRack() {
        Log.d("AdManager", "dialogClickNormalRack: ");
        // Taps on an unlocked normal map do nothing; only a locked one (-1) starts the purchase.
        if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == -1) {
            noticeDialogBuyMap(PlayerInfo.MAP_ID);
        }
    }

    /**
     * 进入比赛
     */
    private void entryGame() {
        // The screen is marked as leaving and the thread stopped before the race starts; the null
        // check matters because showWinDow can reach here from onCreate before the thread is
        // created.
        mHasDestroyed = true;
        if (mUpdateGoldTimeThread != null) {
            mUpdateGoldTimeThread.destroy();
        }
        Intent intent = new Intent(getApplicationContext(), RaceActivity.class);
        // CLEAR_TOP brings back an existing RaceActivity instance in the task instead of stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 购买地图
     */
    private void noticeDialogBuyMap(final int mapId) {


                // Proceeds straight to the coin purchase for the given map id.
                buyMap(mapId);

    }

    /**
     * 弹出对话框
     */
    private void noticeDialogGoldDisEntryNotice() {
        // Return if a notice is already on screen so repeated taps do not open duplicates.
        if (mDialog != null && mDialog.isShowing())
            return;
        MyDialogMapGoldDisEntryNotice.Builder builder = new MyDialogMapGoldDisEntryNotice.Builder(
                this);
        // The only button just dismisses the notice; nothing else changes.
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 没有对话框显示时购买黄金赛道入场券
     */
    private void noticeDialogGoldTimeDisEntry() {
        if (mDialog != null && mDialog.isShowing())
            return;

        // 立即购买
        buyGoldRaceTicket();
    }

    /**
     * 打开地图
     */
    private void openMap(int mapId) {
        // 用金币解锁
        if (Util.unLockTheMap(mapId - 1)) {
            Init.save(getApplicationContext());
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    updateLock();
                }
            });
        } else if (Util.unLockAllMap()) {
            Init.save(getApplicationContext());
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    updateLock();
                }
            });
        }
    }

    /**
     * 初始化界面显示
     */
    private void screenInit() {
        // The layout must be set before any findViewById here or in later methods.
        setContentView(R.layout.select_map);
        mCoverFlow = (CoverFlow) findViewById(R.id.coverflow);

        mCoverFlow.setSpacing(150);
    }

    /**
     * 点击地图时弹出对话框
     */
    private void showDialogMapClick() {
        if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
            dialogClickNormalRack();
        } else {
            dialogClickGoldRack();
        }
    }

    /**
     * 显示黄金应该显示的视图
     */
    private void showGoldShouldView() {
        // Hides the normal-race views and lock, then shows the gold panel: a hint background
        // without a gold count before the map is won, otherwise the last gold earned on it.
        View gold_center = findViewById(R.id.gold_center);
        ViewGroup normal_center = (ViewGroup) findViewById(R.id.normal_center);
        findViewById(R.id.select_map_ranking).setVisibility(View.GONE);
        normal_center.setVisibility(View.GONE);
        findViewById(R.id.select_map_map_lock).setVisibility(View.GONE);
        if (!Util.checkIsSuccess(PlayerInfo.MAP_ID)) {
            gold_center
                    .setBackgroundResource(R.drawable.gold_center_text_2);
            findViewById(R.id.gold_num).setVisibility(View.GONE);
        } else {
            updateLastGetGold();
            gold_center.setBackgroundResource(R.drawable.select_map_gold_center);
            findViewById(R.id.gold_num).setVisibility(View.VISIBLE);
        }
        gold_center.setVisibility(View.VISIBLE);
    }

    /**
     * 显示金币数量
     */
    public void showMoney() {
        // Public so ad callbacks can redraw the balance after adding coins.
        Util.showNum((ViewGroup) findViewById(R.id.money),
                getApplicationContext(), PlayerInfo.getMoney(), 1);
    }

    /**
     * 显示普通应该显示的视图
     */
    private void showNormalShouldView() {
        // Hides every gold-only view, including the countdown, before showing the normal panel.
        View gold_center = findViewById(R.id.gold_center);
        ViewGroup normal_center = (ViewGroup) findViewById(R.id.normal_center);

        View gold_wenhao = findViewById(R.id.select_map_gold_wenhao);
        View show_gold_time = findViewById(R.id.show_gold_time);
        findViewById(R.id.gold_num).setVisibility(View.GONE);
        show_gold_time.setVisibility(View.GONE);
        gold_center.setVisibility(View.GONE);
        gold_wenhao.setVisibility(View.GONE);
        normal_center.setVisibility(View.VISIBLE);
    }

    private void showWinDow() {
        // Reads the "state" extra: -1 shows the gold notice, 1 behaves like pressing next, -2
        // starts a ticket purchase. Any other value throws, including 0, which Bundle.getInt
        // returns when extras exist but lack "state"; no extras means nothing is done.
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        Log.d("AdManager", "showWinDow: ");
        if (bundle != null) {
            int state = bundle.getInt("state");
            switch (state) {
                case -1:
                    noticeDialogGoldDisEntryNotice();
                    break;
                case 1:
                    next(null);
                    break;
                case -2:
                    noticeDialogGoldTimeDisEntry();
                    break;
                default:
                    throw new RuntimeException("\u7f02\u6827\u5f7f\u95bf\u6b12\ue1e4====" + state);
            }
        }
    }

    /**
     * 更新最好成绩
     */
    private void updateBestResult() {
        // checkIsHasMap returns the best time for an unlocked map; a locked map (-1) shows zero
        // instead.
        long bestResult = Util.checkIsHasMap(PlayerInfo.MAP_ID);
        ImageView one = (ImageView) findViewById(R.id.select_map_map_time_1);
        ImageView two = (ImageView) findViewById(R.id.select_map_map_time_2);
        ImageView three = (ImageView) findViewById(R.id.select_map_map_time_3);
        ImageView four = (ImageView) findViewById(R.id.select_map_map_time_4);
        if (bestResult != -1) {
            Util.showTime(one, two, three, four, bestResult, 2);
        } else {
            Util.showTime(one, two, three, four, 0, 2);
        }
    }

    /**
     * 更新第一名奖励
     */
    private void updateFirstReward() {
        ViewGroup money_one = (ViewGroup) findViewById(R.id.select_map_one_money);
        // Reward for first place; a negative value is treated as bad map data and throws.
        int reward = Util.getMapReward(PlayerInfo.MAP_ID, 1);
        if (reward < 0) {
            throw new RuntimeException("\u9366\u677f\u6d58\u7ef1\u3220\u7d29\u95bf\u6b12\ue1e4\u951b\ufffd");
        }
        Util.showNum(money_one, getApplicationContext(), reward, 1);
    }

    private void updateGoldRace() {
        // 显示是否显示成功或问号或正在比赛
        View gold_wenhao = findViewById(R.id.select_map_gold_wenhao);
        // A gold map not yet won shows a question mark; a won one shows either the can-enter text
        // (checkIsHasMap of 0) or the cooldown text along with the countdown.
        if (!Util.checkIsSuccess(PlayerInfo.MAP_ID)) {
            gold_wenhao.setVisibility(View.VISIBLE);
            mNowShowView = gold_wenhao;
        } else {
            gold_wenhao.setVisibility(View.GONE);
            View select_map_gold_text = findViewById(R.id.select_map_gold_text);
            if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == 0) {
                // 显示可以进入
                select_map_gold_text.setBackgroundResource(R.drawable.select_map_can_gold_text);
            } else {
                // 显示进入冷却时间
                select_map_gold_text
                        .setBackgroundResource(R.drawable.select_map_gold_counddown_text);
            }
            View show_gold_time = findViewById(R.id.show_gold_time);
            show_gold_time.setVisibility(View.VISIBLE);
            mNowShowView = show_gold_time;
            // Refreshes the countdown immediately instead of waiting up to a second for the
            // thread's next pass.
            mUpdateGoldTimeThread.updateGoldTime(PlayerInfo.MAP_ID);
        }

        showGoldShouldView();
    }


    private void updateLastGetGold() {
        ViewGroup gold_num = (ViewGroup) findViewById(R.id.gold_num);
        long lastGetGoldNum = 0;
        // Only tracks 50, 51 and 52 have a stored last-gold amount; any other id shows 0.
        switch (PlayerInfo.MAP_ID) {
            case 50:
                lastGetGoldNum = PlayerInfo.mLastGetGoldNumRack50;
                break;

            case 51:
                lastGetGoldNum = PlayerInfo.mLastGetGoldNumRack51;
                break;

            case 52:
                lastGetGoldNum = PlayerInfo.mLastGetGoldNumRack52;
                break;
            default:
                break;
        }
        Util.showNum(gold_num, getApplicationContext(), lastGetGoldNum, 1);

    }

    private void updateLock() {
        // 显示是否上锁
        View map_lock = findViewById(R.id.select_map_map_lock);
        // The lock overlay shows only for locked maps and becomes the overlay setOnMonitor
        // controls.
        if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == -1) {
            map_lock.setVisibility(View.VISIBLE);
            mNowShowView = map_lock;
        } else {
            map_lock.setVisibility(View.GONE);
            mNowShowView = null;
        }
    }

    private void updateNormalRace() {
        // updateRanking runs after updateLock, so its result decides the final value of
        // mNowShowView.
        updateBestResult();
        updateFirstReward();
        updateSecondReward();
        updateThirdReward();
        updateLock();
        updateRanking();
        showNormalShouldView();
    }

    /**
     * 更新排名
     */
    private void updateRanking() {
        int ranking = 0;
        // Locked maps keep a ranking of 0, which hides the badge.
        if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != -1) {
            ranking = Util.returnMapRanking(PlayerInfo.MAP_ID);
        }
        View selectRanking = findViewById(R.id.select_map_ranking);
        mNowShowView = selectRanking;
        // Places 1 to 3 get a badge image; any other ranking hides the view and clears
        // mNowShowView.
        switch (ranking) {
            case 1:
                selectRanking
                        .setBackgroundResource(R.drawable.select_map_ranking_first);
                selectRanking.setVisibility(View.VISIBLE);
                break;

            case 2:
                selectRanking
                        .setBackgroundResource(R.drawable.select_map_ranking_second);
                selectRanking.setVisibility(View.VISIBLE);
                break;

            case 3:
                selectRanking
                        .setBackgroundResource(R.drawable.select_map_ranking_third);
                selectRanking.setVisibility(View.VISIBLE);
                break;
            default:
                selectRanking.setVisibility(View.GONE);
                mNowShowView = null;
        }
    }

    /**
     * 更新第二名奖励
     */
    private void updateSecondReward() {
        ViewGroup money_two = (ViewGroup) findViewById(R.id.select_map_two_money);
        // Same check as the first-place reward, for second place.
        int reward = Util.getMapReward(PlayerInfo.MAP_ID, 2);
        if (reward < 0) {
            throw new RuntimeException("\u9366\u677f\u6d58\u7ef1\u3220\u7d29\u95bf\u6b12\ue1e4\u951b\ufffd");
        }
        Util.showNum(money_two, getApplicationContext(), reward, 1);
    }

    /**
     * 更新第三名奖励
     */
    private void updateThirdReward() {
        ViewGroup money_three = (ViewGroup) findViewById(R.id.select_map_three_money);
        // Same check as the first-place reward, for third place.
        int reward = Util.getMapReward(PlayerInfo.MAP_ID, 3);
        if (reward < 0) {
            throw new RuntimeException("\u9366\u677f\u6d58\u7ef1\u3220\u7d29\u95bf\u6b12\ue1e4\u951b\ufffd");
        }
        Util.showNum(money_three, getApplicationContext(), reward, 1);
    }

    @Override
    public void store(View view) {
        // This screen is not finished, so returning from the store resumes it.
        Intent intent = new Intent(getApplicationContext(), Store.class);
        startActivity(intent);
    }

}

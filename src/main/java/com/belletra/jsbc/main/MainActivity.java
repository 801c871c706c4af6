/*
 * Drives the game's main menu screen: it loads saved player data once per process, shows either a
 * new-player gift panel or the start page, keeps background music running, and routes button taps
 * to other screens. Player data lives in static state in PlayerInfo and Init. Init.Voice acts as a
 * flag: it is set true before another screen opens and cleared when this window regains focus, so
 * onPause pauses music only when the app is really leaving. Payments and reward ads go through the
 * AdManager singleton, which onCreate points at this activity; rewards are added to PlayerInfo and
 * saved with Init.save. The back key and the exit button ask for confirmation, then end the whole
 * process.
 */
package com.belletra.jsbc.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.android.AndroidUtils;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.gui.TextView2;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.debug.DebugMenu;
import com.belletra.jsbc.debug.MemProfilingWindow;
import com.belletra.jsbc.exchange.Exchange;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.dialog.MyDialogGiftNotice;
import com.belletra.jsbc.view2d.help.Help;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainActivity extends BaseActivity {
    /**
     * Static, so it survives activity recreation; initOnlyOnce runs once per process, not once per
     * onCreate.
     */
    private static boolean mHasInited;
    /**
     * Public and static; set true in every onCreate and never cleared in this class.
     */
    public static boolean mProcessLive;
    /**
     * One hour in milliseconds, 1000 * 60 * 60 = 3,600,000; showNormalGift gives a random gift
     * only after this much time has passed since the last recorded login.
     */
    private static final long TIME_FOR_GIVING_GIFT = 1000 * 60 * 60;

    private DebugMenu mDebugMenu;

    /**
     * Filled by giveGift under the keys item1, item2 and item3 (speed-up, missile and mine counts
     * of the latest gift, 0 for a kind not given) and handed to the gift notice dialog.
     */
    HashMap<String, Integer> randomGiftHashMap = new HashMap<String, Integer>();

    /**
     * Created on the first exchange tap and reused for later taps.
     */
    private Exchange mExchange = null;

    public void about(View v) {
        // Marks an in-app jump so onPause does not pause the music; onWindowFocusChanged clears it
        // again.
        Init.Voice = true;
        startActivity(new Intent(getApplicationContext(), About.class));
    }

    public void begin(View v) {
        // Disabling the button blocks a second tap from launching SelectCar twice; finish() is
        // called before it is re-enabled, so isFinishing() is true and the button stays disabled.
        v.setEnabled(false);
        Init.Voice = true;
        startActivity(new Intent(getApplicationContext(), SelectCar.class));
        finish();
        v.setEnabled(!isFinishing());
    }

    public void exchange(View v) {
        if (mExchange == null) {
            mExchange = new Exchange(this);
        }
        mExchange.show();
    }

    public void exitGame(View v) {
        exit();
    }

    public void help(View v) {
        Init.Voice = true;
        startActivity(new Intent(getApplicationContext(), Help.class));
    }

    public void newPlayer(View v) {
        // Once the gift is claimed the flag is false and the button does nothing.
        if (!PlayerInfo.mNewPlayerGift) {
            return;
        }
        // Unless billing_model is 2, the gift goes through a payment with code 1001; with model 2
        // the coins are granted at once without payment.
        if (AdManager.getInstance().billing_model != 2) {
            AdManager.getInstance().startPay(1001, new AdListener() {

                @Override
                public void AdSucceed() {
                    // Clearing the flag first makes later taps and _payGift treat the gift as
                    // claimed; the reward is Ad_Video_AwardCoin coins plus car 2, which also
                    // becomes the current car, and all of it is saved.
                    PlayerInfo.mNewPlayerGift = false;
                    Toast.makeText(MainActivity.this, "Payment was successful", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
                    findViewById(R.id.new_player_layout).setVisibility(View.GONE);
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);

                    PlayerInfo.car.add(Integer.valueOf(2));
                    PlayerInfo.CAR_ID = 2;
                    Init.save(MainActivity.this);
                    Report.mission.onBegin("领取新手礼包");
                    Report.mission.onCompleted("领取新手礼包");
                }

                @Override
                public void AdFailed() {
                    Toast.makeText(MainActivity.this, "Payment cancelled", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
                    findViewById(R.id.new_player_layout).setVisibility(View.GONE);
                }
            });
        } else {
            // This branch grants only the coins, not the car.
            PlayerInfo.mNewPlayerGift = false;
            findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
            findViewById(R.id.new_player_layout).setVisibility(View.GONE);
            PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
            Init.save(this);
        }
    }

    /**
     * Hides the gift panel without touching mNewPlayerGift, so the offer comes back the next time
     * the screen is created.
     */
    public void clickCancel(View v) {
        Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show();
        findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
        findViewById(R.id.new_player_layout).setVisibility(View.GONE);
    }

    /**
     * Runs only after the new-player gift is claimed, and offers a reward ad only while the
     * balance is below Ad_Video_AwardCoin. Example: with 300 coins and an award of 500 the dialog
     * shows, and success adds 500 and saves; with 500 or more nothing happens.
     */
    private void _payGift() {
        if (PlayerInfo.mNewPlayerGift) {
            return;
        }
        AdListener listener = new AdListener() {

            @Override
            public void AdSucceed() {
                PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
                Init.save(MainActivity.this.getApplicationContext());
            }

            @Override
            public void AdFailed() {
            }
        };

        if (PlayerInfo.getMoney() < AdManager.getInstance().Ad_Video_AwardCoin) {
            AdManager.getInstance().showAdGetCoinDialog(this, 0, listener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets AdManager dialogs be closed once the activity state is being saved.
        AdManager.getInstance().setDialogCanClose(true);
    }

    private void showLibao() {

        // On success the gift pack adds 1,000,000 coins and saves; failure changes nothing.
        AdListener listener = new AdListener() {

            @Override
            public void AdSucceed() {
                PlayerInfo.setMoney(PlayerInfo.getMoney() + 1000000);
                Init.save(MainActivity.this.getApplicationContext());
            }

            @Override
            public void AdFailed() {
            }
        };

        AdManager.getInstance().showLibaoDialog(this, listener);
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same confirmation dialog as the exit button instead of closing the
        // activity directly.
        exit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("AdManager", "onWindowFocusChanged: ");
        // Regaining focus means this screen is in front again, so the navigation flag is cleared;
        // this happens only while sound is enabled.
        if (hasFocus && PlayerInfo.isVoiceEnable) {
            AudioPlayer.getSingleton().isPlaying();
            Init.Voice = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void set(View v) {
        Init.Voice = true;
        startActivity(new Intent(getApplicationContext(), Set.class));
    }

    @Override
    public void store(View v) {
        Init.Voice = true;
        startActivity(new Intent(getApplicationContext(), Store.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 ends the whole process; any other result is ignored.
        if (1 == requestCode) {
            doExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 3D debug is switched off before profiling starts.
        Config3D.debug = false;
        Debug.startProfiling("MainActivity onCreate");
        mProcessLive = true;
        super.onCreate(savedInstanceState);

        if (!mHasInited) {
            initOnlyOnce();
            mHasInited = true;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before showNewPlayerGift, which looks up its views.
        setContentView(R.layout.main_activity);
        showNewPlayerGift();
        // Points the AdManager singleton at this activity before init, so its dialogs and
        // callbacks use this screen.
        AdManager.getInstance().curScene = "Main";
        AdManager.getInstance().mainActivity = this;
        AdManager.getInstance().setActivity(this);
        AdManager.getInstance().init(this);

        playAnimationOfStoreButton();

        playAnimationOfStartGameButton();
        initReportParams();

        Debug.endProfiling("MainActivity onCreate");
    }

    @Override
    public void onNetChange(int netType) {
        Log.i("msg", "onNetChange：" + isNetConnect(netType));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Music is set up on every start, so coming back from another screen applies the current
        // sound setting again.
        initMusic();
    }

    @Override
    protected void onPause() {
        // While Init.Voice is set by about, help, set, store or begin, the track keeps playing
        // into the next screen.
        if (!Init.Voice) {
            AudioPlayer.getSingleton().pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The memory class is reported only while the new-player gift is unclaimed.
        if (PlayerInfo.mNewPlayerGift) {
            reportMemoryLimit();
        }
        // Starts the looping menu track again whenever it is not playing, for example after
        // onPause paused it.
        if (!AudioPlayer.getSingleton().isPlaying()) {
            AudioPlayer.getSingleton().play(R.raw.game_2d, true);
            AudioPlayer.getSingleton().start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void addShortcutToDesktop() {
        int titleRes = com.transsion.gamead.R.string.app_name;
        int iconRes = com.transsion.gamead.R.drawable.ic_launcher;
        AndroidUtils.addShortcutToDesktop(this, titleRes, iconRes);
    }

    private void doExit() {
        // finish() closes this screen, then System.exit(0) ends the process, so static state such
        // as mHasInited starts fresh on the next launch.
        finish();
        System.exit(0);
    }

    private void exit() {
        // The neutral Ok button leads to exitNotice and then doExit; the negative Cancel button
        // only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setMessage("Exit Game ?");
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitNotice();
            }
        });

        builder.create().show();
    }

    private void exitNotice() {
        doExit();
    }

    /** 该方法为随机的送礼方法 */
    private void giveGift() {
        // Picks one of three gift kinds with equal chance, adds the items to PlayerInfo and
        // records the counts in randomGiftHashMap.
        Random rand = new Random();
        int num = rand.nextInt(3) + 1;// 取值范围[1-3]
        switch (num) {
        case 1:// 随机赠送1-5个加速道具
            int gift0 = rand.nextInt(5) + 1;
            PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + gift0);
            randomGiftHashMap.put("item1", gift0);
            randomGiftHashMap.put("item2", 0);
            randomGiftHashMap.put("item3", 0);
            break;
        case 2:// 随机赠送1-5个加速道具+1-4个导弹
            int gift1 = rand.nextInt(5) + 1;
            // Math.max keeps the bound at least 1, because nextInt(0) throws; with gift1 = 5 the
            // bound is max(1, 0) = 1, so gift2 is 1 and this case totals 6 items. With gift1 = 1
            // the bound is 4 and gift2 is 1 to 4.
            int gift2 = rand.nextInt(Math.max(1, 5 - gift1)) + 1;
            PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + gift1);
            PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + gift2);
            randomGiftHashMap.put("item1", gift1);
            randomGiftHashMap.put("item2", gift2);
            randomGiftHashMap.put("item3", 0);
            Log.i("msg", "get item1, nume==" + gift1);
            Log.i("msg", "get item2, nume==" + gift2);
            break;
        case 3:// 随机赠送n个加速道具+m个导弹+k个地雷，3<=n+m+k<=5
            int gift3 = rand.nextInt(3) + 1;
            // The bounds keep the total between 3 and 5: gift3 ≤ 3 makes 5 - gift3 - 1 ≥ 1 and
            // gift3 + gift4 ≤ 4, so the next bound is at least 1 and gift5 ≤ 5 - gift3 - gift4.
            // Example: gift3 = 1 and gift4 = 1 leave nextInt(3), so gift5 is 1 to 3 and the total
            // is 3 to 5; gift3 = 3 forces gift4 = 1 and gift5 = 1.
            int gift4 = rand.nextInt(5 - gift3 - 1) + 1;
            int gift5 = rand.nextInt(5 - gift4 - gift3) + 1;
            PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + gift3);
            PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + gift4);
            PlayerInfo.setItemMine(PlayerInfo.getItemMine() + gift5);
            randomGiftHashMap.put("item1", gift3);
            randomGiftHashMap.put("item2", gift4);
            randomGiftHashMap.put("item3", gift5);
            break;
        default:
            // Not reached while num comes from nextInt(3) + 1, which is always 1 to 3.
            throw new RuntimeException("Random fail!");
        }
    }

    private void initMusic() {
        Log.d("AdManager", "initMusic: ");
        AudioPlayer.createSingleton(this.getApplicationContext());
        SoundPlayer.createSingleton(this.getApplicationContext());
        // The hasSound check keeps the scroller sound from being added again on every onStart.
        if (!SoundPlayer.getSingleton().hasSound(R.raw.scroller_2d)) {
            SoundPlayer.getSingleton().addSound(R.raw.scroller_2d);
        }

        // Player data is saved on each start only when the fee SDK type is GAME_BASE.
        if (AppConfig.FEE_SDK == Fee.PaySdkType.GAME_BASE) {
            Init.save(this.getApplicationContext());
        }

        if (PlayerInfo.isVoiceEnable) {
            if (!AudioPlayer.getSingleton().isPlaying()) {
                AudioPlayer.getSingleton().play(R.raw.game_2d, true);
            }
        } else {
            // With sound off, both the music player and the effect player are disabled.
            AudioPlayer.getSingleton().disable();
            SoundPlayer.getSingleton().disableSound();
        }
    }

    private void initOnlyOnce() {
        WLog.d("init only once");
        // Constants and external config are set up before Init.load reads the saved record.
        Constant.init(getApplicationContext());
        ExtConfig.init(getApplicationContext());
        // Must run before Init.load, because it checks whether the save file exists; here the
        // result is only logged.
        if (isNewPlayer()) {
            WLog.d("new player");
        }
        // 读取文件数据
        Init.load(this);

        if (AppConfig.ENABLE_DEBUG_WINDOW) {
            MemProfilingWindow.enable(this, MemProfilingWindow.class);
        }

        // 默认弹出隐私协议
        if (!PlayerInfo.privacy_policy_show) {
            // help is called with a null View, which it ignores, so the help screen opens at
            // startup until privacy_policy_show is set.
            help(null);
        }
    }

    private void initReportParams() {
        // This method only sets the report flags to true and never clears them.
        if (PlayerInfo.mNewPlayerGift) {
            ReportHelper.isNewPlayer = true;
        }

        if (PlayerInfo.Guide) {
            ReportHelper.isFirstRace = true;
        }
    }

    private boolean isNewPlayer() {
        // A player counts as new while the file named by Init.RECORD_SAVING_FILE does not exist.
        return !Util.isFileExist(Init.RECORD_SAVING_FILE, this);
    }

    private void playAnimationOfStartGameButton() {
        ImageView begin_left_out = (ImageView) findViewById(R.id.main_begin_left_out);
        ImageView begin_left_inter = (ImageView) findViewById(R.id.main_begin_left_inter);
        ImageView begin_right_out = (ImageView) findViewById(R.id.main_begin_right_out);
        ImageView begin_right_inter = (ImageView) findViewById(R.id.main_begin_right_inter);

        // Each loaded Animation is shared by two views: inter drives the left inner and right
        // outer images, out drives the right inner and left outer ones. startAnimation starts at
        // once; setAnimation only attaches the animation to run at its own start time.
        Animation anim_inter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_main_begin_inter);
        Animation anim_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_main_begin_out);
        begin_left_inter.startAnimation(anim_inter);
        begin_left_out.setAnimation(anim_out);
        begin_right_inter.startAnimation(anim_out);
        begin_right_out.setAnimation(anim_inter);
    }

    private void playAnimationOfStoreButton() {
    }

    public static int px2dip(float px, float density) {
        // Adding 0.5 before the int cast truncates rounds non-negative values to the nearest
        // integer: 31 px at density 2.0 gives 15.5 + 0.5 = 16.
        return (int) ((px / density) + 0.5f);
    }

    private void recordLoginDate() {
        // Stores the current time in milliseconds and saves it, which restarts the one-hour gift
        // timer in showNormalGift.
        PlayerInfo.mLastLoginDate = (new Date()).getTime();
        Init.save(this);
    }

    private void reportMemoryLimit() {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // getMemoryClass is the per-app heap limit in megabytes; it is sent as the string value of
        // the event.
        int memory = am.getMemoryClass();
        String value = memory + "";
        Map<String, Object> map = Event.create("分布", value);
        Report.event.onEvent(this.getApplicationContext(), "APP内存上限", map);
    }

    public void showNewPlayerGift() {
        View begin_layout = findViewById(R.id.begin_page);
        View new_layout = findViewById(R.id.new_player_layout);
        TextView2 tv = (TextView2) findViewById(R.id.dingyu_price);
        // The price label shows send_money and unit only when AdManager allows payment, and is
        // blank otherwise.
        if (AdManager.getInstance().isCanPay) {
            tv.setText(AdManager.getInstance().send_money + " " + AdManager.getInstance().unit);
        } else {
            tv.setText("");
        }
        // Exactly one of the two panels is visible, chosen by whether the new-player gift is still
        // unclaimed.
        if (PlayerInfo.mNewPlayerGift) {
            new_layout.setVisibility(View.VISIBLE);
            begin_layout.setVisibility(View.GONE);
        } else {
            new_layout.setVisibility(View.GONE);
            begin_layout.setVisibility(View.VISIBLE);
        }
    }

    private void showNormalGift() {
        long lastTime = PlayerInfo.mLastLoginDate;
        long now = (new Date()).getTime();
        // Zero means no login was ever recorded; it is set to now, so the first call gives no gift
        // because now - lastTime is 0.
        if (lastTime == 0) {
            PlayerInfo.mLastLoginDate = now;
            recordLoginDate();
            lastTime = now;
        }
        _payGift();
        // Example: lastTime 1,000,000 and now 4,600,000 differ by exactly 3,600,000, which is
        // enough for a gift; 3,599,999 would not be.
        if (now - lastTime >= TIME_FOR_GIVING_GIFT) {
            // give random gift
            giveGift();
            // 记录本次登陆时间
            recordLoginDate();
            MyDialogGiftNotice.Builder builder = new MyDialogGiftNotice.Builder(this, randomGiftHashMap);
            // The button handler does nothing, since giveGift has already added the items before
            // the dialog opens.
            builder.setGiftGetButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.create().show();
        }
    }

    @Override
    public void back(View v) {
    }

    @Override
    protected boolean hasAppProcessDie() {
        return false;
    }

    @Override
    public void next(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    private final int REQUEST_PERMISSIONS_CODE = 1024;

}

/*
 * Runs the upgrade screen for one car, chosen by the "index" extra in the launching Intent.
 * onCreate draws six segment bars from the car's stats, plus its name, image and a price picture
 * for indexes 0 to 3. pay() deducts a fixed gold price per index, adds the index to
 * PlayerInfo.streng, saves, shows a toast and returns to SelectCar. With too little gold, an ad
 * coin dialog for that car opens instead, and its reward only adds gold.
 */
package com.belletra.jsbc.view2d.streng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.gui.ImageView2;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;

public class CarStreng extends BaseActivity {
    /**
     * Position in Init.ALL_CAR; it also selects the price, pay id, price image and ad dialog code.
     */
    private int index;
    Bundle bundle;
    /**
     * One animation shared by every blinking segment, so they all fade together.
     */
    AlphaAnimation blink;

    @Override
    public void onBackPressed() {
        back();
    }

    public static int convertdipTopx(Context context, int dip) {
        // Adds 0.5 with the sign of dip before truncating, which rounds to the nearest pixel. For
        // example, density 1.5 and dip -4 give -6.0 - 0.5 = -6.5, which becomes -6.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restarts the music if it stopped and clears Init.Voice when focus returns.
        if (hasFocus) {
            if (!AudioPlayer.getSingleton().isPlaying()) {
                AudioPlayer.getSingleton().start();
            }
            Init.Voice = false;//声音开关
        }
    }

    @Override
    public void store(View v) {
        // Opens the shop on top of this screen; back there finishes it and comes back here.
        startActivity(new Intent(getApplicationContext(), Store.class));
    }

    @Override
    public void back(View v) {
        back();
    }

    @Override
    public void next(View v) {
        // The next button and streng both go to pay().
        streng(v);
    }

    public void streng(View v) {// 购买前的支付弹出框
        pay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenInit();
        // Requires extras carrying "index"; screenInit must already have set the layout for the
        // lookups below.
        bundle = getIntent().getExtras();
        index = bundle.getInt("index");
        // Fades from invisible to opaque over 1000 ms, restarting forever.
        blink = new AlphaAnimation(0, 1);
        blink.setDuration(1000);
        blink.setRepeatCount(Animation.INFINITE);
        blink.setRepeatMode(Animation.RESTART);
        LinearLayout streng1 = (LinearLayout) findViewById(R.id.streng_bar1);
        LinearLayout streng2 = (LinearLayout) findViewById(R.id.streng_bar2);
        LinearLayout streng3 = (LinearLayout) findViewById(R.id.streng_bar3);
        LinearLayout streng4 = (LinearLayout) findViewById(R.id.streng_bar4);

        LinearLayout streng5 = (LinearLayout) findViewById(R.id.streng_bar5);
        LinearLayout streng6 = (LinearLayout) findViewById(R.id.streng_bar6);

        // Rows 1 to 3 and 4 to 6 get the same stats. The +2 means a car with max speed 5 shows 7
        // segments.
        setBar(streng1, Init.ALL_CAR.get(index).getMax_speed() + 2);
        setBar(streng2, Init.ALL_CAR.get(index).getAcceleration() + 2);
        setBar(streng3, Init.ALL_CAR.get(index).getControl() + 2);

        setBar(streng4, Init.ALL_CAR.get(index).getMax_speed() + 2);
        setBar(streng5, Init.ALL_CAR.get(index).getAcceleration() + 2);
        setBar(streng6, Init.ALL_CAR.get(index).getControl() + 2);

        ImageView name = (ImageView) findViewById(R.id.streng_name);
        name.setBackgroundResource(Init.ALL_CAR.get(index).getName());
        ImageView img = (ImageView) findViewById(R.id.streng_car_img);
        img.setBackgroundResource(Init.ALL_CAR.get(index).getImg());

        ImageView2 view = (ImageView2) findViewById(R.id.Price_streng);
        // Red stays only for an index outside 0 to 3, since the cases replace it with an image.
        view.setBackgroundColor(Color.RED);
        switch (index) {
        case 0:
            view.setBackgroundResource(R.drawable.streng_num_1);
            break;

        case 1:
            view.setBackgroundResource(R.drawable.streng_num_2);
            break;

        case 2:
            view.setBackgroundResource(R.drawable.streng_num_3);
            break;

        case 3:
            view.setBackgroundResource(R.drawable.streng_num_4);
            break;

        default:
            break;
        }
        updateMoney();
        // Registers the scene and activity with AdManager for the ad calls made later on this
        // screen.
        AdManager.getInstance().curScene = "CarStreng";
        AdManager.getInstance().setActivity(this);
    }

    public void click_free_video(View view) {
        // Free video placement 21; a reward adds Ad_Video_AwardCoin gold, saves and redraws, and a
        // failure does nothing.
        AdListener listener = new AdListener() {
            @Override
            public void AdFailed() {

            }

            @Override
            public void AdSucceed() {
                PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
                Init.save(getApplicationContext());
                updateMoney();
            }
        };
        AdManager.getInstance().showAd(
                21, listener);
    }

    @Override
    protected void onPause() {
        // Pauses the music on every pause, regardless of Init.Voice; onResume starts it again.
        AudioPlayer.getSingleton().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!AudioPlayer.getSingleton().isPlaying()) {
            AudioPlayer.getSingleton().start();
        }
        super.onResume();
    }

    private void back() {// 返回选车界面
        // Opens a new SelectCar and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), SelectCar.class);
        startActivity(intent);
        finish();
    }

    private void enchance() {// 强化车辆
        // Saves before the toast. The post lets pay() finish, including updateMoney, before the
        // toast shows and the screen closes.
        PlayerInfo.streng.add(index);
        Init.save(getApplicationContext());
        getWindow().getDecorView().post(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CarStreng.this, "Strengthen Succeed!",
                                Toast.LENGTH_SHORT).show();
                        back(null);
                    }
                });
    }

    private String getNameByIndex(int carIndex) {// 根据选择的车id获取购买车的fee的
                                                 // payid
        String name;
        // Switches on the field index, not carIndex.
        switch (index) {
        case 0:
            name = "EnchanceCar_1";
            break;

        case 1:
            name = "EnchanceCar_2";
            break;

        case 2:
            name = "EnchanceCar_3";
            break;

        case 3:
            name = "EnchanceCar_4";
            break;

        default:
            throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52eb\u5df1\u9356\u682c\u6e85\u6748\u55d9\u50a8\u5bee\u66ea\u7d30" + index);
        }

        return name;
    }

    private int getPriceByIndex(int carIndex) {
        int price;
        // The price depends on the field index: 0 gives 1,000,000 gold and 3 gives 4,000,000; any
        // other value throws.
        switch (index) {
        case 0:
            price = 100_0000;
            break;

        case 1:
            price = 200_0000;
            break;

        case 2:
            price = 300_0000;
            break;

        case 3:
            price = 400_0000;
            break;

        default:
            throw new RuntimeException("\u95bf\u6b12\ue1e4\u9428\u52eb\u5df1\u9356\u682c\u6e85\u6748\u55d9\u50a8\u5bee\u66ea\u7d30" + index);
        }

        return price;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AdManager.getInstance().setDialogCanClose(true);
    }

    private void pay() {// 购买
        // An index outside 0 to 3 throws here, before the gold check.
        String payId = getNameByIndex(index);

        // 使用金币购买
        int price = getPriceByIndex(index);
        // For example, index 1 costs 2,000,000; with 2,500,000 gold, 500,000 is left and the car
        // is upgraded.
        if (PlayerInfo.getMoney() >= price) {
            PlayerInfo.setMoney(PlayerInfo.getMoney() - price);
            Init.save(getApplicationContext());
            enchance();
            updateMoney();

        } else {
            AdListener listener = new AdListener() {
                @Override
                public void AdFailed() {

                }

                @Override
                public void AdSucceed() {
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
                    Init.save(getApplicationContext());
                    updateMoney();
                }
            };

            // Dialog codes 7 to 10 follow index 0 to 3. A reward only adds gold, so the player
            // must press again to upgrade.
            switch (index) {
            case 0:
                AdManager.getInstance().showAdGetCoinDialog(this, 7, listener);
                break;

            case 1:

                AdManager.getInstance().showAdGetCoinDialog(this, 8, listener);
                break;

            case 2:

                AdManager.getInstance().showAdGetCoinDialog(this, 9, listener);
                break;

            case 3:

                AdManager.getInstance().showAdGetCoinDialog(this, 10, listener);
                break;

            default:
                break;
            }
            return;
        }
    }

    private void screenInit() {
        // Must run before any findViewById in onCreate.
        setContentView(R.layout.streng_car);
    }// 界面初始化

    /**
     * Every call empties and refills all six background bars with 10 base segments, then adds
     * barSize top segments to bar only. The -4 dp right margin makes neighbouring segments overlap;
     * the last segment of each row gets no margin. With barSize 1 the only segment blinks; with 0,
     * bar gets nothing.
     */
    private void setBar(LinearLayout bar, int barSize) {// 第二个是长度分段的份数 每份代表一个 条
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative margin makes each segment overlap the one to its right.
        params.rightMargin = convertdipTopx(getApplicationContext(), -4);

        LinearLayout barBg1 = (LinearLayout) findViewById(R.id.streng_bar_bg1);
        LinearLayout barBg2 = (LinearLayout) findViewById(R.id.streng_bar_bg2);
        LinearLayout barBg3 = (LinearLayout) findViewById(R.id.streng_bar_bg3);

        LinearLayout barBg4 = (LinearLayout) findViewById(R.id.streng_bar_bg4);
        LinearLayout barBg5 = (LinearLayout) findViewById(R.id.streng_bar_bg5);
        LinearLayout barBg6 = (LinearLayout) findViewById(R.id.streng_bar_bg6);

        // Only the background rows are cleared; bar itself is never emptied, so calling setBar
        // again on the same bar appends more segments.
        barBg1.removeAllViews();
        barBg2.removeAllViews();
        barBg3.removeAllViews();

        barBg4.removeAllViews();
        barBg5.removeAllViews();
        barBg6.removeAllViews();
        ImageView[] cells1 = new ImageView[10];
        ImageView[] cells2 = new ImageView[10];
        ImageView[] cells3 = new ImageView[10];
        ImageView[] cells4 = new ImageView[10];
        ImageView[] cells5 = new ImageView[10];
        ImageView[] cells6 = new ImageView[10];

        // Segment j == 9 is added without params, so the last background segment has no overlap
        // margin.
        for (int j = 0; j < 10; j++) {
            cells1[j] = new ImageView(getApplicationContext());
            cells1[j].setBackgroundResource(R.drawable.custom_progress_bottom);
            cells2[j] = new ImageView(getApplicationContext());
            cells2[j].setBackgroundResource(R.drawable.custom_progress_bottom);
            cells3[j] = new ImageView(getApplicationContext());
            cells3[j].setBackgroundResource(R.drawable.custom_progress_bottom);

            cells4[j] = new ImageView(getApplicationContext());
            cells4[j].setBackgroundResource(R.drawable.custom_progress_bottom);
            cells5[j] = new ImageView(getApplicationContext());
            cells5[j].setBackgroundResource(R.drawable.custom_progress_bottom);
            cells6[j] = new ImageView(getApplicationContext());
            cells6[j].setBackgroundResource(R.drawable.custom_progress_bottom);
            if (j == 9) {
                barBg1.addView(cells1[j]);
                barBg2.addView(cells2[j]);
                barBg3.addView(cells3[j]);

                barBg4.addView(cells4[j]);
                barBg5.addView(cells5[j]);
                barBg6.addView(cells6[j]);
            } else {
                barBg1.addView(cells1[j], params);
                barBg2.addView(cells2[j], params);
                barBg3.addView(cells3[j], params);

                barBg4.addView(cells4[j], params);
                barBg5.addView(cells5[j], params);
                barBg6.addView(cells6[j], params);
            }
        }
        // For example, barSize 7 gives five plain top segments, then two blinking segments; only
        // the last one has no margin.
        for (int i = 0; i < barSize; i++) {
            ImageView cell = new ImageView(getApplicationContext());
            cell.setBackgroundResource(R.drawable.custom_progress_top1);

            if (i == barSize - 1) {
                ImageView last = new ImageView(getApplicationContext());
                last.setBackgroundResource(R.drawable.custom_progress_top2);
                last.setAnimation(blink);
                bar.addView(last);
            } else if (i == barSize - 2) {
                ImageView last = new ImageView(getApplicationContext());
                last.setBackgroundResource(R.drawable.custom_progress_top2);
                last.setAnimation(blink);
                bar.addView(last, params);
            } else {
                bar.addView(cell, params);
            }
        }
    }

    /** 更新金币数量 */
    private void updateMoney() {
        int money = PlayerInfo.getMoney();
        LinearLayout moneyLayout = (LinearLayout) findViewById(R.id.money);
        Util.showNum(moneyLayout, getApplicationContext(), money,
                1);
    }
}

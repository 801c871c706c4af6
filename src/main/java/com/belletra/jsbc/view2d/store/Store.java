/*
 * Runs the shop screen where the player spends gold on three consumable items or watches a
 * rewarded video for more gold. Tapping an item row reads that item's gold price from Fee into
 * mTotalMoney and compares it with PlayerInfo's gold. With enough gold, one item is added, the
 * price is deducted, the data is saved and the display redrawn. Otherwise an ad coin dialog is
 * shown whose reward adds gold. The Init.Voice flag is shared with other screens: back() sets it
 * and onPause reads it to decide whether the background music keeps playing.
 */
package com.belletra.jsbc.view2d.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

public class Store extends BaseActivity {

    /**
     * The four constants tag the shop rows. Values 0 to 2 are items with a gold price in Fee and a
     * counter in PlayerInfo; BUY_GOLD only marks the video row for updateBg.
     */
    private static final int ITEM_SPEED_UP = 0;
    private static final int ITEM_MISSILE = 1;
    private static final int ITEM_MINE = 2;
    private static final int BUY_GOLD = 3;

    /** 总金额 */
    private int mTotalMoney;

    /**
     * Item row last highlighted by updateBg; it stays null until the first item tap and is reset
     * to the normal background when another item is tapped.
     */
    private View currentItem;

    /**
     * The next button, the back button and the system back key all go through back(), so
     * Init.Voice is set before finish().
     */
    @Override
    public void next(View argV) {
        back();
    }

    @Override
    public void back(View argV) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The store button does nothing while the shop itself is open.
     */
    @Override
    public void store(View argV) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus restarts the music if it stopped and clears Init.Voice, so a later
        // onPause pauses the music unless back() sets the flag again first.
        if (hasFocus) {
            if (!AudioPlayer.getSingleton().isPlaying()) {
                AudioPlayer.getSingleton().start();
            }
            Init.Voice = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.store_activity);
        updateMoney();

        // The ad manager gets the current scene and activity before any row listener can fire,
        // since the ad dialogs and videos below are shown against it.
        AdManager.getInstance().curScene = "Store";
        AdManager.getInstance().setActivity(this);

        // 下一步按钮设为不可见
        View nextView = findViewById(R.id.next);
        if (nextView != null) {
            nextView.setVisibility(View.GONE);
        }

        ViewGroup store_one = (ViewGroup) findViewById(R.id.store_one);
        ViewGroup store_two = (ViewGroup) findViewById(R.id.store_two);
        ViewGroup store_three = (ViewGroup) findViewById(R.id.store_three);
        ViewGroup store_four = (ViewGroup) findViewById(R.id.store_four);

        // Each item row runs the price check or purchase first and highlights the row afterwards,
        // whether or not anything was bought.
        store_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyItemDialog(ITEM_SPEED_UP);
                updateBg(ITEM_SPEED_UP);
            }
        });
        store_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyItemDialog(ITEM_MISSILE);
                updateBg(ITEM_MISSILE);
            }
        });
        store_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyItemDialog(ITEM_MINE);
                updateBg(ITEM_MINE);
            }
        });
        store_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewarded video placement 4: on success Ad_Video_AwardCoin gold is added, saved
                // and redrawn; a failure changes nothing. BUY_GOLD keeps the current highlight in
                // place.
                AdManager.getInstance().showAd(4, new AdListener() {
                    @Override
                    public void AdFailed() {

                    }

                    @Override
                    public void AdSucceed() {
                        PlayerInfo.setMoney(PlayerInfo.getMoney() + AdManager.getInstance().Ad_Video_AwardCoin);
                        Init.save(getApplicationContext());
                        updateMoney();
                    }
                });
                updateBg(BUY_GOLD);
            }
        });
    }

    /** 当进程进入后台时 */
    @Override
    protected void onPause() {
        WLog.d("main activity on pause");
        Log.i("msg", "onPause()");
        // Init.Voice is true only after back(), so leaving through back keeps the music playing
        // into the next screen, while going to the background pauses it.
        if (!Init.Voice) {
            AudioPlayer.getSingleton().pause();
        }
        super.onPause();

    }

    /** 当进程重现进入前台时 */
    @Override
    protected void onResume() {
        WLog.d("main activity on resume");

        Log.i("msg", "onResume()");
        super.onResume();

    }

    /**
     * 增加道具
     */
    private void addItem(int argItemType, int num) {
        // Adds num to the counter of the chosen item; a type outside 0 to 2 throws a
        // RuntimeException.
        switch (argItemType) {
        case ITEM_SPEED_UP:
            PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + num);
            break;

        case ITEM_MISSILE:
            PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + num);
            break;

        case ITEM_MINE:
            PlayerInfo.setItemMine(PlayerInfo.getItemMine() + num);
            break;

        default:
            throw new RuntimeException("错误的道具类型: " + argItemType);
        }
    }

    /** 关闭界面 */
    private void back() {
        // Set before finish() so the onPause that follows skips pausing the audio.
        Init.Voice = true;
        finish();
    }

    /** 购买金巾 */
    private void buyGold() {
        // Pays for the "Gold" item. On success it adds that item's giveGold and saves, skipping
        // both if the item is missing. The redraw is posted to the decor view so it runs on the UI
        // thread.
        Fee.getSingleton().pay("Gold", new PayResult() {
            @Override
            public void paySuccess() {
                Fee.PayItem payItem = Fee.getSingleton().getPayItem("Gold");
                if (payItem != null) {
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.giveGold);
                    Init.save(getApplicationContext());
                }

                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        updateMoney();
                    }
                });
            }
        });
    }

    private void popBuyGold() {
        // Same flow as buyGold, but for the "Gold4Yuan" pay item.
        Fee.getSingleton().pay("Gold4Yuan", new PayResult() {
            @Override
            public void paySuccess() {
                Fee.PayItem payItem = Fee.getSingleton().getPayItem("Gold4Yuan");
                if (payItem != null) {
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.giveGold);
                    Init.save(getApplicationContext());
                }

                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        updateMoney();
                    }
                });
            }
        });
    }

    /** 使用金巾购买 */
    private void buyItemWithGold(int itemType, int argNum) {
        // Deducts mTotalMoney, which showBuyItemDialog set just before. For example, price 300
        // with 1000 gold leaves 700, which is saved and then shown.
        addItem(itemType, argNum);
        PlayerInfo.setMoney(PlayerInfo.getMoney() - mTotalMoney);
        Init.save(getApplicationContext());
        updateMoney();

        MyDialogSuccessNotice.success_dialog(this);
    }

    /**
     * 获得道具价钱
     */
    private int getItemPrice(int argItemType) {
        // Reads priceGold from the Fee pay item named "SpeedUp", "Missile" or "Mine"; any other
        // type throws.
        int itemPrice;
        switch (argItemType) {
        case ITEM_SPEED_UP:
            itemPrice = Fee.getSingleton().getPayItem("SpeedUp").priceGold;
            break;

        case ITEM_MISSILE:
            itemPrice = Fee.getSingleton().getPayItem("Missile").priceGold;
            break;


        case ITEM_MINE:
            itemPrice = Fee.getSingleton().getPayItem("Mine").priceGold;
            break;

        default:
            throw new RuntimeException("错误的道具类型：" + argItemType);
        }

        return itemPrice;
    }

    /**
     * 获得道具名字
     */
    private int getItemText(int argItemType) {
        // Maps an item type to the drawable id of that item's name image; any other type throws.
        int itemText;
        switch (argItemType) {
        case ITEM_SPEED_UP:
            itemText = R.drawable.item_text_1;
            break;

        case ITEM_MISSILE:
            itemText = R.drawable.item_text_2;
            break;

        case ITEM_MINE:
            itemText = R.drawable.item_text_3;
            break;

        default:
            throw new RuntimeException("错误的道具类型：" + argItemType);
        }
        return itemText;
    }

    private void giveGold() {
        // Adds the "Gold" item's giveGold without any payment flow; does nothing if that pay item
        // is missing.
        Fee.PayItem payItem = Fee.getSingleton().getPayItem("Gold");
        if (payItem != null) {
            PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.giveGold);
            Init.save(getApplicationContext());
            updateMoney();
        }
    }

    private void init(View argView, int argTotalMoney) {
        // Clears the store_total digits inside argView, stores the total and draws it again.
        LinearLayout ly = (LinearLayout) argView.findViewById(R.id.store_total);
        ly.removeAllViews();

        mTotalMoney = argTotalMoney;

        Util.showNum(ly, getApplicationContext(), mTotalMoney, 1);
    }

    /**
     * Yields the same pay-item names that getItemPrice looks up in Fee.
     */
    private String itemTypeToName(int argItemType) {
        String itemTypeName;
        switch (argItemType) {
        case ITEM_SPEED_UP:
            itemTypeName = "SpeedUp";
            break;
        case ITEM_MISSILE:
            itemTypeName = "Missile";
            break;
        case ITEM_MINE:
            itemTypeName = "Mine";
            break;

        default:
            throw new RuntimeException("错误的道具类型：" + argItemType);
        }

        return itemTypeName;
    }

    private void realizeLeftOrRight(View argView, int argState, int argItemPrice) {
        // The count is parsed back from the hidden text store_num_gone, so that view must hold an
        // integer. State 0 decrements but never below 1; any other state increments.
        TextView numText = (TextView) argView.findViewById(R.id.store_num_gone);
        int num = Integer.parseInt(numText.getText().toString());
        if (argState == 0) {
            if (num != 1) {
                num--;
            }
        } else {
            num++;
        }
        if (num >= 1) {
            numText.setText(num + "");
            Util.showNum((ViewGroup) argView.findViewById(R.id.store_num),
                    this, num, 1);
        }
        // 显示总钱数
        ViewGroup moneyLayout = (ViewGroup) argView.findViewById(R.id.store_total);
        // The total uses integer division, for example price 500 and count 3 give 50 * 3 = 150.
        mTotalMoney = (argItemPrice / 10) * num;
        Util.showNum(moneyLayout, getApplicationContext(), mTotalMoney, 1);
    }

    private void showBuyGoldDialog() {
        // Goes straight into the payment flow without any confirmation dialog.
        buyGold();
    }

    /**
     * 显示购买道具弹出框
     */
    private void showBuyItemDialog(final int argItemType) {
        // For example, price 300 with 250 gold opens the ad dialog; with 300 gold the strict
        // less-than fails and the item is bought.
        mTotalMoney = getItemPrice(argItemType);
        if (PlayerInfo.getMoney() < mTotalMoney) {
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
            // 提示买金巾
            switch (argItemType) {
            case ITEM_SPEED_UP:
                AdManager.getInstance().showAdGetCoinDialog(this, 1, listener);

                break;
            case ITEM_MISSILE:
                AdManager.getInstance().showAdGetCoinDialog(this, 2, listener);

                break;
            case ITEM_MINE:

                AdManager.getInstance().showAdGetCoinDialog(this, 3, listener);

                break;

            default:
                break;
            }
            return;
        } else {
            buyItemWithGold(argItemType, 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks AdManager dialogs as closable once the activity state has been saved.
        AdManager.getInstance().setDialogCanClose(true);

    }

    private void showGoldNotEnoughDialog() {
        // Confirm dismisses the dialog and starts buyGold; cancel only dismisses it.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage("金币不足！是否使用人民币兑换金币！");
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface argDialog, int argWhich) {
                argDialog.dismiss();
                buyGold();
            }
        });
        b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface argDialog, int argWhich) {
                argDialog.dismiss();
            }
        });

        b.create().show();
    }

    /**
     * 设置选中的item底色
     */
    private void updateBg(int argItem) {
        // Highlights the tapped row instead of the one before and records it as currentItem.
        // BUY_GOLD leaves every background and currentItem unchanged.
        if (currentItem != null && argItem != BUY_GOLD) {
            currentItem.setBackgroundResource(R.drawable.store_item_bg);
        }
        // The highlighted views are store_1 to store_3, looked up on every call, not the clickable
        // store_one to store_three groups.
        switch (argItem) {
        case ITEM_SPEED_UP:
            final View storeView1 = findViewById(R.id.store_1);
            storeView1.setBackgroundResource(R.drawable.store_item_bg_down);
            currentItem = storeView1;
            break;

        case ITEM_MISSILE:
            final View storeView2 = findViewById(R.id.store_2);
            storeView2.setBackgroundResource(R.drawable.store_item_bg_down);
            currentItem = storeView2;
            break;

        case ITEM_MINE:
            final View storeView3 = findViewById(R.id.store_3);
            storeView3.setBackgroundResource(R.drawable.store_item_bg_down);
            currentItem = storeView3;
            break;

        case BUY_GOLD:
            break;
        default:
            break;
        }

    }

    /* 更新金币数量 */
    private void updateMoney() {
        // Redraws the money layout from PlayerInfo; it is called after every change to the gold
        // total.
        int money = PlayerInfo.getMoney();
        LinearLayout moneyLayout = (LinearLayout) findViewById(R.id.money);
        Util.showNum(moneyLayout, getApplicationContext(), money, 1);
    }

}

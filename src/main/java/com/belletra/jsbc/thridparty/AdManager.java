/*
 * Wraps a game ad library and Firebase Analytics behind one lazily created singleton that game
 * screens call for floating, interstitial and rewarded-video ads, purchase-style prompts and a
 * free-gift dialog. init must run first: it sets the activity, creates the analytics instance that
 * every zhuizhong event needs, sets up the ad library, then shows the float ad and preloads the
 * interstitial and reward ads. Callers pass an AdListener through showAd, startPay or the dialogs;
 * it is kept in a shared field, and the later video or pay result reports AdSucceed or AdFailed to
 * whichever listener was stored last.
 */
package com.belletra.jsbc.thridparty;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.city.huiyiyou.vasjifei.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belletra.gui.ImageView2;
import com.belletra.gui.TextView2;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameRewardItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManager {
    /**
     * Sole instance, created on the first getInstance call and reused after that.
     */
    private static AdManager mAdManager;
    private final String logTag = "AdManager";
    public Application app;
    public boolean isTest = false;
    private Activity mAct;
    private int mAdIndex = 0;
    /**
     * Coin threshold: with billing_model 2, the coin dialog grants the reward only while the
     * player holds fewer coins than this.
     */
    public int Ad_Video_AwardCoin = 3000000;
    AdListener mAdListener = null;
    public String send_money = "0.1";
    public String unit = "USD";
    /**
     * Selects the coin dialog's behaviour: 2 skips the dialog, 0 shows the buy_pop_money4 image,
     * any other value shows buy_pop_money5.
     */
    public int billing_model = 0;
    /**
     * Prefix for every analytics event name, so the default gives events named
     * "Main_Clicked_to_buy".
     */
    public String curScene = "Main";
    public MainActivity mainActivity = null;
    /**
     * When false, confirming the pay dialog falls back to a rewarded video and the price label
     * reads "Watch ads".
     */
    public boolean isCanPay = false;
    /**
     * Set while the pay dialog is open so a second request cannot stack another one; cleared in
     * setDialogCanClose.
     */
    public boolean isShowPay = false;
    /**
     * Layout params are built once and reused, with the top margin recalculated on each show.
     */
    private FrameLayout.LayoutParams mFloatAd = null;
    private boolean isInit = false;
    private double curUSDPrice = 0;
    /**
     * Set by the reward callback and read in onClose to decide success or failure for the current
     * video.
     */
    private boolean isGetReward = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    AlertDialog mFeeDialog;
    AlertDialog mLibao;
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    public AdManager() {
    }

    public static AdManager getInstance() {
        if (mAdManager == null) {
            mAdManager = new AdManager();
        }
        return mAdManager;
    }

    /**
     * Swapping activities after init also starts a new reward-video load for the new activity.
     */
    public void setActivity(Activity act) {
        mAct = act;
        if (isInit) {
            loadVideo();
        }
    }

    public Activity getActivity() {
        return mAct;
    }

    /**
     * A repeat call does no setup again and only shows the float ad again, so the first activity
     * and ad setup stay in place.
     */
    public void init(Activity act) {
        if (isInit) {
            showFloatAd();
            return;
        }
        isInit = true;
        mAct = act;
        // Analytics must come before the ad setup because initMobileAds already logs through
        // zhuizhong.
        initFirebase();
        initMobileAds();
    }

    private void initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mAct.getApplication());
    }

    public void initMobileAds() {
        // The test branch adds the "test" environment and a fixed test device id; release uses the
        // "release" environment.
        if (isTest) {
            AdInitializer.init(new AdInitializer.Builder(mAct.getApplication())
                    .setDebuggable(isTest)
                    .setEnv("test")
                    .setTestDeviceIds(
                            Collections.singletonList("7FC2C0BE39C47406C984C08C16418C5C")
                    )
            );
        } else {
            AdInitializer.init(new AdInitializer.Builder(mAct.getApplication())
                    .setDebuggable(isTest)
                    .setEnv("release"));
        }
        // After setup, the float ad is shown at once and both full-screen ad types are preloaded
        // so later show calls have something ready.
        showFloatAd();
        loadInterstitial();
        loadVideo();
    }


    //初始化广告
    private void initFloatAd() {
        AdHelper.loadFloat(mAct, new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                zhuizhong("showFloatAd", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                zhuizhong("showFloatAd", "onAdFailedToLoad");
            }
        });
    }

    /**
     * Pins the float ad to the right edge, 45% of the way down the screen; on a display 1920
     * pixels tall the top margin is (int)(1920 * 0.45) = 864.
     */
    private void showFloatAd() {
        zhuizhong("showFloatAd", "loadFloatAd");
        if (mFloatAd == null) {
            mFloatAd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        WindowManager windowManager = mAct.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);

        double height = size.y;
        mFloatAd.gravity = Gravity.RIGHT;
        mFloatAd.topMargin = (int) (height * 0.45);

        AdHelper.showFloat(mAct, mFloatAd, new GameAdShowListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onShowFailed(int errCode, String message) {

            }

            @Override
            public void onClose() {

            }
        });
    }

    public void hideFloatAd() {
        AdHelper.closeFloat(mAct);
    }

    /**
     * Shows the interstitial once it has loaded; its callbacks only log and never touch the stored
     * AdListener.
     */
    public void showInterstitial() {
        zhuizhong("showInterstitial", "showInterstitial");
        AdHelper.showInterstitialWhenLoaded(mAct, new GameAdShowListener() {
            @Override
            public void onShow() {
                zhuizhong("showInterstitial", "showInterstitial onShow");
            }

            @Override
            public void onShowFailed(int errCode, String message) {
                zhuizhong("showInterstitial", "showInterstitial onShowFailed");
            }

            @Override
            public void onClose() {
                zhuizhong("showInterstitial", "showInterstitial onClose");
            }
        });
    }

    //加载插屏广告
    private void loadInterstitial() {
        zhuizhong("", "loadInterstitial");
        AdHelper.loadInterstitial(mAct, new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                zhuizhong("loadInterstitial", "loadInterstitial onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                zhuizhong("loadInterstitial", "loadInterstitial onAdFailedToLoad");
            }
        });
    }

    /**
     * 显示简单消息提示框
     *
     * @param message 消息内容
     */
    public void showMessage(final String message) {
        // Posted to the UI thread because ad callbacks may arrive on another thread and a Toast
        // must be made on the UI thread.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付充值入口
     *
     * @param adIndex  广告标识
     * @param listener 广告回调
     */
    public void startPay(final int adIndex, final AdListener listener) {
        // Index and listener are stored first so the video callbacks and payResult report to this
        // caller.
        mAdIndex = adIndex;
        mAdListener = listener;
        zhuizhong("startRequestPay", "startPay");
        // Only the non-pay path does anything further here: a rewarded video whose close result
        // reaches the listener.
        if (!isCanPay) {
            showVideo();
            zhuizhong("startRequestPay_result", "Can not pay,showVideo");
        }
    }

    //支付返回结果
    public void payResult(final int result) {
        if (result == 1) {
            zhuizhong("doPay", "onPaySuccess = " + "支付成功");
            if (mAdManager != null) {
                mAdListener.AdSucceed();
            }
        } else if (result == 2) {
            zhuizhong("doPay", "onPayFail = " + "支付失败 " + "错误码");
            if (mAdManager != null) {
                mAdListener.AdFailed();
            }
            isCanPay = !isCanPay;
        }
    }

    /**
     * 设置广告标识和监听
     *
     * @param adIndex  广告标识
     * @param listener 广告监听
     * @return 总是返回true
     */
    public boolean showAd(int adIndex, final AdListener listener) {
        mAdIndex = adIndex;
        mAdListener = listener;
        switch (adIndex) {
            case 26: {
                showInterstitial();
            }
            break;
            case 27: {
                showInterstitial();
            }
            break;
            default:
                break;
        }
        return true;
    }

    public void showVideo() {
        zhuizhong("showVideo", "showVideo");
        // The game is paused before the video and resumed on every failure or close path below.
        Handler3D.pauseGameWithoutMenu();
        AdHelper.showRewardWhenLoaded(mAct, new GameAdRewardShowListener() {
            @Override
            public void onUserEarnedReward(GameRewardItem item) {
                isGetReward = true;
            }

            @Override
            public void onShow() {
                zhuizhong("showVideo", "showReward onShow");
                // Cleared when the video appears so a reward flag left from an earlier video
                // cannot count.
                isGetReward = false;
            }

            @Override
            public void onShowFailed(int errCode, String message) {
                zhuizhong("showVideo", "showReward onShowFailed");
                mAdListener.AdFailed();
                zhuizhong("showVideo", "showVideo_failure");
                showMessage("Failed to watch the video!");
                Handler3D.resumeGame();
            }

            @Override
            public void onClose() {
                // The reward callback fires before close only if the user watched long enough, so
                // the flag here tells a finished video from one closed early.
                if (isGetReward) {
                    mAdListener.AdSucceed();
                    zhuizhong("showVideo", "showVideo_EarnedReward");
                    Handler3D.resumeGame();
                } else {
                    mAdListener.AdFailed();
                    zhuizhong("showVideo", "showVideo_failure");
                    showMessage("Failed to watch the video!");
                    Handler3D.resumeGame();
                }
                // Reset so the next video starts from no reward.
                isGetReward = false;
            }
        });
    }

    /**
     * Preloads a rewarded video; called after setup and on every activity change once init has
     * run.
     */
    private void loadVideo() {
        AdHelper.loadReward(mAct, new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                zhuizhong("loadVideo", "loadVideoReward onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                zhuizhong("loadVideo", "loadInterstitial onAdFailedToLoad");
            }
        });
    }

    /**
     * 弹出广告网络获得金币对话框
     *
     * @param context 显示对话框的环境
     */
    public void showAdGetCoinDialog(final Context context, final int adIndex, final AdListener listener) {

        // Mode 2 shows no dialog: it reports success at once when the player has fewer coins than
        // Ad_Video_AwardCoin and calls nothing otherwise.
        if (billing_model == 2)
        {
            if (PlayerInfo.getMoney() < getInstance().Ad_Video_AwardCoin)
                listener.AdSucceed();
        } else {
            // Returns silently while a pay dialog is already open, so the listener of that second
            // call is never invoked.
            if (isShowPay) return;
            isShowPay = true;
            mFeeDialog = new AlertDialog.Builder(context, R.style.fullscreen_dialog).create();
            mFeeDialog.setCanceledOnTouchOutside(false);
            mFeeDialog.setCancelable(false);
            // The dialog is shown before setContentView because its window content is replaced
            // only after show.
            mFeeDialog.show();
            Window window = mFeeDialog.getWindow();
            window.setContentView(R.layout.dialog_pay_pop);
            ImageView moneyImg = (ImageView) (window.findViewById(R.id.buy_img));
            ImageButton okBtn = (ImageButton) window.findViewById(R.id.store_positiveButton);
            ImageButton cancelBtn = (ImageButton) window.findViewById(R.id.store_negativeButton);
            ImageView2 flashImg = (ImageView2) window.findViewById(R.id.store_positiveImageView2);
            Animation anim = new AlphaAnimation(0.2f, 1.0f);
            anim.setDuration(1000);    //闪烁时间间隔
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            flashImg.startAnimation(anim);
            TextView2 money = (TextView2) window.findViewById(R.id.dingyu_price);
            if (isCanPay)
                money.setText(send_money + " " + unit);
            else
                money.setText("Watch ads");
            if (billing_model == 0)
                moneyImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buy_pop_money4));
            else
                moneyImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buy_pop_money5));
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both buttons close through setDialogCanClose so isShowPay is cleared and the
                    // dialog is dismissed before the listener hears a result.
                    setDialogCanClose(true);
                    Handler3D.resumeGame();

                    listener.AdFailed();
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setDialogCanClose(true);
                    Handler3D.resumeGame();
                    // Confirm hands the same index and listener on to startPay, which may start a
                    // rewarded video.
                    startPay(adIndex, listener);
                }
            });
        }
    }

    /**
     * Logs one analytics event with the click time and one key/value pair; it needs init to have
     * created the analytics instance first.
     */
    public void zhuizhong(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putLong("click_time", System.currentTimeMillis());
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent(curScene + "_Clicked_to_buy", bundle);
    }

    /**
     * Always clears isShowPay, even when no pay dialog was ever created.
     */
    public void setDialogCanClose(boolean flag) {
        isShowPay = false;
        if (mFeeDialog != null) {
            //使用反射，控制是否可以关闭对话框
            try {
                // Reads the private mShowing field declared in the dialog's superclass and sets it
                // to flag before dismissing.
                Field field = mFeeDialog.getClass().getSuperclass().getDeclaredField("mShowing");

                field.setAccessible(true);
                //   将mShowing变量设为flag
                field.set(mFeeDialog, flag);
            } catch (Exception e) {
                // A reflection failure is only printed; dismiss still runs afterwards.
                e.printStackTrace();
            }
            mFeeDialog.dismiss();
        }
    }


    //显示免费礼包
    public void showLibaoDialog(final Context context, final AdListener listener) {
        // The gift dialog cannot be closed by touch or back, so its confirm button is the only way
        // out; it reports success, dismisses and resumes the game.
        mLibao = new AlertDialog.Builder(context, R.style.fullscreen_dialog).create();
        mLibao.setCanceledOnTouchOutside(false);
        mLibao.setCancelable(false);
        mLibao.show();
        Window window = mLibao.getWindow();
        window.setContentView(R.layout.dialog_libao);
        ImageButton okBtn = (ImageButton) window.findViewById(R.id.store_positiveButton);
        Animation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(1000);    //闪烁时间间隔
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.AdSucceed();
                mLibao.dismiss();
                Handler3D.resumeGame();
            }
        });
    }


    /**
     * 检测和申请权限
     *
     * @return true:权限均已授予
     */
    private boolean checkAndRequestPermissions() {
        // The list is rebuilt on each call, so only permissions still missing now are requested.
        mNeedRequestPMSList = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(mAct, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.SEND_SMS);

            ActivityCompat.shouldShowRequestPermissionRationale(mAct, Manifest.permission.SEND_SMS);
        }
        if (ContextCompat.checkSelfPermission(mAct, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Returns true when both SMS and phone-state permissions are already granted; otherwise
        // the request is posted to the UI thread with request code 1 and false is returned before
        // the user answers.
        if (mNeedRequestPMSList.size() == 0) {
            return true;
        }

        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permissions = new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(permissions);
                ActivityCompat.requestPermissions(mAct, permissions, 1);
            }
        });

        return false;
    }
}

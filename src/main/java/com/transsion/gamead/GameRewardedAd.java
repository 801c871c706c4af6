/*
 * Wraps one Google Mobile Ads rewarded ad for an activity, loading and showing it on the main
 * thread. show marks the request as pending, so a missing ad is shown once a load succeeds, while
 * tryShow does not set that flag; both report not ready when no ad is loaded. The loaded ad gets
 * the full-screen callback, dismissal clears it and starts the next load, and earned rewards reach
 * the show listener wrapped as GameRewardItem.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameRewardedAd extends AdLoaderBase implements GameAd{

    static final String TAG = "GameRewardedAd";
    /**
     * Evaluated once at class load, so AdInitializer must be set up before this class is first
     * used.
     */
    static final boolean LOG_ENABLED = AdInitializer.get().debuggable || Log.isLoggable(TAG, Log.VERBOSE);

    /**
     * Set by show when no ad is loaded; a successful load then shows the ad and clears it, while a
     * failed load only clears it.
     */
    private volatile boolean showPending;
    private RewardedAd rewardedAd;
    FullScreenContentCallback fullScreenCallback;
    /**
     * Most recent listener passed to show or tryShow, used by the full-screen callback and by
     * shows started from a load.
     */
    private GameAdRewardShowListener rewardShowListener;

    final Activity activity;
    private String adUnitId;
    private int errorCode;
    private String errorMessage;

    private GameRewardedAd(Builder builder) {
        this.activity = builder.activity;
        // A missing or destroyed activity, or an empty unit id, leaves no unit id or callback set,
        // so requestAd logs and returns.
        if (activity == null || activity.isDestroyed()) {
            this.rewardedAd = null;
            errorCode = GameAdCodes.CODE_ACTIVITY_NULL;
            errorMessage = GameAdCodes.MSG_ACTIVITY_NULL;

            return;
        }

        final String adUnitId = AdUnitIds.rewardedAdUnitId();

        if (adUnitId == null || adUnitId.trim().length() == 0) {
            errorCode = GameAdCodes.CODE_NO_PLACE_ID;
            errorMessage = GameAdCodes.MSG_NO_PLACE_ID;

            return;
        }

        setAdUnitId(adUnitId);

        fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Drops the shown ad and loads the next with the stored load listener before
                // reporting the close.
                rewardedAd = null;
                loadIfNeeded(listener);
                if(rewardShowListener != null){
                    rewardShowListener.onClose();
                }

                GameSDKUtils.LOG.d("Reward AD onClose.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if(rewardShowListener != null){
                    rewardShowListener.onShowFailed(adError.getCode(),adError.getMessage());
                }

                GameSDKUtils.LOG.d("Reward AD onShowFailed. code = " + adError.getCode()+" message = "+adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if(rewardShowListener != null){
                    rewardShowListener.onShow();
                }

                GameSDKUtils.LOG.d("Reward AD onShow.");
            }
        };
    }

    private void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private void showInternal(boolean isReloadAfterFail, GameAdRewardShowListener listener){
        GameSDKUtils.LOG.d("Reward AD begin show");

        // show passes true and tryShow false, and an earlier pending request survives either way;
        // e.g. show with no ad sets the flag, the load succeeds and the ad appears without another
        // call.
        boolean isShowPending = showPending || isReloadAfterFail;

        RewardedAd ad = this.rewardedAd;
        // Not ready is reported on every miss, even when the ad will be shown after loading; the
        // load starts only if the base class is not busy.
        if (ad == null) {
            showPending = isShowPending;

            if (listener != null) {
                listener.onShowFailed(GameAdCodes.CODE_NOT_READY, GameAdCodes.MSG_NOT_READY);
            }

            GameSDKUtils.LOG.d("Reward AD onShowFailed. code = "+GameAdCodes.CODE_NOT_READY+" message = "+GameAdCodes.MSG_NOT_READY);

            if (!isBusy()) {
                loadIfNeeded(this.listener);
            }

            return;
        }

        if (this.activity != null) {
            // Clearing the flag before showing keeps the reload after dismissal from showing the
            // next ad by itself.
            showPending = false;
            ad.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if (LOG_ENABLED) {
                        Log.v(TAG, "onUserEarnedReward()-> ");
                    }

                    // Each earned reward is wrapped so listeners see only its amount and type.
                    RewardItemWrapper rewardItemWrapper = new RewardItemWrapper(rewardItem);

                    if(listener != null){
                        listener.onUserEarnedReward(rewardItemWrapper);
                    }

                    GameSDKUtils.LOG.d("Reward AD onUserEarnedReward. type = "+rewardItem.getType()+" amount = "+rewardItem.getAmount());
                }
            });
        } else {
            if (listener != null) {
                listener.onShowFailed(GameAdCodes.CODE_ACTIVITY_NULL, GameAdCodes.MSG_ACTIVITY_NULL);
            }

            GameSDKUtils.LOG.d("Reward AD onShowFailed. code = "+GameAdCodes.CODE_ACTIVITY_NULL+" message = "+GameAdCodes.MSG_ACTIVITY_NULL);
        }
    }

    private void requestAd(GameAdLoadListener listener) {
        // An empty unit id ends here without markLoading, so no load result is produced.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "reward ad unit id is null");
            return;
        }

        markLoading();
        final RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                super.onAdLoaded(ad);
                if (LOG_ENABLED) {
                    Log.v(TAG, "onRewardedAdLoaded()->  thread = " + Thread.currentThread().getName() + " , user want show = " + showPending);
                }

                GameSDKUtils.LOG.d("Reward AD onAdLoaded.");

                // the pending show needs the loaded ad already in place
                rewardedAd = ad;
                if(showPending){
                    showPending = false;
                    show(rewardShowListener);
                }

                ad.setFullScreenContentCallback(fullScreenCallback);

                onLoadSucceeded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                GameSDKUtils.LOG.d("Reward AD onAdFailedToLoad. reason = "+loadAdError.toString());

                // A failed load cancels any pending show; the show listener already got its
                // not-ready report.
                showPending = false;
                onLoadFailed(loadAdError);
            }
        };
        final AdRequest request = new AdRequest.Builder().build();
        GameSDKUtils.LOG.d("Reward AD begin load.isTestDevice = "+request.isTestDevice(AdInitializer.get().application));
        // The SDK load is posted to the core main-thread handler even when requestAd already runs
        // there.
        GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedAd.load(activity, adUnitId, request, callback);
            }
        });
    }

    private void showOnMainThread(boolean isReloadAfterFail, GameAdRewardShowListener listener){
        // 这个接口必须在主线程调用
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInternal(isReloadAfterFail,listener);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(isReloadAfterFail,listener);
                }
            });
        }
    }

    /**
     * Starts a request only when isBusy() is false; otherwise the call is ignored.
     */
    private void loadIfNeeded(GameAdLoadListener listener){
        if (isBusy()) {
            return;
        }
        requestAd(listener);
    }

    /**
     * Stores the listener for reloads after dismissal or a missed show, then loads if idle.
     */
    public void load(GameAdLoadListener listener) {
        this.listener = listener;
        loadIfNeeded(listener);
    }


    public void show(GameAdRewardShowListener listener) {
        this.rewardShowListener = listener;

        // true makes a missing ad pending, so it is shown once the load finishes.
        showOnMainThread(true,listener);
    }

    public void tryShow(GameAdRewardShowListener listener) {
        this.rewardShowListener = listener;
        showOnMainThread(false, listener);
    }

    /**
     * Lets the base class start a request with the stored load listener.
     */
    @Override
    protected void requestAd() {
        requestAd(listener);
    }

    public static class Builder{
        private final Activity activity;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public GameRewardedAd build(){
            return new GameRewardedAd(this);
        }
    }

    /**
     * Exposes the SDK reward's amount and type through GameRewardItem without handing out the SDK
     * object.
     */
    private static class RewardItemWrapper implements GameRewardItem{
        private final RewardItem rewardItem;

        private RewardItemWrapper(RewardItem rewardItem) {
            this.rewardItem = rewardItem;
        }


        @Override
        public int getAmount() {
            return rewardItem.getAmount();
        }

        @NonNull
        @Override
        public String getType() {
            return rewardItem.getType();
        }
    }
}

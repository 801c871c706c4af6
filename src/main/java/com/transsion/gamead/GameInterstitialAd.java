/*
 * Wraps one Google Mobile Ads interstitial for an activity. load posts a request to the main
 * thread, and a successful load stores the ad, attaches the full-screen callback and plays any
 * show that was waiting. show and tryShow route to showInternal on the main thread, which displays
 * the stored ad or starts a load and reports failures to the show listener. Dismissing a shown ad
 * clears it and starts the next load. A construction problem, a destroyed activity or no unit id,
 * stays in errorCode and is reported on each show attempt that finds no ad.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameInterstitialAd extends AdLoaderBase implements GameAd {

    static final String TAG = "GameInterstitialAd";
    /**
     * Evaluated once at class load, so AdInitializer must be set up first; turning on verbose
     * logging later has no effect.
     */
    static final boolean LOG_ENABLED = AdInitializer.get().debuggable || Log.isLoggable(TAG, Log.VERBOSE);

    /**
     * Read by the load callback: when set, a successful load shows the ad at once, while a failed
     * load clears it.
     */
    private volatile boolean showPending;
    private InterstitialAd interstitialAd;
    private FullScreenContentCallback fullScreenCallback;

    GameAdShowListener showListener;
    final Activity activity;
    private String adUnitId;
    /**
     * Zero unless construction stopped early; then the code and message go to the show listener
     * whenever no ad is loaded.
     */
    private int errorCode;
    private String errorMessage;

    private GameInterstitialAd(Builder builder) {
        activity = builder.activity;
        // A missing or destroyed activity leaves no unit id and no full-screen callback, so later
        // loads log an error and return without a request.
        if (activity == null || activity.isDestroyed()) {
            this.interstitialAd = null;

            errorCode = GameAdCodes.CODE_ACTIVITY_NULL;
            errorMessage = GameAdCodes.MSG_ACTIVITY_NULL;

            return;
        }

        final String adUnitId = AdUnitIds.interstitialAdUnitId();
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            this.interstitialAd = null;

            errorCode = GameAdCodes.CODE_NO_PLACE_ID;
            errorMessage = GameAdCodes.MSG_NO_PLACE_ID;

            return;
        }

        setAdUnitId(adUnitId);

        fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The shown ad is dropped and a replacement loaded with the stored load listener
                // before the close is reported.
                interstitialAd = null;
                load(listener);
                if (showListener != null) {
                    showListener.onClose();
                }

                GameSDKUtils.LOG.d("Interstitial AD onClose.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (showListener != null) {
                    showListener.onShowFailed(adError.getCode(), adError.getMessage());
                }

                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + adError.getCode()+" message = "+adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (showListener != null) {
                    showListener.onShow();
                }

                GameSDKUtils.LOG.d("Interstitial AD onShow.");
            }
        };
    }

    private void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        if (LOG_ENABLED) {
            Log.v(TAG, "setAdUnitId()-> adUnitId = " + this.adUnitId);
        }
    }

    private void showInternal(boolean force, GameAdShowListener showListener) {
        boolean isReloadAfterFail = false;
        // Both public entry points pass false, so a missed show waits for the next load only when
        // one was already pending.
        if (force || showPending) {
            isReloadAfterFail = true;
        }

        GameSDKUtils.LOG.d("Interstitial AD begin show");

        InterstitialAd ad = this.interstitialAd;
        // With no ad, a load starts unless the base class reports busy, and failures follow in
        // order: the construction error, then either lost network, which ends here, or not ready
        // when no show is pending.
        if (ad == null) {
            if (!isBusy()) {
                load(listener);
            }
            showPending = isReloadAfterFail;

            // A failed construction reports its code first, so that call can yield two
            // onShowFailed callbacks: this one, then a network or not-ready one.
            if (errorCode != GameAdCodes.CODE_NONE) {
                if (showListener != null) {
                    showListener.onShowFailed(errorCode, errorMessage);
                }

                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + errorCode+" message = "+errorMessage);
            }

            // NetStateSync reporting -1 is handled as a lost network; the pending flag set above
            // is kept, so a later successful load still shows.
            if(NetStateSync.getNetState() == -1){
                if (LOG_ENABLED) {
                    Log.v(TAG, "show()-> load fail and current net is lost");
                }

                if (showListener != null) {
                    showListener.onShowFailed(GameAdCodes.CODE_NETWORK_ERROR, GameAdCodes.MSG_NETWORK_ERROR);
                }

                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = "+GameAdCodes.CODE_NETWORK_ERROR+" message = "+GameAdCodes.MSG_NETWORK_ERROR);

                return;
            }

            if (!isReloadAfterFail) {
                if (showListener != null) {
                    showListener.onShowFailed(GameAdCodes.CODE_NOT_READY, GameAdCodes.MSG_NOT_READY);
                }

                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + GameAdCodes.CODE_NOT_READY+" message = "+GameAdCodes.MSG_NOT_READY);
            }

            showPending = isReloadAfterFail;
            if (LOG_ENABLED) {
                Log.v(TAG, "show()-> load fail ! reload");
            }
        } else {
            // A loaded ad clears the pending flag and is shown with the constructor's activity.
            showPending = false;
            ad.show(activity);
        }
    }

    private void requestAd(GameAdLoadListener listener) {
        // Without a unit id nothing is marked loading and this method gives the load listener no
        // result.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "interstitial ad unit id is null");
            return;
        }

        markLoading();
        final AdRequest request = new AdRequest.Builder().build();
        GameSDKUtils.LOG.d("Interstitial AD begin load.isTestDevice = "+request.isTestDevice(AdInitializer.get().application));
        final InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;

                GameSDKUtils.LOG.d("Interstitial AD onAdLoaded.");

                // A show asked for while no ad was loaded is replayed here; interstitialAd is
                // assigned first so that replay finds the ad.
                if (showPending) {
                    showPending = false;
                    show(showListener);
                }

                ad.setFullScreenContentCallback(fullScreenCallback);

                onLoadSucceeded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                GameSDKUtils.LOG.d("Interstitial AD onAdFailedToLoad. reason = "+loadAdError.toString());

                // A failed load drops any waiting show; the caller must call show again.
                showPending = false;
                onLoadFailed(loadAdError);
            }
        };
        // The SDK load call is posted to the core main-thread handler even when requestAd already
        // runs there.
        GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAd.load(activity, adUnitId, request, callback);
            }
        });
    }

    private void showOnMainThread(boolean isOpenScene, GameAdShowListener listener) {
        // 这个接口必须在主线程调用
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInternal(isOpenScene, listener);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(isOpenScene, listener);
                }
            });
        }
    }

    /**
     * The listener is saved even when a load is already running, and the dismiss handler reuses it
     * for the reload.
     */
    public void load(GameAdLoadListener listener) {
        this.listener = listener;
        if (isBusy()) {
            return;
        }
        requestAd(listener);
    }

    public void show(GameAdShowListener listener) {
        this.showListener = listener;

        // show does nothing without an activity, unlike tryShow, which goes on and reports the
        // recorded error.
        if(activity == null) return;

        showOnMainThread(false, listener);
    }

    public void tryShow(GameAdShowListener listener) {
        this.showListener = listener;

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

        public GameInterstitialAd build(){
            return new GameInterstitialAd(this);
        }
    }
}

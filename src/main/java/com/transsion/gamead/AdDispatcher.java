/*
 * Routes game ad calls to per-activity ad objects from AdCache for banner/float, interstitial and
 * rewarded formats, checking a global switch before each one. A single AdDispatcher is created
 * lazily on AdInitializer's executor. Its constructor starts MobileAds and applies test device
 * ids, then dispatchTask hands the instance to a ReadyCallback on the main thread. Each load or
 * show first calls a notify*Disabled helper; when the switch is off, that helper reports
 * CODE_SWITCH_DISABLED to any given listeners and the request stops. Banner, float-show and
 * preload paths also hop to the main thread before touching the ad objects.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * 广告派发 收敛广告接口 隔离广告加载逻辑 保证接口可靠性
 * <p>
 * 特别注意，回调接口如果不是在主线程调用，需要切换到主线程再回调
 */
public final class AdDispatcher {

    private static final String TAG = "AdInitializer";
    private static final boolean DEBUG = false;

    /**
     * Volatile so the unlocked read in dispatchTask sees an instance that was fully built inside
     * the synchronized block in initAndDispatch.
     */
    private static volatile AdDispatcher instance;

    /**
     * Always invoked on the main thread, either synchronously when dispatchTask is called from it
     * or later through mainHandler.
     */
    interface ReadyCallback {
        void onReady(AdDispatcher adDispatcher);
    }

    /**
     * Fast path: once the instance exists, no executor hop happens, so the callback may run before
     * dispatchTask returns.
     */
    static void dispatchTask(ReadyCallback readyCallback) {
        AdDispatcher adDispatcher = AdDispatcher.instance;
        if (adDispatcher == null) {
            initAndDispatch(readyCallback);
        } else {
            runOnMainThread(adDispatcher, readyCallback);
        }
    }

    /**
     * Several calls made before the first construction finishes each queue a task; the lock makes
     * only the first one construct and the rest reuse it. Construction, including MobileAds setup,
     * runs on the executor rather than the caller's thread.
     */
    private static void initAndDispatch(final ReadyCallback readyCallback) {
        AdInitializer initializer = AdInitializer.get();
        initializer.executor.execute(new Runnable() {
            @Override
            public void run() {
                AdDispatcher adDispatcher;
                synchronized (AdDispatcher.class) {
                    if (instance == null) {
                        instance = new AdDispatcher();
                    }
                    adDispatcher = instance;
                }
                // The executor thread is not assumed to be main; runOnMainThread checks and posts
                // if needed.
                runOnMainThread(adDispatcher, readyCallback);
            }
        });
    }

    /**
     * On a worker thread the callback is posted, so it runs after work already queued on the main
     * looper.
     */
    private static void runOnMainThread(final AdDispatcher adDispatcher, final ReadyCallback readyCallback) {
        if (isMainThread()) {
            readyCallback.onReady(adDispatcher);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    readyCallback.onReady(adDispatcher);
                }
            });
        }
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * The completion listener is empty, so nothing here waits for MobileAds initialization before
     * ads are requested.
     */
    private AdDispatcher() {
        AdInitializer initializer = AdInitializer.get();
        MobileAds.initialize(initializer.application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Test device ids are applied only when the list is non-null and non-empty; otherwise the
        // default request configuration stays.
        int size = initializer.testDeviceIds == null ? 0 : initializer.testDeviceIds.size();
        if (size > 0) {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(initializer.testDeviceIds).build());
        }
    }

    /**
     * Read on every call, so a change to totalSwitch affects the next request without recreating
     * the dispatcher.
     */
    private static boolean isSwitchEnabled() {
        return AdInitializer.get().totalSwitch;
    }

    /**
     * Returns true when the caller must stop. With both listeners null it only logs. Otherwise the
     * load failure is reported before the show failure, on the main thread: immediately if already
     * there, or posted.
     */
    private static boolean notifyInterstitialDisabled(final GameAdLoadListener loadListener, final GameAdShowListener showListener) {
        if (!isSwitchEnabled()) {
            if (GameInterstitialAd.LOG_ENABLED) {
                Log.v("GameInterstitialAd", "interstitialDoUnavailableCallback()-> total switch is disabled");
            }
            if (loadListener == null && showListener == null) {
                return true;
            }
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                }
                if (showListener != null) {
                    showListener.onShowFailed(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                }
            } else {
                AdInitializer.get().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdFailedToLoad(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                        }
                        if (showListener != null) {
                            showListener.onShowFailed(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike the other helpers, this one calls the listener on the current thread. loadBanner
     * reaches it only on the main thread.
     */
    private static boolean notifyBannerDisabled(GameAdBannerListener bannerListener) {
        if (!isSwitchEnabled()) {
            GameSDKUtils.LOG.w("bannerDoUnavailableCallback()-> total switch is disabled");
            if (bannerListener != null) {
                bannerListener.onAdFailedToLoad(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
            }
            return true;
        }
        return false;
    }

    /**
     * Same contract as the interstitial helper, for a rewarded show listener.
     */
    private static boolean notifyRewardDisabled(final GameAdLoadListener loadListener, final GameAdRewardShowListener rewardShowListener) {
        if (!isSwitchEnabled()) {
            GameSDKUtils.LOG.w("gameRewardDoUnavailableCallback()-> total switch is disabled");
            if (loadListener == null && rewardShowListener == null) {
                return true;
            }
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                }
                if (rewardShowListener != null) {
                    rewardShowListener.onShowFailed(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                }
            } else {
                AdInitializer.get().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdFailedToLoad(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                        }
                        if (rewardShowListener != null) {
                            rewardShowListener.onShowFailed(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Here the show listener is told before the load listener, which is the reverse of the
     * interstitial and rewarded helpers.
     */
    private static boolean notifyFloatDisabled(final GameAdLoadListener loadListener, final GameAdShowListener showListener) {
        if (!isSwitchEnabled()) {
            GameSDKUtils.LOG.w("gameFloatDoUnavailableCallback()-> total switch is disabled");
            if (showListener == null && loadListener == null) {
                return true;
            }
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (showListener != null) {
                    showListener.onShowFailed(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                }
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                }
            } else {
                AdInitializer.get().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showListener != null) {
                            showListener.onShowFailed(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                        }
                        if (loadListener != null) {
                            loadListener.onAdFailedToLoad(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * A null listener means a disabled switch only logs. The ad comes from AdCache.getFloatAd with
     * no layout params.
     */
    private void showBannerAd(Activity activity) {
        if (notifyBannerDisabled(null)) {
            return;
        }
        AdCache.getFloatAd(activity, null).show();
    }

    void showBanner(final Activity activity) {
        if (isMainThread()) {
            showBannerAd(activity);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showBannerAd(activity);
                }
            });
        }
    }

    /**
     * Closes without a switch check or thread hop, on the caller's thread.
     */
    void closeBanner(Activity activity) {
        AdCache.getFloatAd(activity, null).close();
    }

    void closeFloat(Activity activity) {
        AdCache.getFloatAdController(activity, null).close();
    }

    private void loadBannerAd(Activity activity, ViewGroup.LayoutParams layoutParams, GameAdBannerListener bannerListener) {
        if (notifyBannerDisabled(bannerListener)) {
            return;
        }
        AdCache.getFloatAd(activity, layoutParams).load(bannerListener);
    }

    void loadBanner(final Activity activity, final ViewGroup.LayoutParams layoutParams, final GameAdBannerListener bannerListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadBannerAd(activity, layoutParams, bannerListener);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd(activity, layoutParams, bannerListener);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread; only the disabled callback is moved to the main thread.
     */
    void loadFloatAd(Activity activity, ViewGroup.LayoutParams layoutParams, GameAdLoadListener loadListener) {
        if (notifyFloatDisabled(loadListener, null)) {
            return;
        }
        AdCache.getFloatAdController(activity, layoutParams).load(loadListener);
    }

    /**
     * forceShow selects controller.showForced instead of controller.show; both receive the same
     * listener.
     */
    private void showFloatAdDirect(Activity activity, ViewGroup.LayoutParams layoutParams, GameAdShowListener showListener, boolean forceShow) {
        if (notifyFloatDisabled(null, showListener)) {
            return;
        }
        FloatAdController controller = AdCache.getFloatAdController(activity, layoutParams);
        if (forceShow) {
            controller.showForced(showListener);
        } else {
            controller.show(showListener);
        }
    }

    private void showFloatAdOnMain(final Activity activity, final ViewGroup.LayoutParams layoutParams, final GameAdShowListener showListener, final boolean forceShow) {
        if (isMainThread()) {
            showFloatAdDirect(activity, layoutParams, showListener, forceShow);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFloatAdDirect(activity, layoutParams, showListener, forceShow);
                }
            });
        }
    }

    void showFloatAd(Activity activity, ViewGroup.LayoutParams layoutParams, GameAdShowListener showListener) {
        showFloatAdOnMain(activity, layoutParams, showListener, false);
    }

    /**
     * Interstitial and rewarded calls run on the caller's thread and pass the listener on to the
     * AdCache object.
     */
    void loadInterstitialAd(Activity activity, GameAdLoadListener loadListener) {
        if (notifyInterstitialDisabled(loadListener, null)) {
            return;
        }
        AdCache.getInterstitialAd(activity).load(loadListener);
    }

    /**
     * Calls show on the rewarded ad, while showRewardedAd below calls tryShow; both use the same
     * switch check.
     */
    void showRewardAd(Activity activity, GameAdRewardShowListener rewardShowListener) {
        if (notifyRewardDisabled(null, rewardShowListener)) {
            return;
        }
        AdCache.getRewardedAd(activity).show(rewardShowListener);
    }

    void showInterstitialAd(Activity activity, GameAdShowListener showListener) {
        if (notifyInterstitialDisabled(null, showListener)) {
            return;
        }
        AdCache.getInterstitialAd(activity).show(showListener);
    }

    void showFloatAdForced(Activity activity, ViewGroup.LayoutParams layoutParams, GameAdShowListener showListener) {
        showFloatAdOnMain(activity, layoutParams, showListener, true);
    }

    void loadRewardedAd(Activity activity, GameAdLoadListener loadListener) {
        if (notifyRewardDisabled(loadListener, null)) {
            return;
        }
        AdCache.getRewardedAd(activity).load(loadListener);
    }

    void showRewardedAd(Activity activity, GameAdRewardShowListener rewardShowListener) {
        if (notifyRewardDisabled(null, rewardShowListener)) {
            return;
        }
        AdCache.getRewardedAd(activity).tryShow(rewardShowListener);
    }

    /**
     * Uses tryShow, where showInterstitialAd uses show.
     */
    void showInterstitialAdNow(Activity activity, GameAdShowListener showListener) {
        if (notifyInterstitialDisabled(null, showListener)) {
            return;
        }
        AdCache.getInterstitialAd(activity).tryShow(showListener);
    }

    /**
     * The switch check has no listeners, so a disabled switch just logs and skips the preload.
     */
    void preloadBannerAd(final Activity activity) {
        if (notifyFloatDisabled(null, null)) {
            return;
        }
        if (isMainThread()) {
            AdCache.getFloatAdController(activity, null).preload();
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdCache.getFloatAdController(activity, null).preload();
                }
            });
        }
    }
}

/*
 * Hands out one float ad, interstitial ad, rewarded ad and float-ad controller per activity,
 * keeping them in the slot set that ActivityLifecycleObserver holds for that activity. Each getter
 * reads the volatile slot first. Only when the slot is empty does it take the lock for that kind
 * of ad, check again and build the ad. Interstitial, rewarded and controller instances are cached
 * only when their activity field is non-null; otherwise the new object is still returned but is
 * built again on the next call.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.ViewGroup;

import com.transsion.gamead.proguard.AdTracker;
import com.transsion.gamecore.track.TrackerHelper;

public class AdCache {

    /**
     * One lock per kind of ad, so building an interstitial never waits on a rewarded build. Each
     * lock is shared by all activities.
     */
    private static final Object floatLock = new Object();
    private static final Object rewardedLock = new Object();
    private static final Object interstitialLock = new Object();
    private static final Object controllerLock = new Object();

    public static FloatAd getFloatAd(Activity activity, ViewGroup.LayoutParams layoutParams) {
        ActivityLifecycleObserver.AdSlots adSlots = ActivityLifecycleObserver.getAdSlots(activity);
        FloatAd floatAd = adSlots.floatAd;
        if (floatAd == null) {
            synchronized (floatLock) {
                floatAd = adSlots.floatAd;
                if (floatAd == null) {
                    // The float ad is cached without checking its activity field. The layout
                    // params are used only when the ad is first built, and later calls ignore
                    // them.
                    floatAd = new FloatAd.FloatAdBuilder(activity, layoutParams).build();
                    adSlots.floatAd = floatAd;
                }
            }
        }
        return floatAd;
    }

    public static GameInterstitialAd getInterstitialAd(Activity activity) {
        ActivityLifecycleObserver.AdSlots adSlots = ActivityLifecycleObserver.getAdSlots(activity);
        GameInterstitialAd interstitialAd = adSlots.interstitialAd;
        if (interstitialAd == null) {
            synchronized (interstitialLock) {
                interstitialAd = adSlots.interstitialAd;
                if (interstitialAd == null) {
                    interstitialAd = new GameInterstitialAd.Builder(activity).build();
                    if (interstitialAd.activity != null) {
                        adSlots.interstitialAd = interstitialAd;
                    }
                }
            }
        }
        return interstitialAd;
    }

    public static FloatAdController getFloatAdController(Activity activity, ViewGroup.LayoutParams layoutParams) {
        ActivityLifecycleObserver.AdSlots adSlots = ActivityLifecycleObserver.getAdSlots(activity);
        FloatAdController controller = adSlots.floatAdController;
        if (controller == null) {
            synchronized (controllerLock) {
                controller = adSlots.floatAdController;
                if (controller == null) {
                    // The controller gets its tracker from TrackerHelper for AdTracker each time a
                    // new controller is built.
                    controller = new FloatAdController(activity, layoutParams, TrackerHelper.getTracker(AdTracker.class));
                    if (controller.activity != null) {
                        adSlots.floatAdController = controller;
                    }
                }
            }
        } else {
            // An existing controller is kept but takes the latest layout params. A newly built one
            // already got them through its constructor.
            controller.updateLayoutParams(layoutParams);
        }
        return controller;
    }

    public static GameRewardedAd getRewardedAd(Activity activity) {
        ActivityLifecycleObserver.AdSlots adSlots = ActivityLifecycleObserver.getAdSlots(activity);
        GameRewardedAd rewardedAd = adSlots.rewardedAd;
        if (rewardedAd == null) {
            synchronized (rewardedLock) {
                rewardedAd = adSlots.rewardedAd;
                if (rewardedAd == null) {
                    rewardedAd = new GameRewardedAd.Builder(activity).build();
                    if (rewardedAd.activity != null) {
                        adSlots.rewardedAd = rewardedAd;
                    }
                }
            }
        }
        return rewardedAd;
    }
}

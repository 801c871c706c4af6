/*
 * Static entry points that turn each banner, float, interstitial and rewarded ad request into a
 * task for AdDispatcher. Each method wraps its arguments in an anonymous ReadyCallback and passes
 * them unchanged to one dispatcher method once the dispatcher calls onReady. The work is deferred,
 * so these methods give the caller no result, and any outcome is reported through the listener
 * passed in. The public names do not always match the dispatcher method they call, so the mapping
 * in each callback is the one to check when changing behaviour.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdHelper {

    public static void closeBanner(final Activity activity) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // The activity is held by the callback until the dispatcher calls it, and only
                // then is the banner closed.
                dispatcher.closeBanner(activity);
            }
        });
    }

    public static void closeFloat(final Activity activity) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                dispatcher.closeFloat(activity);
            }
        });
    }

    public static void loadFloat(final Activity activity, final GameAdLoadListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // The float ad is loaded with null layout params. Layout params reach the
                // dispatcher only through showFloat and showFloatWhenLoaded.
                dispatcher.loadFloatAd(activity, null, listener);
            }
        });
    }

    public static void loadInterstitial(final Activity activity, final GameAdLoadListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                dispatcher.loadInterstitialAd(activity, listener);
            }
        });
    }

    public static void loadReward(final Activity activity, final GameAdLoadListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                dispatcher.loadRewardedAd(activity, listener);
            }
        });
    }

    public static void showBanner(final Activity activity, final ViewGroup.LayoutParams params, final GameAdBannerListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // Banners have no separate load call here. Showing goes to the dispatcher's
                // loadBanner with the layout params and banner listener.
                dispatcher.loadBanner(activity, params, listener);
            }
        });
    }

    public static void showFloat(final Activity activity, final ViewGroup.LayoutParams params, final GameAdShowListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // The plain show call goes to showFloatAd; its WhenLoaded form goes to
                // showFloatAdForced, with the same arguments and listener type.
                dispatcher.showFloatAd(activity, params, listener);
            }
        });
    }

    public static void showFloatWhenLoaded(final Activity activity, final ViewGroup.LayoutParams params, final GameAdShowListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // This routes to showFloatAdForced, not showFloatAd; that is the only difference
                // from showFloat.
                dispatcher.showFloatAdForced(activity, params, listener);
            }
        });
    }

    public static void showInterstitial(final Activity activity, final GameAdShowListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // Goes to showInterstitialAd; showInterstitialWhenLoaded goes to
                // showInterstitialAdNow with the same arguments.
                dispatcher.showInterstitialAd(activity, listener);
            }
        });
    }

    public static void showInterstitialWhenLoaded(final Activity activity, final GameAdShowListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // This routes to showInterstitialAdNow, not showInterstitialAd.
                dispatcher.showInterstitialAdNow(activity, listener);
            }
        });
    }

    public static void showReward(final Activity activity, final GameAdRewardShowListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // Goes to showRewardAd. The WhenLoaded form below goes to showRewardedAd, a
                // different dispatcher method with a similar name, so keep the two apart when
                // editing.
                dispatcher.showRewardAd(activity, listener);
            }
        });
    }

    public static void showRewardWhenLoaded(final Activity activity, final GameAdRewardShowListener listener) {
        AdDispatcher.dispatchTask(new AdDispatcher.ReadyCallback() {
            @Override
            public void onReady(AdDispatcher dispatcher) {
                // This routes to showRewardedAd, not showRewardAd, with the same rewarded-show
                // listener.
                dispatcher.showRewardedAd(activity, listener);
            }
        });
    }
}

/*
 * Picks the ad unit id for each format. A fixed built-in id is used when the initializer is
 * debuggable or the device reports a monkey test run; otherwise the id configured on AdInitializer
 * is used.
 */
package com.transsion.gamead;

import android.app.ActivityManager;

public final class AdUnitIds {

    public static String bannerAdUnitId() {
        AdInitializer initializer = AdInitializer.get();
        // Checked on every call, so the ids are not cached.
        if (initializer.debuggable || ActivityManager.isUserAMonkey()) {
            return "ca-app-pub-3940256099942544/6300978111";
        }
        return initializer.getBannerUnitId();
    }

    public static String interstitialAdUnitId() {
        AdInitializer initializer = AdInitializer.get();
        if (initializer.debuggable || ActivityManager.isUserAMonkey()) {
            return "ca-app-pub-3940256099942544/1033173712";
        }
        return initializer.getInterstitialUnitId();
    }

    public static String rewardedAdUnitId() {
        AdInitializer initializer = AdInitializer.get();
        if (initializer.debuggable || ActivityManager.isUserAMonkey()) {
            return "ca-app-pub-3940256099942544/5224354917";
        }
        return initializer.getRewardId();
    }
}

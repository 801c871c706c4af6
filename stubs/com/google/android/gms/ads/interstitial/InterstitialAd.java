/*
 * Stand-in for Google Mobile Ads' InterstitialAd. A load answers "no fill" unless AdsStandIn.setFill(true);
 * a show reports showed, then dismissed, each in its own main-looper post.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {

    private volatile FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        AdsStandIn.answerLoad(() -> callback.onAdLoaded(new InterstitialAd() {
        }), callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        AdsStandIn.postFullScreen(() -> fullScreenContentCallback, FullScreenContentCallback::onAdShowedFullScreenContent);
        AdsStandIn.postFullScreen(() -> fullScreenContentCallback, FullScreenContentCallback::onAdDismissedFullScreenContent);
    }
}

/*
 * Stand-in for Google Mobile Ads' RewardedAd. A load answers "no fill" unless AdsStandIn.setFill(true);
 * a show reports showed, the reward (amount 1, type "reward"), then dismissed, each in its own
 * main-looper post.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    private volatile FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        AdsStandIn.answerLoad(() -> callback.onAdLoaded(new RewardedAd() {
        }), callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Unlike Google Mobile Ads, where the reward arrives only when the user earns it, this stub
     * ignores the activity and on every show posts showed, a reward of 1 "reward", then dismissed.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        AdsStandIn.postFullScreen(() -> fullScreenContentCallback, FullScreenContentCallback::onAdShowedFullScreenContent);
        AdsStandIn.post(() -> rewardListener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        }));
        AdsStandIn.postFullScreen(() -> fullScreenContentCallback, FullScreenContentCallback::onAdDismissedFullScreenContent);
    }
}

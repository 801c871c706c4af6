/*
 * Places one banner from the Google Mobile Ads SDK over an activity's content view and reports its
 * load result to a listener. load() checks the activity and unit id, creates and attaches the
 * hidden AdView on first use, then requests an ad. The SDK's onAdLoaded reveals the view and sets
 * loaded, which show() needs before it makes the view visible again. close() detaches and destroys
 * the view and clears both fields, so the next load() builds and attaches a fresh one.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * The banner of one activity: an ads SDK AdView over the activity content, kept GONE until it has
 * loaded. All calls run on the main thread.
 */
public class FloatAd implements GameAd {

    private final Activity activity;
    private final ViewGroup.LayoutParams layoutParams;
    /**
     * Replaced on every load(); the AdListener reads this field when it is called back, so results
     * of the shared view go to the listener of the latest load.
     */
    private GameAdBannerListener listener;
    private AdView adView;
    private boolean loaded;

    private FloatAd(FloatAdBuilder builder) {
        activity = builder.activity;
        // Without params the banner spans the width at the bottom.
        layoutParams = builder.layoutParams != null ? builder.layoutParams
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    void load(GameAdBannerListener bannerListener) {
        listener = bannerListener;
        // Checked before anything is created, so a finishing or destroyed activity never gets a
        // view attached.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            notifyFailed(GameAdCodes.CODE_ACTIVITY_NULL, GameAdCodes.MSG_ACTIVITY_NULL);
            return;
        }
        String adUnitId = AdUnitIds.bannerAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            notifyFailed(GameAdCodes.CODE_NO_PLACE_ID, GameAdCodes.MSG_NO_PLACE_ID);
            return;
        }
        // Only the first load after construction or close() creates and attaches the view; later
        // calls reuse it and just request again.
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    loaded = true;
                    adView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    notifyFailed(loadAdError.getCode(), loadAdError.getMessage());
                }
            });
            // Hidden until onAdLoaded, so nothing shows in the slot while the first request is
            // pending or after it fails.
            adView.setVisibility(View.GONE);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView, layoutParams);
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void notifyFailed(int code, String message) {
        if (listener != null) {
            listener.onAdFailedToLoad(code, message);
        }
    }

    void show() {
        // Does nothing before a successful load or after close().
        if (loaded && adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    void close() {
        if (adView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
        adView.destroy();
        adView = null;
        loaded = false;
    }

    public static class FloatAdBuilder {
        private final Activity activity;
        private final ViewGroup.LayoutParams layoutParams;

        public FloatAdBuilder(Activity activity, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.layoutParams = layoutParams;
        }

        public FloatAd build() {
            return new FloatAd(this);
        }
    }
}

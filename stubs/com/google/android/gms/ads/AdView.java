/*
 * Stand-in for Google Mobile Ads' AdView (banner): an empty FrameLayout. loadAd answers "no fill" unless
 * AdsStandIn.setFill(true), in a main-looper post.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private volatile AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // The listener is read when the answer runs: destroy() drops it.
        AdsStandIn.answerLoad(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, error -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    /** Drops the listener, so a load still in flight reports nothing. */
    public void destroy() {
        adListener = null;
    }
}

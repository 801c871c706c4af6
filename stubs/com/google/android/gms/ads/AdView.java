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
        final boolean fill = AdsStandIn.isFill();
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdsStandIn.noFill());
                }
            }
        });
    }

    /** Drops the listener, so a load still in flight reports nothing. */
    public void destroy() {
        adListener = null;
    }
}

package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.FloatAdItem;

/**
 * Callbacks for user actions on one float ad, from click through open and close.
 */
public interface FloatAdInteractionReporter {

    void reportClicked(FloatAdItem floatAdItem);

    void reportClosed(FloatAdItem floatAdItem, boolean clickByUser);

    /**
     * Reports that opening the ad has started.
     */
    void reportOpened(FloatAdItem itemFloatAd);

    /**
     * Reports the result of opening the ad.
     */
    void reportOpenResult(FloatAdItem itemFloatAd, ApiResult<String> result);
}

package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.AdInfo;

/**
 * Callbacks for user actions on one float ad, from click through open and close.
 */
public interface FloatAdInteractionReporter {

    void reportClicked(AdInfo floatAdItem);

    void reportClosed(AdInfo floatAdItem, boolean clickByUser);

    /**
     * Reports that opening the ad has started.
     */
    void reportOpened(AdInfo itemFloatAd);

    /**
     * Reports the result of opening the ad.
     */
    void reportOpenResult(AdInfo itemFloatAd, ApiResult<String> result);
}

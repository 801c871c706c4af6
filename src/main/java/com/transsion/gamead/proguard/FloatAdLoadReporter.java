package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.FloatAdItem;

/**
 * Load and show stage events of a float ad.
 */
public interface FloatAdLoadReporter {

    void reportLoadStart();

    void reportShowResult(FloatAdItem floatAdItem, ApiResult<AdLoadPayload> result);

    void reportShowStart();

    void reportLoadResult(FloatAdItem itemFloatAd, ApiResult<AdLoadPayload> result);
}

/*
 * Callbacks for the float-ad load and show stages, each with a start call and a result call.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.AdInfo;

public interface FloatAdLoadReporter {

    void reportLoadStart();

    void reportShowResult(AdInfo floatAdItem, ApiResult<AdLoadPayload> result);

    void reportShowStart();

    void reportLoadResult(AdInfo itemFloatAd, ApiResult<AdLoadPayload> result);
}

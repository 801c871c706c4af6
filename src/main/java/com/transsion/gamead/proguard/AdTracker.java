package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.AdInfo;

/**
 * All float ad events in one observer type. The methods are declared again here because the
 * tracker fan-out registers observers only under interfaces that declare methods themselves.
 */
public interface AdTracker extends FloatAdLoadReporter, FloatAdInteractionReporter {

    @Override
    void reportLoadStart();

    @Override
    void reportShowStart();

    @Override
    void reportShowResult(AdInfo adInfo, ApiResult<AdLoadPayload> result);

    @Override
    void reportLoadResult(AdInfo adInfo, ApiResult<AdLoadPayload> result);

    @Override
    void reportClicked(AdInfo adInfo);

    @Override
    void reportClosed(AdInfo adInfo, boolean clickByUser);

    @Override
    void reportOpened(AdInfo adInfo);

    @Override
    void reportOpenResult(AdInfo adInfo, ApiResult<String> result);
}

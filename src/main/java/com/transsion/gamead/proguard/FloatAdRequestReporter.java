/*
 * Callbacks that bracket the float-ad request: a start call and its result.
 */
package com.transsion.gamead.proguard;

public interface FloatAdRequestReporter {
    void reportRequestResult(ApiResult<AdLoadPayload> result);

    void reportRequestStart();
}

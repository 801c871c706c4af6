/*
 * Builds each page request from the app key, the paging values and a code prefix cut from the SIM
 * operator, enqueues it over Retrofit, then tells the reporter a request started.
 * FloatAdResponseCallback stores a successful body in successful() and makes all decisions in
 * end(). That way, the AdInfoCache result and the reporter's result come from the same place.
 */
package com.transsion.gamead;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.bean.FloatAdInfoResponse;
import com.transsion.gamead.proguard.ApiResult;
import com.transsion.gamead.proguard.AdLoadPayload;
import com.transsion.gamead.proguard.FloatAdApi;
import com.transsion.gamead.proguard.FloatAdRequestReporter;
import com.transsion.gamecore.bean.CB;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Collections;

/**
 * Fetches one page of float ad entries, by offset and limit, for AdInfoCache from the server, keyed
 * by appKey.
 */
public class FloatAdLoader implements AdInfoCache.AdFetcher<AdInfo> {

    private final String appKey;
    private final FloatAdRequestReporter listener;

    public FloatAdLoader(String appKey, FloatAdRequestReporter listener) {
        this.appKey = appKey;
        this.listener = listener;
    }

    @Override
    public void fetch(final AdInfoCache.AdLoadCallback<AdInfo> resultCallback, int offset, int limit) {
        GameSDKUtils.LOG.d("run()-> start request float ad info.  appKey = " + appKey + " , offset = " + offset + " , size = " + limit);
        String operator = DeviceInfo.getSimOperator();
        /*mcc+mnc(5 or 6 digits)，只取前3位*/
        String mccMnc = "";
        // With no SIM operator, an empty string is sent as the code.
        if (!TextUtils.isEmpty(operator)) {
            mccMnc = operator.substring(0, 3);
        }
        // The start is reported after enqueue, so a reporter sees the start even though the reply
        // arrives asynchronously.
        RetrofitHelper.create(FloatAdApi.class).fetchFloatAds(appKey, offset, limit, mccMnc).enqueue(new FloatAdResponseCallback(resultCallback, limit, listener));
        if (listener != null) {
            listener.reportRequestStart();
        }
    }

    private static class FloatAdResponseCallback extends CB<FloatAdInfoResponse> {

        private final AdInfoCache.AdLoadCallback<AdInfo> resultCallback;
        private FloatAdInfoResponse response;
        /**
         * Set only when the call succeeded with a non-null body; end() uses it to choose between
         * the data path and the failure path.
         */
        private boolean hasResponse;
        private final FloatAdRequestReporter loadListener;
        private final int requestedSize;

        private FloatAdResponseCallback(AdInfoCache.AdLoadCallback<AdInfo> resultCallback, int requestSize, FloatAdRequestReporter loadListener) {
            this.resultCallback = resultCallback;
            this.loadListener = loadListener;
            this.requestedSize = requestSize;
        }

        @Override
        public void successful(boolean isSuc, int code, FloatAdInfoResponse result) {
            if (isSuc && result != null) {
                hasResponse = true;
                response = result;
                if (FloatAdController.DEBUG) {
                    Log.v("GameFloatAd", "successful()-> ad switch enable = " + (result.status == 1));
                }
            }
        }

        @Override
        public void end(int status, boolean isConnect) {
            if (FloatAdController.DEBUG) {
                Log.v("GameFloatAd", "end()-> status = " + status);
            }
            if (hasResponse) {
                GameSDKUtils.LOG.d("end()-> get float ad list.  status  = " + response.status + " , total = " + response.total + " , size = " + (response.list == null ? 0 : response.list.size()));
                FloatAdInfoResponse floatAdInfoResponse = response;
                int responseStatus = floatAdInfoResponse.status;

                boolean isSwitchEnable = responseStatus == 1;
                //列表数据为null等同于size为0处理
                int resultSize = floatAdInfoResponse.list == null ? 0 : floatAdInfoResponse.list.size();
                // Status 1 means enabled. The third argument is true when the page came back full:
                // a limit of 10 with 10 items gives true, and 7 items gives false.
                if (isSwitchEnable) {
                    resultCallback.onResult(responseStatus, floatAdInfoResponse.list, resultSize >= requestedSize);
                } else {
                    GameSDKUtils.LOG.e("Float AD is disable");
                    // When disabled, any list the server sent is dropped and an empty list with
                    // false is passed on.
                    resultCallback.onResult(responseStatus, Collections.<AdInfo>emptyList(), false);
                }
                if (loadListener != null) {
                    // The payload carries the switch state and the item count, with a null list
                    // counted as 0.
                    loadListener.reportRequestResult(new ApiResult<>(true, null, new AdLoadPayload(isSwitchEnable, resultSize)));
                }
            } else {
                // On failure the status and list are null and the flag is true.
                resultCallback.onResult(null, null, true);
                if (loadListener != null) {
                    loadListener.reportRequestResult(new ApiResult<>(false, "loadDataFail", null));
                }
            }
        }
    }
}

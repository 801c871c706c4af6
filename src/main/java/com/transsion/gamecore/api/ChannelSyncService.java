/*
 * Retrofit interface whose syncChannel posts a request body to the channel path and returns the
 * encrypted reply envelope.
 */
package com.transsion.gamecore.api;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;
import com.transsion.gamecore.httprequest.CoreUrls;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 同步渠道接口
 */
public interface ChannelSyncService {

    @POST(CoreUrls.CHANNEL)
    Call<EncryptResponseFormat> syncChannel(@Body RequestFormat body);
}

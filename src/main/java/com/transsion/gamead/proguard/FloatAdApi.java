/*
 * Retrofit declaration of the float-ad list GET; the returned Call sends appkey, offset and size
 * as query parameters and mcc as a header once executed or enqueued.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.FloatAdInfoResponse;
import com.transsion.gamecore.bean.ResponseFormat;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface FloatAdApi {

    /**
     * With the leading slash, Retrofit ignores any path on the base URL.
     */
    @GET("/game-sdk/api/ad/list")
    Call<ResponseFormat<FloatAdInfoResponse>> fetchFloatAds(@Query("appkey") String appkey,
                                                            @Query("offset") int offset,
                                                            @Query("size") int size,
                                                            @Header("X-Country-Mcc") String mcc);
}

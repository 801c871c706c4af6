/*
 * Retrofit interface whose login posts a request body to the login path and returns the encrypted
 * reply envelope.
 */
package com.transsion.gamecore.api;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;
import com.transsion.gamecore.httprequest.CoreUrls;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 登录接口
 */
public interface AccountSyncService {

    @POST(CoreUrls.LOGIN)
    Call<EncryptResponseFormat> login(@Body RequestFormat body);
}

package com.transsion.gamecore.httprequest;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 网络默认配置提供者
 */
public interface IConfig {

    /**
     * 默认的基础地址
     */
    String defaultBaseUrl();

    /**
     * 对okhttp进行配置
     */
    void okHttpClientOnBuild(OkHttpClient.Builder builder);

    /**
     * 对retrofit进行配置
     */
    void retrofitOnBuild(Retrofit.Builder builder);
}

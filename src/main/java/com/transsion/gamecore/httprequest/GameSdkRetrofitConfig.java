/*
 * Supplies the SDK's OkHttp and Retrofit setup: 20-second connect and read timeouts, the shared
 * header interceptor followed by any registered interceptors, Retrofit callbacks run on the
 * initializer's executor, and the base URL from HostEnv.
 */
package com.transsion.gamecore.httprequest;

import com.transsion.gamecore.GameCoreInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * retrofit配置
 */
public class GameSdkRetrofitConfig implements IConfig {

    /**
     * Guarded by the class lock in both addInterceptor and okHttpClientOnBuild. Only interceptors
     * added before a builder is configured reach that client.
     */
    private static List<Interceptor> interceptors = new ArrayList<>();

    public static synchronized void addInterceptor(Interceptor interceptor) {
        if (interceptors != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public void okHttpClientOnBuild(OkHttpClient.Builder builder) {
        builder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(HeaderDynamicInterceptor.getInstance());
        synchronized (GameSdkRetrofitConfig.class) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Each build stores the package name in the shared header map, replacing any earlier value
        // under this name.
        HeaderDynamicInterceptor.add("X-PackageName", GameCoreInitializer.getApp().getPackageName());
    }

    @Override
    public void retrofitOnBuild(Retrofit.Builder builder) {
        builder.callbackExecutor(GameCoreInitializer.get().executor);
    }

    @Override
    public String defaultBaseUrl() {
        return HostEnv.getHost();
    }
}

/*
 * Builds Retrofit clients per base URL and caches them, keeping a separate cache for clients whose
 * OkHttp client logs full request and response bodies. The create overloads turn an annotated
 * interface into a service. create(Class, String) decides on logging from Android log tags: the
 * "OkHttp" tag turns it on, and unless "LogAll" is also loggable, logging is narrowed to a tag
 * built from the interface's request path. getRetrofit uses the config's default base URL when
 * none is given. It builds a client on first use and reuses it for later calls with the same URL
 * and logging flag.
 */
package com.transsion.gamecore.httprequest;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Method;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public final class RetrofitHelper {
    /**
     * Created once by getConfig under double-checked locking; volatile so other threads see the
     * finished reference.
     */
    private static volatile GameSdkRetrofitConfig config;

    /**
     * Non-logging clients keyed by the resolved base URL; every read and write locks on this map
     * itself.
     */
    private static final SimpleArrayMap<String/*base url*/, Retrofit> retrofits = new SimpleArrayMap<>(4);

    /**
     * Logging clients, allocated only on the first debug request; unlike retrofits, guarded by the
     * class lock.
     */
    private static volatile SimpleArrayMap<String/*base url*/, Retrofit> loggingRetrofits;

    /**
     * Step order matters: okHttpClientOnBuild runs before the body logger is added, so the logger
     * follows the config's interceptors, and baseUrl is set after retrofitOnBuild, so the given
     * URL replaces any the config set.
     */
    private static Retrofit buildRetrofit(GameSdkRetrofitConfig config, String baseUrl, boolean canDebug) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactory.create());

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (config != null) {
            config.okHttpClientOnBuild(clientBuilder);
        }
        if (canDebug) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(interceptor);
        }
        builder.client(clientBuilder.build());

        if (config != null) {
            config.retrofitOnBuild(builder);
        }
        builder.baseUrl(baseUrl);
        return builder.build();
    }

    /**
     * Null base URL means the default one, with logging chosen from log tags.
     */
    public static <T> T create(Class<T> cls) {
        return create(cls, null);
    }

    /**
     * Skips the log-tag check, so debug alone picks the logging or plain cached client for the
     * default URL.
     */
    public static <T> T create(Class<T> cls, boolean debug) {
        return getRetrofit(null, debug).create(cls);
    }

    public static <T> T create(Class<T> cls, String baseUrl) {
        boolean isOkHttpLoggable = Log.isLoggable("OkHttp", Log.DEBUG);
        boolean debug = isOkHttpLoggable;
        //未开启全部日志时，只按接口名开启日志
        if (isOkHttpLoggable && !Log.isLoggable("LogAll", Log.DEBUG)) {
            debug = false;
            String apiName = null;
            String reqPath = null;

            //遍历接口列表
            final Method[] methods = cls.getDeclaredMethods();
            for (Method method : methods) {
                GET get = method.getAnnotation(GET.class);
                if (get != null) {
                    reqPath = get.value();
                    break;
                }
                POST post = method.getAnnotation(POST.class);
                if (post != null) {
                    reqPath = post.value();
                    break;
                }
                PUT put = method.getAnnotation(PUT.class);
                if (put != null) {
                    reqPath = put.value();
                    break;
                }
                DELETE delete = method.getAnnotation(DELETE.class);
                if (delete != null) {
                    reqPath = delete.value();
                    break;
                }
            }

            // With no annotated method or an empty path, debug stays false even though "OkHttp" is
            // loggable.
            if (!TextUtils.isEmpty(reqPath)) {
                //拿到URL最后两段
                String[] tagValues = reqPath.split("/");
                String lastApiName = null;
                // Scans from the end and skips empty segments: "/api/v1/user/info/" splits to "",
                // "api", "v1", "user", "info", "" and yields lastApiName "info", then apiName
                // "user".
                for (int i = tagValues.length - 1; i >= 0; i--) {
                    String tag = tagValues[i];
                    if (tag == null) {
                        continue;
                    }
                    tag = tag.trim();
                    if (tag.length() <= 0) {
                        continue;
                    }
                    if (lastApiName == null) {
                        lastApiName = tag;
                    } else {
                        apiName = tag;
                        break;
                    }
                }
                // The tag is the last two segments joined, "userinfo" in the example; a
                // one-segment path like "login" uses that segment alone.
                if (lastApiName != null) {
                    if (apiName == null) {
                        apiName = lastApiName;
                    } else {
                        apiName += lastApiName;
                    }
                }

                if (apiName != null) {
                    debug = Log.isLoggable(apiName, Log.DEBUG);
                }
            }
        }

        return getRetrofit(baseUrl, debug).create(cls);
    }

    private static GameSdkRetrofitConfig getConfig() {
        if (config == null) {
            synchronized (RetrofitHelper.class) {
                if (config == null) {
                    config = new GameSdkRetrofitConfig();
                }
            }
        }
        return config;
    }

    public static Retrofit getRetrofit(String baseUrl) {
        return getRetrofit(baseUrl, false);
    }

    public static Retrofit getRetrofit(String baseUrl, boolean canDebug) {
        // A null or empty URL falls back to the config default, and an empty default throws
        // NullPointerException naming the config class.
        if (TextUtils.isEmpty(baseUrl)) {
            GameSdkRetrofitConfig config = getConfig();
            String defaultBaseUrl = config.defaultBaseUrl();
            if (TextUtils.isEmpty(defaultBaseUrl)) {
                throw new NullPointerException(config.getClass().getName() + " Class Method " + "defaultBaseUrl return empty value");
            }
            baseUrl = defaultBaseUrl;
        }
        if (canDebug) {
            GameSdkRetrofitConfig config = getConfig();
            // Reads the volatile field once so the null check, the lazy creation and the later
            // lookups all use the same map.
            SimpleArrayMap<String, Retrofit> tmpLoggingRetrofits = loggingRetrofits;
            if (tmpLoggingRetrofits == null) {
                synchronized (RetrofitHelper.class) {
                    tmpLoggingRetrofits = loggingRetrofits;
                    if (tmpLoggingRetrofits == null) {
                        loggingRetrofits = tmpLoggingRetrofits = new SimpleArrayMap<>(4);
                    }
                }
            }

            Retrofit retrofit;
            synchronized (RetrofitHelper.class) {
                retrofit = tmpLoggingRetrofits.get(baseUrl);
            }

            // The client is built outside the lock, so a slow build does not hold up other callers
            // of this class lock.
            if (retrofit == null) {
                retrofit = buildRetrofit(config, baseUrl, true);
                synchronized (RetrofitHelper.class) {
                    tmpLoggingRetrofits.put(baseUrl, retrofit);
                }
            }
            return retrofit;
        } else {
            GameSdkRetrofitConfig config = getConfig();
            SimpleArrayMap<String, Retrofit> tmpRetrofits = retrofits;
            Retrofit retrofit;
            // Plain clients lock on the map, not the class, so they do not contend with config or
            // logging-cache access.
            synchronized (tmpRetrofits) {
                retrofit = tmpRetrofits.get(baseUrl);
            }
            if (retrofit == null) {
                retrofit = buildRetrofit(config, baseUrl, false);
                synchronized (tmpRetrofits) {
                    tmpRetrofits.put(baseUrl, retrofit);
                }
            }
            return retrofit;
        }
    }
}

/*
 * Keeps one process-wide map of header names and values and adds each entry to every request
 * passing through. add may be called at any time and writes under the write lock. intercept copies
 * the entries under the read lock, so a request sees the map as it stood when it reached this
 * interceptor.
 */
package com.transsion.gamecore.httprequest;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义请求头拦截器
 */
public class HeaderDynamicInterceptor implements Interceptor {

    private static volatile HeaderDynamicInterceptor instance;
    /**
     * Keyed by header name, so add with an existing name replaces the value and returns the old
     * one, or null if there was none.
     */
    private final SimpleArrayMap<String, String> headers = new ArrayMap<>();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

    public static String  add(String key, String value) {
        HeaderDynamicInterceptor headerDynamicInterceptor = getInstance();
        headerDynamicInterceptor.writeLock.lock();
        String previous = headerDynamicInterceptor.headers.put(key, value);
        headerDynamicInterceptor.writeLock.unlock();
        return previous;
    }

    private HeaderDynamicInterceptor() {
    }

    /**
     * 双层检测单例
     */
    static HeaderDynamicInterceptor getInstance() {
        // The first check skips the lock once the instance exists; volatile lets the second check
        // see another thread's write.
        if (instance == null) {
            synchronized (HeaderDynamicInterceptor.class) {
                if (instance == null) {
                    instance = new HeaderDynamicInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 获取原始请求
        Request request = chain.request();
        // 通过add()可实时更改请求中的头内容
        Request.Builder newBuilder = null;
        readLock.lock();
        try {
            // With an empty map the original request goes on unchanged and no builder is made.
            int size = headers.size();
            if (size > 0) {
                String headerKey;
                newBuilder = request.newBuilder();
                for (int i = 0; i < size; i++) {
                    headerKey = headers.keyAt(i);
                    // addHeader appends, so a header of the same name already on the request is
                    // kept next to this one. A value it rejects throws, and the lock is still freed.
                    newBuilder.addHeader(headerKey, headers.valueAt(i));
                }
            }
        } finally {
            readLock.unlock();
        }
        // 将请求内容继续让后置拦截器或后续任务执行
        return chain.proceed(newBuilder == null ? request : newBuilder.build());
    }
}

package com.transsion.gamecore.httprequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 钩子拦截器，通过RealCall#call()的getResponseWithInterceptorChain()始终执行最后一位拦截，
 * 通过标记chain实现先执行插入外部自定义的所有拦截器，
 * 并保证使用的是自定义拦截器后的原拦截器的各个属性
 */
public class HookInterceptor implements Interceptor {

    private static volatile HookInterceptor instance;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final Object lock = new Object();

    private HookInterceptor() {
    }

    /**
     * 双层检测单例，并添加拦截器
     */
    public static void addInterceptor(Interceptor interceptor) {
        // A null interceptor still creates the instance but is not added to the list.
        HookInterceptor instance = HookInterceptor.instance;
        if (instance == null) {
            synchronized (HookInterceptor.class) {
                instance = HookInterceptor.instance;
                if (instance == null) {
                    instance = new HookInterceptor();
                    HookInterceptor.instance = instance;
                }
            }
        }
        if (interceptor != null) {
            synchronized (instance.lock) {
                instance.interceptors.add(interceptor);
            }
        }
    }

    /**
     * Set only while the inserted interceptors of this thread's request run. The next call into
     * this instance on that thread then resumes the saved outer chain.
     */
    private final ThreadLocal<Chain> chain = new ThreadLocal<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Clearing the mark first lets the following outer request start the inserted list again.
        Chain lastChain = this.chain.get();
        if (lastChain != null) {
            this.chain.remove();
            // 自定义拦截器链执行完后回到原chain继续，带上自定义拦截器改过的请求
            return lastChain.proceed(chain.request());
        }
        this.chain.set(chain);
        if (chain instanceof RealInterceptorChain) {
            List<Interceptor> interceptors;
            synchronized (lock) {
                if (this.interceptors.size() > 0) {
                    // Snapshot taken under the lock, so interceptors added mid-request don't
                    // change this chain. This hook ends it, so the last proceed comes back here.
                    interceptors = new ArrayList<>(this.interceptors);
                    interceptors.add(this);
                } else {
                    interceptors = Collections.emptyList();
                }
            }
            if (interceptors.size() > 0) {
                RealInterceptorChain realChain = (RealInterceptorChain) chain;
                // The nested chain starts at index 0 of the added interceptors. It reuses the
                // outer call's transmitter, exchange, call and timeouts.
                try {
                    return new RealInterceptorChain(interceptors, realChain.transmitter(), realChain.exchange(), 0, realChain.request(),
                            realChain.call(), realChain.connectTimeoutMillis(), realChain.readTimeoutMillis(), realChain.writeTimeoutMillis()).proceed(chain.request());
                } finally {
                    // An inserted interceptor that throws or answers without proceeding leaves no
                    // mark for the next request on this thread.
                    this.chain.remove();
                }
            }
        }
        // Nothing inserted: clear the mark and pass straight through.
        this.chain.remove();
        return chain.proceed(chain.request());
    }
}

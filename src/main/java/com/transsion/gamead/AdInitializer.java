/*
 * Holds the process-wide ad settings, built once through the nested Builder and published by init.
 * The private constructor fills in defaults for any executor, main handler or test device list
 * left unset. init keeps only the first instance, then sets up GameCoreInitializer with the same
 * settings, registers the ad version, and on the executor adds a float-ad tracker observer and
 * requests account info. get throws until init has run. The unit-id and app-key getters read from
 * GameCoreInitializer, so they also depend on init having run.
 */
package com.transsion.gamead;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.gamead.proguard.FloatAdTracker;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.account.AccountHelper;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerHelper;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class AdInitializer {

    /**
     * Volatile so the unlocked null checks in get and init see an instance published inside the
     * lock.
     */
    private static volatile AdInitializer instance;

    public final Application application;
    public final Executor executor;
    public final boolean debuggable;
    public final Handler mainHandler;
    public final List<String> testDeviceIds;
    public final String env;
    public final String subId;
    public final boolean totalSwitch;

    public static class Builder {
        private final Application application;
        private Executor executor;
        private Handler mainHandler;
        private boolean debuggable;
        private List<String> testDeviceIds;
        /**
         * Defaults to "release", so env is never empty unless setEnv supplies null or an empty
         * string.
         */
        private String env = "release";
        private String subId;
        private boolean totalSwitch = true;

        public Builder(Application application) {
            this.application = Objects.requireNonNull(application);
        }

        public AdInitializer build() {
            return new AdInitializer(this);
        }

        /**
         * 设置环境
         * @param debuggable 是否是debug版本
         * @return 当前 {@link Builder}
         */
        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            // env starts as "release", so debuggable switches it to "test" only after setEnv has
            // cleared it. For example, setEnv("").setDebuggable(true) gives "test", while
            // setDebuggable(true) alone keeps "release". setDebuggable(true).setEnv("") ends with
            // an empty env.
            if (debuggable && TextUtils.isEmpty(env)) {
                env = "test";
            }
            return this;
        }

        /**
         * 设置环境
         * @param env 如 debug, test, release 等
         * @return 当前 {@link Builder}
         */
        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        /**
         *
         * @param executor 用于做业务处理使用的线程池
         * @return 当前 {@link Builder}
         */
        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        /**
         *
         * @param handler 主线程Handler
         * @return 当前 {@link Builder}
         */
        public Builder setMainThreadHandler(Handler handler) {
            // Null is allowed and leads the constructor to create a main-looper handler. A handler
            // on any other looper is rejected at once.
            if (handler != null && handler.getLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("handler looper not main looper");
            }
            this.mainHandler = handler;
            return this;
        }

        public Builder setSubId(String subId) {
            this.subId = subId;
            return this;
        }

        /**
         *
         * @param testDeviceIds 测试设备ID
         * @return 当前 {@link Builder}
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public Builder setTotalSwitch(boolean totalSwitch) {
            this.totalSwitch = totalSwitch;
            return this;
        }
    }

    private AdInitializer(Builder b) {
        application = b.application;
        subId = b.subId;
        if (b.executor == null) {
            // With no executor set, background work goes to AsyncTask's shared thread pool.
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
        } else {
            executor = b.executor;
        }
        totalSwitch = b.totalSwitch;
        if (b.mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        } else {
            mainHandler = b.mainHandler;
        }
        debuggable = b.debuggable;
        env = b.env;
        // Null or empty becomes the shared immutable empty list. Otherwise the list is wrapped
        // read-only, so later changes to the caller's list still show through.
        if (b.testDeviceIds == null || b.testDeviceIds.isEmpty()) {
            testDeviceIds = Collections.emptyList();
        } else {
            testDeviceIds = Collections.unmodifiableList(b.testDeviceIds);
        }
    }

    public static AdInitializer get() {
        if (instance == null) {
            throw new NullPointerException("init first");
        }
        return instance;
    }

    public static void init(Builder builder) {
        // A second init is ignored, even with different settings. The builder is built before the
        // lock, so if two calls race, the instance built by the losing call is thrown away.
        if (instance != null) {
            return;
        }
        AdInitializer in = builder.build();
        synchronized (AdInitializer.class) {
            if (instance != null) {
                return;
            }
            // Assigned before GameCoreInitializer.init runs, so get already returns this instance
            // during the rest of the setup.
            instance = in;
            //初始化配置
            GameCoreInitializer.init(new GameCoreInitializer.Builder(in.application)
                    .setMainThreadHandler(in.mainHandler)
                    .setExecutor(in.executor)
                    .setEnv(in.env)
                    .setDebuggable(in.debuggable)
                    .setSubId(in.subId)
            );
            AdVersionHelper.registerAdVersion(in.application);
            // Registering the tracker observer and looking up the account run on the configured
            // executor, not on the calling thread.
            in.executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackerHelper.addObserver(new FloatAdTracker());
                    AccountHelper.getAccountInfo(TrackerHelper.getTracker(TrackerAccount.class));
                }
            });
        }
    }

    /**
     * Reads from GameCoreInitializer, which init sets up; calling this before init depends on
     * GameCoreInitializer.get.
     */
    String getBannerUnitId() {
        return GameCoreInitializer.get().bannerUnitId;
    }

    String getInterstitialUnitId() {
        return GameCoreInitializer.get().interstitialUnitId;
    }

    String getRewardId() {
        return GameCoreInitializer.get().rewardId;
    }

    String getAppKey() {
        return GameCoreInitializer.get().appKey;
    }
}

/*
 * Process-wide SDK configuration singleton. init builds an instance from a Builder and publishes
 * it under a class lock. It then synchronously resolves the channel and reads the appkey and ad
 * unit ids from an asset JSON, and finally queues tracker, network-state and account setup on the
 * executor. get() and getApp() throw until init has published the instance. Because the instance
 * is published before initChannelData fills appKey and the unit ids, another thread reading them
 * during init may still see the defaults.
 */
package com.transsion.gamecore;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.game.datastore.DataInitializer;
import com.transsion.gamecore.account.AccountHelper;
import com.transsion.gamecore.bean.AccountInfo;
import com.transsion.gamecore.channel.ChannelHelper;
import com.transsion.gamecore.httprequest.AccountDigestLog;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.statistics.GameCoreStatTracker;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.GameSDKUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameCoreInitializer {
    public final String subId;
    /**
     * Kept only when the manifest lookup throws NameNotFoundException or the manifest declares no
     * meta-data; otherwise a stored or meta-data channel replaces it.
     */
    public String channel = "aha";

    /**
     * Filled by initChannelData from the asset config; stays null if the read fails before the
     * appkey line.
     */
    public String appKey;
    /**
     * The unit ids start as "" so they stay non-null when no config channel entry matches or the
     * config cannot be read.
     */
    public String bannerUnitId = "";
    public String interstitialUnitId = "";
    public String rewardId = "";
    public final boolean debuggable;
    /**
     * Must be non-null, since initChannelData calls env.equals; exactly "release" selects the
     * "online" block and anything else selects the "test" block.
     */
    public final String env;

    public final Application application;
    public final Executor executor;
    public final Handler mainThreadHandler;

    /**
     * volatile so that the unlocked null checks in get() and init see the instance written inside
     * the synchronized block.
     */
    private static volatile GameCoreInitializer instance;

    private GameCoreInitializer(Builder builder) {
        this.application = builder.application;
        Executor executor = builder.executor;
        // Defaults to AsyncTask's shared thread pool, so the queued init tasks can run in
        // parallel.
        this.executor = executor == null ? AsyncTask.THREAD_POOL_EXECUTOR : executor;
        Handler handler = builder.handler;
        this.mainThreadHandler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
        this.debuggable = builder.debuggable;
        this.subId = builder.subId;
        this.env = builder.env;
    }

    public static Application getApp() {
        return get().application;
    }

    public static GameCoreInitializer get() {
        if (instance == null) {
            throw new NullPointerException("not init");
        }
        return instance;
    }

    public static void init(Builder builder) {
        // Unlocked fast path; the same check is repeated inside the lock so that racing callers
        // publish only one instance.
        if (instance != null) {
            return; // once init
        }
        GameCoreInitializer initializer = builder.build();
        GameSDKUtils.LOG.getBuilder().setLogSwitch(initializer.debuggable);
        GameSDKUtils.LOG.i("GameCoreInitializer");
        synchronized (GameCoreInitializer.class) {
            if (instance != null) {
                return; // once init
            }
            // Must precede initChannelData, which reads and writes through the static instance
            // rather than a parameter.
            instance = initializer;
            DataInitializer.init(new DataInitializer.Builder(initializer.application));
            initChannelData();
            // Runs off the calling thread; init returns without waiting for this work.
            initializer.executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackerHelper.addObserver(new GameCoreStatTracker());

                    NetStateSync.init();

                    Pair<AccountInfo, byte[]> accountDigest = AccountHelper.getAccountDigest(TrackerHelper.getTracker(TrackerAccount.class));
                    // The channel is fetched only when a uid exists. It is queued as a separate
                    // task rather than run inline ahead of AccountDigestLog.logSize.
                    if (!TextUtils.isEmpty(AccountHelper.getAccountInfo().uid)) {
                        initializer.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ChannelHelper.getChannel(TrackerHelper.getTracker(TrackerChannel.class));
                            }
                        });
                    }
                    AccountDigestLog.logSize(initializer.application, accountDigest.second);
                }
            });
        }
    }

    /**
     * Needs a published instance and fails on the null one otherwise. The channel comes from
     * ChannelHelper's stored value, or else from the manifest meta-data "game_channel". It is then
     * registered with AthenaAnalytics before the asset config is read.
     */
    public static void initChannelData() {
        String local = ChannelHelper.getChannel();
        if (TextUtils.isEmpty(local)) {
            try {
                ApplicationInfo appInfo = instance.application.getPackageManager().getApplicationInfo(instance.application.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    // Bundle.getString returns null when the meta-data lacks "game_channel", and
                    // that null replaces "aha".
                    instance.channel = appInfo.metaData.getString("game_channel");
                }
                GameSDKUtils.LOG.i("default channel is " + instance.channel);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            instance.channel = local;
        }
        // Reached on every path, including after NameNotFoundException.
        AthenaAnalytics.setAccount((short) 0, instance.channel);

        InputStream is = null;
        try {
            is = instance.application.getAssets().open("game_sdk_config.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray;
            // Only the exact value "release" reads the per-channel "online" block; any other env
            // reads the flat "test" block, where the channel plays no part.
            if (instance.env.equals("release")) {
                jsonObject = jsonObject.getJSONObject("online");
                instance.appKey = jsonObject.getString("appkey");
                jsonArray = jsonObject.getJSONArray("channel");
                // Takes the first entry whose name equals the channel. For example, channel "aha"
                // with entries "x" then "aha" matches at index 1; with no match the unit ids stay
                // "".
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject channelEntry = jsonArray.getJSONObject(i);
                    if (channelEntry.getString("name").equals(instance.channel)) {
                        instance.bannerUnitId = channelEntry.getString("BannerUnitId");
                        instance.interstitialUnitId = channelEntry.getString("InterstitialUnitId");
                        instance.rewardId = channelEntry.getString("RewardUnitId");
                        break;
                    }
                }
                // A missing appkey would already have thrown in getString, so reaching this log
                // takes a present but empty appkey.
                if (TextUtils.isEmpty(instance.appKey)) {
                    Log.e("GameCore", "can not find channel data!!");
                }
            } else {
                jsonObject = jsonObject.getJSONObject("test");
                instance.appKey = jsonObject.getString("appkey");
                instance.bannerUnitId = jsonObject.getString("BannerUnitId");
                instance.interstitialUnitId = jsonObject.getString("InterstitialUnitId");
                instance.rewardId = jsonObject.getString("RewardUnitId");
            }
            GameSDKUtils.LOG.i("AppKey is " + instance.appKey);
            GameSDKUtils.LOG.i("MCC MNC is " + DeviceInfo.getSimOperator());

            GameSDKUtils.LOG.i("Test mode is " + instance.debuggable);
        } catch (IOException | JSONException e) {
            // Failures are only logged, and fields set before the failing step remain. For
            // example, an appkey read before a missing "channel" array leaves appKey set and the
            // unit ids "".
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close inside try.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static class Builder {

        private final Application application;
        private Executor executor;
        private Handler handler;
        private boolean debuggable;
        private String subId;
        public String env;

        public Builder(Application app) {
            Objects.requireNonNull(app);
            application = app;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setMainThreadHandler(Handler handler) {
            // null is accepted and later replaced by a main-looper handler.
            if (handler != null && handler.getLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("handler looper not main looper");
            }
            this.handler = handler;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setSubId(String subId) {
            this.subId = subId;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public GameCoreInitializer build() {
            return new GameCoreInitializer(this);
        }
    }
}

/*
 * Collects event fields in a builder and sends them as one tracked event through a lazily created
 * analytics singleton. A caller starts with sendEvent, adds key/value pairs and flag requests,
 * then calls submit. submitEvent picks the thread, and sendEventInternal lets each registered
 * default handler inject into the builder. It then adds the fields the flags ask for and passes
 * the data to the analytics instance. The handler set is shared across threads and guarded by a
 * read/write lock.
 */
package com.transsion.gamecore.statistics;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.game.analytics.Constants;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.account.AccountHelper;
import com.transsion.gamecore.bean.AccountInfo;
import com.transsion.gamecore.netstate.NetStateSync;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AthenaHelper {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AthenaHelper instance;

    /**
     * The first caller builds the instance, which also initializes the analytics library; later
     * calls return the same object.
     */
    private static AthenaHelper getInstance() {
        if (instance == null) {
            synchronized (AthenaHelper.class) {
                if (instance == null) {
                    instance = new AthenaHelper();
                }
            }
        }
        return instance;
    }

    private final int appId;
    private final AthenaAnalytics analytics;

    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
    private final ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
    /**
     * Handlers injected into every event before it is sent; being a set, adding the same handler
     * twice keeps one entry.
     */
    private final ArraySet<EventDefaultHandler> defaultHandlers = new ArraySet<>(2);

    /**
     * Reads the application and channel from GameCoreInitializer, so that must be set up before
     * the first event is submitted.
     */
    private AthenaHelper() {
        Application app = GameCoreInitializer.getApp();
        GameCoreInitializer initializer = GameCoreInitializer.get();
        int appId = Constants.APPID;
        //初始化athena
        AthenaAnalytics.init(app, initializer.channel, appId, false, false);
        AthenaAnalytics.setTest(false);
        // The same appId is kept so track() reports to the instance fetched here.
        this.analytics = AthenaAnalytics.getInstance(appId);
        this.appId = appId;
    }

    /**
     * Only creates a builder; nothing is sent until its submit() is called.
     */
    public static DataBuild sendEvent(String eventName) {
        return new DataBuild(eventName);
    }

    /**
     * The mask 1|8|16|32 = 57 covers uid, aid, uuid and w0. For flags = 1|4 = 5 (uid plus net), 5
     * & 57 = 1, so on the main thread the send goes to the executor. For flags = 2|4|64 = 70, 70 &
     * 57 = 0, so it runs on the calling thread.
     */
    static void submitEvent(AthenaHelper helper, String eventName, DataBuild build) {
        // account info lookups (uid, aid, uuid, w0) are moved off the main thread
        if ((build.flags & (1 | 1 << 3 | 1 << 4 | 1 << 5)) != 0 && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            GameCoreInitializer.get().executor.execute(() -> {
                helper.sendEventInternal(eventName, build);
            });
        } else {
            helper.sendEventInternal(eventName, build);
        }
    }

    /**
     * A null handler is ignored; the write lock keeps the add from overlapping a send that is
     * iterating the set.
     */
    public static void addDefaultHandler(EventDefaultHandler handler) {
        AthenaHelper helper = getInstance();
        if (handler != null) {
            helper.writeLock.lock();
            helper.defaultHandlers.add(handler);
            helper.writeLock.unlock();
        }
    }

    /**
     * Default handlers run first, then the flag-driven fields are appended, then the event is
     * tracked. The thread was already chosen from the flags before the handlers ran.
     */
    final void sendEventInternal(String eventName, DataBuild build) {
        this.readLock.lock();
        final int count = this.defaultHandlers.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                EventDefaultHandler handler = this.defaultHandlers.valueAt(i);
                if (handler != null) {
                    handler.inject(build);
                }
            }
        }
        this.readLock.unlock();


        if ((build.flags & 1 << 1) != 0) {
            build.add("app_key", GameCoreInitializer.get().appKey);
        }

        if ((build.flags & 1 << 6) != 0) {
            String subId = GameCoreInitializer.get().subId;
            if (!TextUtils.isEmpty(subId)) {
                build.add("sub_id", subId);
            }
        }

        if ((build.flags & 1 << 2) != 0) {
            build.add("net", NetStateSync.getNetGeneralName());
        }

        // The account info is fetched at most once and reused for the aid, uuid, uid and w0 fields
        // below.
        AccountInfo accountInfo = null;
        if ((build.flags & 1 << 3) != 0) {
            accountInfo = AccountHelper.getAccountInfo(null);
            // Each account field is added only when non-empty, so an unset value leaves its key
            // out.
            if (!TextUtils.isEmpty(accountInfo.androidId)) {
                build.add("aid", accountInfo.androidId);
            }
        }

        if ((build.flags & 1 << 4) != 0) {
            if (accountInfo == null) {
                accountInfo = AccountHelper.getAccountInfo(null);
            }
            if (!TextUtils.isEmpty(accountInfo.uuid)) {
                build.add("uuid", accountInfo.uuid);
            }
        }

        if ((build.flags & 1) != 0) {
            if (accountInfo == null) {
                accountInfo = AccountHelper.getAccountInfo(null);
            }
            if (!TextUtils.isEmpty(accountInfo.uid)) {
                build.add("uid", accountInfo.uid);
            }
        }

        if ((build.flags & 1 << 5) != 0) {
            if (accountInfo == null) {
                accountInfo = AccountHelper.getAccountInfo(null);
            }
            if (!TextUtils.isEmpty(accountInfo.wlan0)) {
                build.add("w0", accountInfo.wlan0);
            }
        }


        TrackData trackData = build.trackData;
        // Only the costly dump of the track data is gated on the AthenaLog debug level.
        Log.d("AthenaLog", "sendEventInternal()-> TEST = false , Loggable = " + Log.isLoggable("AthenaLog", Log.DEBUG));
        if (Log.isLoggable("AthenaLog", Log.DEBUG)) {
            Log.d("AthenaLog", "sendEvent()-> eventName = " + eventName + " , trackData = " + trackData.a());
        }
        this.analytics.track(eventName, trackData, this.appId);
    }

    /**
     * Wraps one TrackData and a bit set of extra fields to fill in at send time; each adder
     * returns this for chaining.
     */
    public static class DataBuild {
        private final String eventName;
        private final TrackData trackData;

        /**
         * Bits: 1 uid, 1<<1 app key, 1<<2 net, 1<<3 android id, 1<<4 uuid, 1<<5 w0, 1<<6 sub id.
         */
        private int flags;

        public DataBuild(String eventName) {
            this.trackData = new TrackData();
            this.eventName = eventName;
        }

        public DataBuild add(String key, double value) {
            this.trackData.add(key, value);
            return this;
        }

        public DataBuild add(String key, int value) {
            this.trackData.add(key, value);
            return this;
        }

        public DataBuild add(String key, long value) {
            this.trackData.add(key, value);
            return this;
        }

        public DataBuild add(String key, Bundle value) {
            this.trackData.add(key, value);
            return this;
        }

        public DataBuild add(String key, Number value) {
            this.trackData.add(key, value);
            return this;
        }

        public DataBuild add(String key, String value) {
            this.trackData.add(key, value);
            return this;
        }

        public DataBuild add(String key, List<Bundle> value) {
            this.trackData.add(key, value);
            return this;
        }

        public DataBuild add(String key, boolean value) {
            this.trackData.add(key, value);
            return this;
        }

        /**
         * Flag setters only record a request; the value itself is looked up in sendEventInternal,
         * and setting a bit twice has no further effect.
         */
        public DataBuild addUId() {
            this.flags |= 1;
            return this;
        }

        public DataBuild addNet() {
            this.flags |= 1 << 2;
            return this;
        }

        public DataBuild addAppKey() {
            this.flags |= 1 << 1;
            return this;
        }

        public DataBuild addWlan0() {
            this.flags |= 1 << 5;
            return this;
        }

        public DataBuild addAndroidId() {
            this.flags |= 1 << 3;
            return this;
        }

        public DataBuild addUUID() {
            this.flags |= 1 << 4;
            return this;
        }

        public DataBuild addSubId() {
            this.flags |= 1 << 6;
            return this;
        }

        /**
         * Sends through the shared helper, creating it on first use.
         */
        public void submit() {
            AthenaHelper helper = AthenaHelper.getInstance();
            AthenaHelper.submitEvent(helper, this.eventName, this);
        }
    }
}

/*
 * Stand-in for the analytics SDK (small working replacement): events are written to the local
 * event store (athena.db) at once, on the caller's thread. There is no upload.
 */
package com.transsion.ga;

import android.content.Context;

import com.transsion.athena.data.EventRecord;
import com.transsion.athena.data.TrackData;
import com.transsion.athena.data.storage.EventDataStore;
import com.transsion.core.CoreUtil;

import java.util.HashMap;
import java.util.Map;

import athena.lib.core.log.LogUtil;

public class AthenaAnalytics {

    private static final Map<Integer, AthenaAnalytics> instances = new HashMap<>();
    private static String channel;
    private static boolean test;
    private static volatile String accountId;
    private static EventDataStore store;
    private static Context storeContext;

    private final int appId;

    private AthenaAnalytics(int appId) {
        this.appId = appId;
    }

    /**
     * Safe to call more than once: the app's instance is made only the first time.
     */
    public static synchronized void init(Context ctx, String channel, int appId, boolean test, boolean flag) {
        CoreUtil.init(ctx);
        AthenaAnalytics.channel = channel;
        AthenaAnalytics.test = test;
        getInstance(appId);
    }

    public static void setTest(boolean test) {
        AthenaAnalytics.test = test;
    }

    /**
     * Later events carry id as their role id.
     */
    public static void setAccount(short type, String id) {
        accountId = id;
    }

    public static synchronized AthenaAnalytics getInstance(int appId) {
        AthenaAnalytics instance = instances.get(appId);
        if (instance == null) {
            instance = new AthenaAnalytics(appId);
            instances.put(appId, instance);
        }
        return instance;
    }

    public void track(String eventName, TrackData data, int appId) {
        record(appId, eventName, data.a());
    }

    /**
     * Stores one event and returns its row id (0 when the store failed).
     */
    public static synchronized int record(long appId, String tid, String json) {
        EventRecord rec = new EventRecord(appId, tid, 0, json, System.currentTimeMillis());
        rec.roleId = accountId;
        int id = store().insertEvent(rec);
        LogUtil.LOG.d("record " + appId + " " + tid + " " + json + " -> " + id);
        return id;
    }

    /**
     * One store per application context.
     */
    private static EventDataStore store() {
        Context context = CoreUtil.getContext();
        if (store == null || storeContext != context) {
            store = new EventDataStore();
            storeContext = context;
        }
        return store;
    }
}

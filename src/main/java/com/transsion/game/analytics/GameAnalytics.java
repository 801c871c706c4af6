/*
 * Keeps a process-wide analytics singleton and sends custom events through AthenaCust. init builds
 * the instance, which picks a random session id and hands its Builder to InitTask on a
 * TaskExecutor thread; that task fills in channel and appKey, then opens initDone. tracker blocks
 * on that latch, then packs appKey, session, both params and the action into a Bundle and submits
 * it. init must run before getInstance or tracker, which otherwise throw.
 */
package com.transsion.game.analytics;

import static com.transsion.game.analytics.Constants.APPID;
import static com.transsion.game.analytics.Constants.EVENT_CUST;
import static com.transsion.game.analytics.Constants.KEY_ACTION;
import static com.transsion.game.analytics.Constants.KEY_APPKEY;
import static com.transsion.game.analytics.Constants.KEY_PARAM1;
import static com.transsion.game.analytics.Constants.KEY_PARAM2;
import static com.transsion.game.analytics.Constants.KEY_SESSION;

import android.content.Context;
import android.os.Bundle;

import com.transsion.athenacust.AthenaCust;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class GameAnalytics {
    /**
     * Volatile so a thread calling tracker sees the instance that init set on another thread.
     */
    private static volatile GameAnalytics instance;

    String appKey;
    String sessionId;
    String channel;
    Context context;
    /**
     * Opened by InitTask once appKey and channel are read, so tracker waits for them.
     */
    final CountDownLatch initDone = new CountDownLatch(1);

    private GameAnalytics(Builder builder) {
        this.context = builder.context;
        this.sessionId = UUID.randomUUID().toString();
        // Runs off the caller's thread, so the constructor returns before appKey or channel is
        // set.
        TaskExecutor.execute(new InitTask(this, builder));
    }

    public static GameAnalytics getInstance() {
        if (instance == null) {
            throw new NullPointerException("You should invoke the init method first!");
        }
        return instance;
    }

    public static void init(Builder builder) {
        // Each call replaces the instance with a new session id and a new latch; later tracker
        // calls wait on that new latch.
        instance = new GameAnalytics(builder);
    }

    public static class Builder {
        boolean test;
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private GameAnalytics build() {
            return new GameAnalytics(this);
        }

        public Builder setTest(boolean test) {
            this.test = test;
            return this;
        }
    }

    /**
     * Builds a new Bundle per event. Null params are stored as null strings. appKey is the one
     * InitTask read; the call waits until it has.
     */
    public static void tracker(String action, String param1, String param2) {
        try {
            // If interrupted, the trace is printed and the event is still built with whatever
            // appKey holds at that moment.
            getInstance().initDone.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APPKEY, getInstance().appKey);
        bundle.putString(KEY_SESSION, getInstance().sessionId);
        bundle.putString(KEY_PARAM1, param1);
        bundle.putString(KEY_PARAM2, param2);
        bundle.putString(KEY_ACTION, action);
        AthenaCust athenaCust = new AthenaCust(EVENT_CUST, APPID);
        athenaCust.trackCommon(bundle, null).submit();
    }


}

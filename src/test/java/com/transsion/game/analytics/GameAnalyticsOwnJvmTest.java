/*
 * Runs GameAnalytics through one full cycle. tracker fails before init. Right after init it stores
 * one custom event in the shared EventDataStore with that init's key, channel and session. A later
 * init in test mode switches both the key and the session.
 */
package com.transsion.game.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.transsion.athena.data.EventRecord;
import com.transsion.athena.data.storage.EventDataStore;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GameAnalytics keeps its instance for the JVM, so this class runs in a JVM of its own and has
 * one test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsOwnJvmTest {

    /**
     * Inits and then polls appKey every 50 ms for up to 600 tries (30 s). If the key never arrives
     * it still returns the instance and leaves the failure to the assertions.
     */
    private static GameAnalytics initialised(boolean test) throws InterruptedException {
        GameAnalytics.init(new GameAnalytics.Builder(RuntimeEnvironment.getApplication()).setTest(test));
        GameAnalytics analytics = GameAnalytics.getInstance();
        // InitTask runs on a GateWay pool thread
        for (int i = 0; i < 600 && analytics.appKey == null; i++) {
            Thread.sleep(50);
        }
        return analytics;
    }

    @Test
    public void trackerStoresACustomEventWithTheKeyAndSessionOfTheLastInit() throws Exception {
        try {
            GameAnalytics.tracker(Constants.ACTION_LEVEL_END, "1", null);
            fail("tracker before init");
        } catch (NullPointerException e) {
            assertEquals("You should invoke the init method first!", e.getMessage());
        }
        // tracker, called right after init, waits for InitTask's key.
        GameAnalytics.init(new GameAnalytics.Builder(RuntimeEnvironment.getApplication()).setTest(false));
        GameAnalytics online = GameAnalytics.getInstance();
        GameAnalytics.tracker(Constants.ACTION_LEVEL_END, "1", null);
        assertEquals("vasjifei-online", online.appKey);
        assertEquals("aha", online.channel);

        // The event is read back through a new EventDataStore under Constants.APPID, so it must
        // have reached shared storage.
        List<EventRecord> events = new EventDataStore().queryEvents(Constants.APPID, 100, null, 0, 0).events;
        assertEquals(1, events.size());
        EventRecord event = events.get(0);
        assertEquals("game_custom", event.tid);
        assertEquals("aha", event.roleId);
        // The action constant is stored as "level_end", and the unset second parameter is stored
        // as JSON null.
        JSONObject data = new JSONObject(event.data);
        assertEquals("vasjifei-online", data.getString("appkey"));
        assertEquals(online.sessionId, data.getString("session"));
        assertEquals("1", data.getString("param1"));
        assertEquals(JSONObject.NULL, data.get("param2"));
        assertEquals("level_end", data.getString("action"));

        // Re-initialising in test mode gives the test key and a session id different from the
        // online one.
        GameAnalytics test = initialised(true);
        assertEquals("vasjifei-test", test.appKey);
        assertNotEquals(online.sessionId, test.sessionId);
    }
}

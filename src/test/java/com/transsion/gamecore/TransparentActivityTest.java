/*
 * Drives TransparentActivity through Robolectric with an intent carrying pkg, floatId and, in one
 * case, imgUrl. Each test checks that the activity finishes itself, whether it starts a game
 * activity, and what single game_sdk_trigger event it stores. The event is read back through
 * SdkWait.events for app id 0, which collects the JSON data of each matching stored record. Both
 * tests run only create(), so the launch and the report must already have happened when it
 * returns.
 */
package com.transsion.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pull-up: an outside intent opens the app through TransparentActivity and reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    @Test
    public void pullUpWithItsExtrasLaunchesTheGameAndReportsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TransparentActivity.class)
                .putExtra("pkg", "com.other.game").putExtra("floatId", "f1").putExtra("imgUrl", "http://img/f1.png");
        Activity activity = Robolectric.buildActivity(TransparentActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started component is the game's main activity class, not the pkg extra; pkg shows up
        // only as result_value in the event.
        assertEquals("com.belletra.jsbc.main.MainActivity", started.getComponent().getClassName());
        List<String> events = SdkWait.events(0, "game_sdk_trigger");
        assertEquals(1, events.size());
        JSONObject event = new JSONObject(events.get(0));
        assertEquals("floatAd", event.getString("element_type"));
        assertEquals("pullup", event.getString("action_module"));
        assertEquals("f1", event.getString("element_id"));
        assertEquals("success", event.getString("result_status"));
        assertEquals("com.other.game", event.getString("result_value"));
        assertEquals("http://img/f1.png", event.getString("imgUrl"));
    }

    @Test
    public void pullUpWithoutAnExtraLaunchesNothingAndReportsFail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only imgUrl is left out compared with the success case, and that alone turns the pull-up
        // into a failure.
        Intent intent = new Intent(app, TransparentActivity.class)
                .putExtra("pkg", "com.other.game").putExtra("floatId", "f1");
        Activity activity = Robolectric.buildActivity(TransparentActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        List<String> events = SdkWait.events(0, "game_sdk_trigger");
        assertEquals(1, events.size());
        JSONObject event = new JSONObject(events.get(0));
        assertEquals("fail", event.getString("result_status"));
        // The failed event holds exactly three keys, result_status among them, while the success
        // case checks six, so adding any field to the failure report breaks this test.
        assertEquals(3, event.length());
    }
}

/*
 * Shows a float ad on a new activity through AdHelper.showFloat, finds the FloatAdView among the
 * content view's children, and checks its placement, image, close strip, tap handling and the
 * analytics events it stores. setUp adds twelve float ads to the local SDK server only once per
 * process, guarded by the static served flag, and runs ad init before every test. show waits for
 * the single show callback before looking up the view, and floatEvent polls the event store until
 * a matching record appears.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.athena.data.EventRecord;
import com.transsion.athena.data.storage.EventDataStore;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

import sdkserver.SdkServer;

/**
 * The float ad on a screen, as AdManager shows it: items from the local SDK server's list, the
 * image over the activity, tap and close.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAdTest {

    /**
     * Package of every served float ad; one test registers a launcher activity for it so that the
     * game counts as installed.
     */
    private static final String PKG = "com.example.kart";
    /**
     * Static, so it survives from test to test in the process and the twelve ads are added only
     * once.
     */
    private static boolean served;

    @Before
    public void setUp() {
        SdkServer.install();
        if (!served) {
            served = true;
            // Ids f0 to f11, each with a download link and an aha link ending in its id, so a test
            // can rebuild the expected URL from the id of the ad shown.
            for (int i = 0; i < 12; i++) {
                SdkServer.get().addFloatAd("f" + i, PKG, "http://down.example/f" + i, "http://aha.example/f" + i);
            }
        }
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setDebuggable(false).setEnv("release"));
    }

    /** Shows the float at the right edge as AdManager does and returns its view. */
    private static FloatAdView show(Activity activity, Recorder recorder) {
        // Wrap-content at the right edge, 300 px from the top; the shown view must keep these
        // exact params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = 300;
        AdHelper.showFloat(activity, params, recorder);
        recorder.await(1);
        // Exactly one callback, and it is show; a failure would appear here instead.
        assertEquals(Arrays.asList("show"), recorder.events);
        return floatView(activity);
    }

    /**
     * Scans only the direct children of android.R.id.content and returns the first FloatAdView, or
     * null when none is attached.
     */
    private static FloatAdView floatView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatAdView) {
                return (FloatAdView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The stored float-ad event with this action and status ("" for none), waited for; null if it never comes. */
    private static JSONObject floatEvent(String action, String status) {
        // A one-element array lets the lambda hand its result out; when several records match in
        // one pass, the last one wins.
        JSONObject[] found = new JSONObject[1];
        Recorder.waitFor(() -> {
            // Each poll reads the store again, so a record written after the wait began is still
            // found.
            for (EventRecord record : new EventDataStore().queryEvents(3622, 1000, null, 0, 0).events) {
                try {
                    JSONObject data = new JSONObject(record.data);
                    // optString gives an empty string for a missing key, so a status of "" matches
                    // records that carry no result_status.
                    if ("game_sdk_trigger".equals(record.tid) && "floatAd".equals(data.optString("element_type"))
                            && action.equals(data.optString("action_module")) && status.equals(data.optString("result_status"))) {
                        found[0] = data;
                    }
                } catch (JSONException e) {
                    // A stored record with malformed JSON fails the test instead of being skipped.
                    throw new AssertionError(e);
                }
            }
            // False keeps waitFor polling; after its 10 s limit it returns anyway and found[0]
            // stays null.
            return found[0] != null;
        });
        return found[0];
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void floatShowsTheServedImageAtTheGivenPlace() {
        FloatAdView view = show(newActivity(), new Recorder());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.RIGHT, params.gravity);
        assertEquals(300, params.topMargin);
        // A drawable shows that the served image reached the view.
        assertNotNull(view.getAdView().getDrawable());
        assertTrue(view.getFloatAdInfo().id.startsWith("f"));
        assertEquals("Close", ((TextView) view.getCloseLayout().getChildAt(0)).getText().toString());
        // The latest request the server saw is the ad-list GET.
        assertTrue(SdkServer.get().requests().get(SdkServer.get().requests().size() - 1).startsWith("GET /game-sdk/api/ad/list"));
        // The stored show success event names the same ad id as the view.
        assertEquals(view.getFloatAdInfo().id, floatEvent("show", "success").optString("element_id"));
    }

    @Test
    public void tapOpensTheAhaLinkWhenTheGameIsNotInstalled() {
        Activity activity = newActivity();
        FloatAdView view = show(activity, new Recorder());
        // No app with PKG is installed here, so the tap opens the ad's aha link with ACTION_VIEW.
        view.getAdView().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String url = "http://aha.example/" + view.getFloatAdInfo().id;
        assertEquals(url, intent.getDataString());
        // The float stays attached after a tap.
        assertSame(view, floatView(activity));
        assertEquals(view.getFloatAdInfo().id, floatEvent("clicked", "").optString("element_id"));
        // The open success event carries the opened URL in result_value.
        assertEquals(url, floatEvent("open", "success").optString("result_value"));
    }

    @Test
    public void tapPullsUpTheInstalledGame() throws Exception {
        // Registering a MAIN/LAUNCHER activity for PKG makes the package manager resolve the game
        // as installed.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName launcher = new ComponentName(PKG, PKG + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        Activity activity = newActivity();
        FloatAdView view = show(activity, new Recorder());
        view.getAdView().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // With the game installed, the tap starts TransparentActivity in PKG, passing the package
        // and the float id as extras, instead of opening a link.
        assertEquals(new ComponentName(PKG, "com.transsion.gamecore.TransparentActivity"), intent.getComponent());
        assertEquals(PKG, intent.getStringExtra("pkg"));
        assertEquals(view.getFloatAdInfo().id, intent.getStringExtra("floatId"));
    }

    @Test
    public void closeStripRemovesTheFloat() {
        Activity activity = newActivity();
        Recorder recorder = new Recorder();
        // A click on the close strip detaches the view and reports close right after show.
        show(activity, recorder).getCloseLayout().performClick();
        assertNull(floatView(activity));
        assertEquals(Arrays.asList("show", "close"), recorder.events);
    }

    @Test
    public void closeFloatRemovesTheFloat() {
        Activity activity = newActivity();
        Recorder recorder = new Recorder();
        show(activity, recorder);
        // closeFloat reports close asynchronously, so the test waits for the second event before
        // checking.
        AdHelper.closeFloat(activity);
        recorder.await(2);
        assertNull(floatView(activity));
        assertEquals(Arrays.asList("show", "close"), recorder.events);
    }
}

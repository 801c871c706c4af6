/*
 * Starts the ad layer before each test with the total switch off. The tests then check that a
 * second init is ignored and that a header value a request rejects still leaves the header store
 * writable. They also check that every load and show fails with code -4, that AdProcessActivity
 * ignores back and closes once its id is finished, and that the exchange dialog shows the game's
 * name taken from the ad layer's R. SdkServer.install runs before init in setUp.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belletra.jsbc.exchange.Exchange;
import com.transsion.gamecore.httprequest.HeaderDynamicInterceptor;
import com.transsion.gamecore.httprequest.RetrofitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import retrofit2.Retrofit;

import sdkserver.SdkServer;

/** The ad layer started with its total switch off, the blocking AdProcessActivity, and the ad layer's R. */
@RunWith(RobolectricTestRunner.class)
public class AdInitializerTest {

    @Before
    public void setUp() {
        SdkServer.install();
        // These settings hold for the rest of the process, because a later init does not replace
        // the first.
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv("release").setTotalSwitch(false));
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void firstInitWinsAndRegistersTheAdVersion() {
        // A second init with the switch on must not change the first settings.
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setTotalSwitch(true));
        assertFalse(AdInitializer.get().totalSwitch);
        // add returns the value it replaces: the meta-data game_ad_version.
        assertEquals("v1.0", HeaderDynamicInterceptor.add("X-AdVer", "v1.0"));
    }

    @Test
    public void aHeaderValueThatARequestRejectsLeavesTheHeadersWritable() throws Exception {
        // The store accepts a non-ASCII value, but OkHttp refuses it when the header is set on a
        // request, so execute throws IllegalArgumentException.
        HeaderDynamicInterceptor.add("X-AdVer", "v1.0-\u03b2");
        Retrofit retrofit = RetrofitHelper.getRetrofit(null);
        try {
            retrofit.callFactory().newCall(new Request.Builder().url(retrofit.baseUrl()).build()).execute();
            fail("the header value is not ASCII");
        } catch (IllegalArgumentException expected) {
        }
        // The add runs on another thread with a 5 s limit, so a store left locked by the failed
        // request would make get time out instead of hanging the test.
        ExecutorService writer = Executors.newSingleThreadExecutor();
        assertEquals("v1.0-\u03b2", writer.submit(() -> HeaderDynamicInterceptor.add("X-AdVer", "v1.0")).get(5, TimeUnit.SECONDS));
        writer.shutdown();
    }

    @Test
    public void totalSwitchOffRefusesEveryLoadAndShow() {
        // Seven calls: showBanner reports through onAdFailedToLoad, so reward, interstitial,
        // banner and float give four load failures, and the three shows give three show failures.
        Activity activity = newActivity();
        Recorder recorder = new Recorder();
        AdHelper.loadReward(activity, recorder);
        AdHelper.showRewardWhenLoaded(activity, recorder);
        AdHelper.loadInterstitial(activity, recorder);
        AdHelper.showInterstitialWhenLoaded(activity, recorder);
        AdHelper.showBanner(activity, null, recorder);
        AdHelper.loadFloat(activity, recorder);
        AdHelper.showFloat(activity, null, recorder);
        recorder.await(7);
        List<String> events = recorder.events;
        // Callbacks arrive from several threads in no fixed order, so the lines are sorted;
        // loadFailed sorts before showFailed, which puts the four load lines first.
        Collections.sort(events);
        assertEquals(Collections.nCopies(4, "loadFailed -4 switch disabled"), events.subList(0, 4));
        assertEquals(Collections.nCopies(3, "showFailed -4 switch disabled"), events.subList(4, 7));
    }

    @Test
    public void processScreenIgnoresBackAndClosesOnNotifyFinish() {
        Activity activity = newActivity();
        // Robolectric records the started intent without creating the activity, so the screen is
        // built from the captured intent.
        AdProcessActivity.start(activity, 7);
        AdProcessActivity screen = Robolectric.buildActivity(AdProcessActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Back must not close the screen while id 7 is unfinished.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        AdProcessActivity.notifyFinish(7);
        // Idling runs whatever notifyFinish posted to the main thread before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void processScreenOfAFinishedIdClosesAtOnce() {
        Activity activity = newActivity();
        AdProcessActivity.start(activity, 8);
        // Here the id is finished before the screen exists, so the screen must close itself during
        // setup.
        AdProcessActivity.notifyFinish(8);
        AdProcessActivity screen = Robolectric.buildActivity(AdProcessActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exchangeDialogNamesTheGameThroughTheAdLayerR() {
        new Exchange(newActivity()).show();
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        // The dialog's message must contain app_name, resolved through the game's R class against
        // the test app's resources.
        assertTrue(message.toString().contains(RuntimeEnvironment.getApplication().getString(com.city.huiyiyou.vasjifei.R.string.app_name)));
    }
}

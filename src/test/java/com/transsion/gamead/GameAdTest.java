/*
 * Drives rewarded video, interstitial and banner ads through AdHelper and records each listener
 * callback with Recorder. The tests wait on event counts because results come from pool threads
 * and main-looper posts. AdsStandIn.setFill decides whether ads fill, and tearDown turns it off so
 * that one test's fill never carries into the next. AdCache keeps one rewarded ad per activity
 * until that activity is destroyed.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import sdkserver.SdkServer;

/**
 * Rewarded video, interstitial and banner through AdHelper, set up as the game's AdManager does
 * (release, not debuggable). Ads answer no fill unless a test turns fill on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdTest {

    @Before
    public void setUp() {
        SdkServer.install();
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setDebuggable(false).setEnv("release"));
    }

    @After
    public void tearDown() {
        AdsStandIn.setFill(false);
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The first plain activity of a process registers the destroy callbacks, so the test starts as
     * a new process would.
     */
    @Test
    public void adObjectsLiveAsLongAsTheirActivity() throws Exception {
        // Sets the static instance field to null by reflection, so that an observer left by an
        // earlier test is not still in place.
        Field observer = ActivityLifecycleObserver.class.getDeclaredField("instance");
        observer.setAccessible(true);
        observer.set(null, null);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        GameRewardedAd ad = AdCache.getRewardedAd(controller.get());
        // The same activity gets the same cached ad, and another activity gets its own.
        assertSame(ad, AdCache.getRewardedAd(controller.get()));
        assertNotSame(ad, AdCache.getRewardedAd(newActivity()));
        controller.destroy();
        // Destroying the activity drops its entry, so asking again with that activity builds a new
        // ad.
        assertNotSame(ad, AdCache.getRewardedAd(controller.get()));
    }

    @Test
    public void rewardedVideoWithoutFillFailsOnceNotReady() {
        Recorder show = new Recorder();
        AdHelper.showRewardWhenLoaded(newActivity(), show);
        show.await(1);
        // Four seconds of looper time let any delayed retry run, yet the list must still hold only
        // the single not-ready failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("showFailed -3 not ready"), show.events);
    }

    @Test
    public void rewardedVideoWithFillPaysTheRewardThenLoadsAnother() {
        AdsStandIn.setFill(true);
        Activity activity = newActivity();
        Recorder load = new Recorder();
        Recorder show = new Recorder();
        AdHelper.loadReward(activity, load);
        load.await(1);
        AdHelper.showRewardWhenLoaded(activity, show);
        show.await(3);
        // The second loaded comes from the reload after the close and is delivered to the listener
        // passed to loadReward.
        load.await(2);
        assertEquals(Arrays.asList("show", "reward 1 reward", "close"), show.events);
        assertEquals(Arrays.asList("loaded", "loaded"), load.events);
    }

    /** Loads an interstitial, then shows it; returns after showEvents show events and a second load answer. */
    private static void loadThenShowInterstitial(Recorder load, Recorder show, int showEvents) {
        Activity activity = newActivity();
        AdHelper.loadInterstitial(activity, load);
        load.await(1);
        AdHelper.showInterstitialWhenLoaded(activity, show);
        show.await(showEvents);
        // The show starts a reload whose answer goes to the load recorder, so the helper waits for
        // that answer as well.
        load.await(2);
    }

    @Test
    public void interstitialWithoutFillFailsLoadAndShowWithoutRetry() {
        Recorder load = new Recorder();
        Recorder show = new Recorder();
        loadThenShowInterstitial(load, show, 1);
        // Four seconds of looper time give a retry the chance to appear; none may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("showFailed 2 network error"), show.events);
        // The show started a reload, which fails to the stored load listener; the lost net stops retries.
        assertEquals(Arrays.asList("loadFailed 3 No fill.", "loadFailed 3 No fill."), load.events);
    }

    @Test
    public void interstitialWithFillShowsClosesAndReloads() {
        AdsStandIn.setFill(true);
        Recorder load = new Recorder();
        Recorder show = new Recorder();
        // With fill, the show produces two events, show and close.
        loadThenShowInterstitial(load, show, 2);
        assertEquals(Arrays.asList("show", "close"), show.events);
        assertEquals(Arrays.asList("loaded", "loaded"), load.events);
    }

    @Test
    public void bannerShowsOnlyOnceFilledAndCloses() {
        Activity activity = newActivity();
        Recorder banner = new Recorder();
        AdHelper.showBanner(activity, null, banner);
        banner.await(1);
        AdView view = banner(activity);
        // Without fill the first call still attaches an AdView but keeps it GONE.
        assertEquals(View.GONE, view.getVisibility());
        AdsStandIn.setFill(true);
        AdHelper.showBanner(activity, null, banner);
        // The second call, with fill, makes that same view VISIBLE instead of adding another.
        banner.await(2);
        assertEquals(Arrays.asList("loadFailed 3 No fill.", "loaded"), banner.events);
        assertEquals(View.VISIBLE, view.getVisibility());
        AdHelper.closeBanner(activity);
        // closeBanner does not detach the view at once, so the test waits until no AdView is left
        // among the content children.
        Recorder.waitFor(() -> banner(activity) == null);
        assertNull(banner(activity));
    }

    /**
     * Returns the first direct AdView child of the content view, or null.
     */
    private static AdView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                return (AdView) content.getChildAt(i);
            }
        }
        return null;
    }
}

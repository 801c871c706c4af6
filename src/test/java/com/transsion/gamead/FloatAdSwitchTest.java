package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import sdkserver.SdkServer;

/** A list answer with float ads switched off; it ends float fetching for the process. */
@RunWith(RobolectricTestRunner.class)
public class FloatAdSwitchTest {

    /** Starts the ad layer as AdManager does, shows the float on a new screen and returns what it reported. */
    static List<String> firstFloatShow() {
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setDebuggable(false).setEnv("release"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        AdHelper.showFloat(activity, null, recorder);
        return recorder.await(1).events;
    }

    @Test
    public void serverSwitchOffFailsTheFloatShow() {
        SdkServer.install();
        SdkServer.get().addFloatAd("f0", "com.example.kart", "http://down.example/f0", "");
        SdkServer.get().setFloatStatus(0);
        assertEquals(Arrays.asList("showFailed -4 switch disabled"), firstFloatShow());
    }
}

/*
 * Records the X-Country-Mcc header of each request through an interceptor and fetches float ads
 * twice: first with no SIM operator set, then with 46001. The header must be empty first and hold
 * the first three digits, 460, second. Recorder.waitFor idles the main looper until each request
 * has been seen, because the fetches answer asynchronously. It also checks that init with
 * debuggable off leaves the GameSDK log tag empty.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.transsion.gamecore.httprequest.GameSdkRetrofitConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * The float-ad request carries the SIM's MCC, read through DeviceInfo.getSimOperator.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAdLoaderMccTest {

    @Test
    public void requestSendsTheSimMccOrNothingWithoutASim() {
        Application app = RuntimeEnvironment.getApplication();
        // Copy-on-write because the interceptor adds from OkHttp's threads while the test thread
        // reads.
        List<String> mccs = new CopyOnWriteArrayList<>();
        SdkServer.install();
        GameSdkRetrofitConfig.addInterceptor(chain -> {
            mccs.add(chain.request().header("X-Country-Mcc"));
            return chain.proceed(chain.request());
        });
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(false).setEnv("release"));

        new FloatAdLoader("k", null).fetch((status, list, hasMore) -> { }, 0, 1);
        Recorder.waitFor(() -> mccs.size() == 1);
        // The MCC is the first three digits of the operator code, so 46001 gives 460.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        new FloatAdLoader("k", null).fetch((status, list, hasMore) -> { }, 0, 1);
        Recorder.waitFor(() -> mccs.size() == 2);

        assertEquals("", mccs.get(0));
        assertEquals("460", mccs.get(1));
        // not debuggable: the SDK log stays off
        assertTrue(ShadowLog.getLogsForTag("GameSDK").isEmpty());
    }
}

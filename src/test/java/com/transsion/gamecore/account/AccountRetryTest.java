/*
 * Makes the first login call fail with an IOException from an added interceptor, then brings up a
 * Wi-Fi network through the shadowed ConnectivityManager and checks that the login is sent again
 * and succeeds. Control runs from GameCoreInitializer's start, through the failed login that
 * leaves an observer on NetStateSync's live data, to the network callback that lets that observer
 * retry.
 */
package com.transsion.gamecore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.SdkWait;
import com.transsion.gamecore.httprequest.GameSdkRetrofitConfig;
import com.transsion.gamecore.netstate.NetStateSync;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRetryTest {

    @Test
    public void failedLoginIsSentAgainWhenTheNetComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkServer.install();
        AtomicInteger logins = new AtomicInteger();
        GameSdkRetrofitConfig.addInterceptor(chain -> {
            // Only the first call through the interceptor throws and each later one goes on to the
            // server, so the counter also tells how many attempts were made.
            if (logins.incrementAndGet() == 1) {
                throw new IOException("no route");
            }
            return chain.proceed(chain.request());
        });
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app).setEnv("release"));

        // The failed attempt leaves an observer on the net state; with the net lost it waits.
        SdkWait.until(() -> NetStateSync.getNetStateLiveData().hasObservers());
        assertEquals(1, logins.get());
        // The thrown call never reaches SdkServer, so its request log is still empty.
        assertTrue(SdkServer.get().requests().isEmpty());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network wifi = ShadowNetwork.newInstance(1);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(wifi, capabilities);
        // The capabilities are registered before onAvailable goes to each registered callback, so
        // anything that looks them up at that point finds a Wi-Fi transport.
        shadowOf(cm).getNetworkCallbacks().forEach(cb -> cb.onAvailable(wifi));

        SdkWait.until(() -> AccountHelper.loginInProgress == 2);
        assertTrue(SdkServer.get().requests().get(0).startsWith("POST /game-sdk/api/login "));
        assertEquals("u1", AccountHelper.getAccountInfo().uid);
    }
}

/*
 * Steps NetStateSync through Wi-Fi and cellular events sent by hand to the shadowed
 * ConnectivityManager's callbacks. After each step it runs the main looper and checks the state
 * code, its general name and the live data value. By these checks, -1 goes with no network
 * ("Lost"), 0 with the GSM cellular network ("2G") and 1 with Wi-Fi. The helpers build networks
 * with one transport type, return the registered callbacks and drain main-looper posts.
 */
package com.transsion.gamecore.netstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetStateSyncTest {

    @Test
    public void followsTheNetworkCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        // The start task is dropped: only the net state is looked at here.
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app).setEnv("release").setExecutor(r -> { }));
        NetStateSync.init();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network wifi = network(cm, 1, NetworkCapabilities.TRANSPORT_WIFI);
        Network cellular = network(cm, 2, NetworkCapabilities.TRANSPORT_CELLULAR);
        // The cellular network also gets a connected NetworkInfo with the GSM subtype, and that
        // network is the one named 2G further down.
        shadowOf(cm).addNetwork(cellular, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GSM, true, NetworkInfo.State.CONNECTED));
        idle();
        // Before any callback the live data holds -1, even though the shadow already knows the
        // cellular network.
        assertEquals(-1, (int) NetStateSync.getNetStateLiveData().getValue());

        callbacks(cm).forEach(cb -> cb.onAvailable(wifi));
        idle();
        assertEquals(1, NetStateSync.getNetState());
        assertEquals("Wifi", NetStateSync.getNetGeneralName());
        assertEquals(1, (int) NetStateSync.getNetStateLiveData().getValue());

        callbacks(cm).forEach(cb -> cb.onLost(wifi));
        idle();
        assertEquals(-1, NetStateSync.getNetState());
        assertEquals("Lost", NetStateSync.getNetGeneralName());
        assertEquals(-1, (int) NetStateSync.getNetStateLiveData().getValue());

        callbacks(cm).forEach(cb -> cb.onAvailable(cellular));
        idle();
        assertEquals(0, NetStateSync.getNetState());
        assertEquals("2G", NetStateSync.getNetGeneralName());

        // Wi-Fi joins and wins over the cellular network; once it is lost, the cellular one is back.
        callbacks(cm).forEach(cb -> cb.onAvailable(wifi));
        // Both onAvailable and onCapabilitiesChanged are sent for Wi-Fi while cellular is still
        // up, and the state is checked only after both.
        callbacks(cm).forEach(cb -> cb.onCapabilitiesChanged(wifi, cm.getNetworkCapabilities(wifi)));
        idle();
        assertEquals(1, NetStateSync.getNetState());
        callbacks(cm).forEach(cb -> cb.onLost(wifi));
        idle();
        // Losing Wi-Fi now falls back to the cellular network (0, "2G") rather than to -1, unlike
        // the earlier onLost when nothing else was up.
        assertEquals(0, NetStateSync.getNetState());
        assertEquals("2G", NetStateSync.getNetGeneralName());
        assertEquals(0, (int) NetStateSync.getNetStateLiveData().getValue());
    }

    /**
     * Registers capabilities with a single transport for a new network id, so
     * cm.getNetworkCapabilities can answer for that network later.
     */
    private static Network network(ConnectivityManager cm, int id, int transport) {
        Network network = ShadowNetwork.newInstance(id);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        return network;
    }

    private static java.util.Set<ConnectivityManager.NetworkCallback> callbacks(ConnectivityManager cm) {
        return shadowOf(cm).getNetworkCallbacks();
    }

    /**
     * Runs everything posted to the main looper so far, and each group of checks follows one of
     * these calls.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

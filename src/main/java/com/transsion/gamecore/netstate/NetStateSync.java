/*
 * Tracks the device's network as a transport code plus a coarse name ("Wifi", "2G", "3G", "4G",
 * "Unknown", "Others" or "Lost"), exposed through static getters and a LiveData of the code. A
 * lazily created singleton registers a listener while it is being built. On API 23 and above this
 * is a ConnectivityManager callback for Wi-Fi and cellular networks. Below that it is a
 * CONNECTIVITY_ACTION receiver, plus an immediate read. Each event turns into a NetInfo snapshot
 * in buildNetInfo, which publish stores and posts after filtering. DNS server addresses from
 * link-property changes are kept in a locked list and copied out on read.
 */
package com.transsion.gamecore.netstate;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.transsion.gamecore.GameCoreInitializer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class NetStateSync {
    /**
     * Carries only the transport code. postValue lets callback threads update it without being on
     * the main thread.
     */
    private final MutableLiveData<Integer> netStateLiveData = new MutableLiveData<>();
    /**
     * Starts at the lost state so getters return "Lost" and -1 before any event; AtomicReference
     * lets any thread read the snapshot without locking.
     */
    private final AtomicReference<NetInfo> netInfo = new AtomicReference<>(new NetInfo(-1, 0, "Lost"));
    /**
     * Guarded by locking on the list itself; replaced wholesale on each link-properties change of
     * any tracked network, so it reflects the last network reported.
     */
    private final List<String> dnsServerIps = new ArrayList<>();

    /**
     * Holder class: the instance, and thus listener registration, is created once on first access
     * to Singleton.
     */
    private static class Singleton {
        private static final NetStateSync instance = new NetStateSync();
    }

    /**
     * Immutable snapshot with value equality over all three fields, which publish uses to skip
     * repeats.
     */
    private static class NetInfo {
        private final int transport;
        private final int subType;
        private final String generalName;

        private NetInfo(int transport, int subType, String generalName) {
            this.transport = transport;
            this.subType = subType;
            this.generalName = generalName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NetInfo that = (NetInfo) o;
            if (this.transport != that.transport) {
                return false;
            }
            if (this.subType != that.subType) {
                return false;
            }
            return Objects.equals(generalName, that.generalName);
        }

        @Override
        public int hashCode() {
            // Matches equals; transport 1 and subType 13 give (31 + 13) * 31 = 1364 before adding
            // the name's hash.
            int hash = (this.transport * 31 + this.subType) * 31;
            return hash + (generalName != null ? generalName.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "NetInfo{" +
                    "transport=" + transport +
                    ", subType=" + subType +
                    ", generalName='" + generalName + '\'' +
                    '}';
        }
    }

    private class NetWorkCallback extends ConnectivityManager.NetworkCallback {
        private final ConnectivityManager connectivityManager = (ConnectivityManager) GameCoreInitializer.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        /**
         * Networks in the order they became available; after a loss, the earliest remaining one
         * becomes the fallback state.
         */
        private final ArrayList<Network> activeNetworks = new ArrayList<>();


        private void removeNetwork(Network network) {
            // Untracked networks are ignored.
            if (!activeNetworks.remove(network)) {
                return;
            }
            NetInfo netInfo;
            // An empty list publishes Lost, since buildNetInfo with no network leaves transport at
            // -1 on API 23 and above.
            if (activeNetworks.isEmpty()) {
                netInfo = buildNetInfo(connectivityManager, null, null);
            } else {
                netInfo = buildNetInfo(connectivityManager, activeNetworks.get(0), null);
            }
            // afterLoss lets this fallback replace a Wi-Fi state, e.g. Wi-Fi lost while cellular
            // remains publishes cellular.
            publish(netInfo, true);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            List<InetAddress> dnsServers = linkProperties.getDnsServers();
            synchronized (dnsServerIps) {
                dnsServerIps.clear();
                // getHostAddress gives the textual IP, which is what getDnsServerIps returns.
                for (InetAddress dnsServer : dnsServers) {
                    String hostAddress = dnsServer.getHostAddress();
                    dnsServer.getHostName();
                    dnsServerIps.add(hostAddress);
                }
            }

        }

        @Override
        public void onAvailable(Network network) {
            if (!activeNetworks.contains(network)) {
                int count = activeNetworks.size();
                activeNetworks.add(network);
                // Only the first network to appear publishes here; later ones are just tracked,
                // and their details arrive through onCapabilitiesChanged.
                if (count <= 0) {
                    NetInfo netInfo = buildNetInfo(connectivityManager, network, null);
                    publish(netInfo);
                }
            }
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            // Passing the received capabilities spares buildNetInfo a second query; the result
            // still passes publish's Wi-Fi rule.
            NetInfo netInfo = buildNetInfo(connectivityManager, network, networkCapabilities);
            publish(netInfo);
        }

        @Override
        public void onUnavailable() {
            // A lost state is never blocked by the Wi-Fi rule, so no afterLoss flag is needed.
            NetInfo netInfo = buildNetInfo(connectivityManager, null, null);
            publish(netInfo);
        }

        @Override
        public void onLost(Network network) {
            removeNetwork(network);
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            // A network about to go is dropped at once, the same as one already lost.
            removeNetwork(network);
        }
    }

    public static void init() {
        // Touching the holder class triggers construction and registration; later calls do nothing
        // more.
        Singleton.instance.getClass();
    }

    private static String generalName(int transport, int subType, String subtypeName) {
        // Example: cellular with subtype LTE gives "4G"; a cellular subtype outside these lists is
        // "3G" when its name is WCDMA or CDMA2000, otherwise "Unknown".
        if (transport == -1) {
            return "Lost";
        }
        if (transport == NetState.TRANSPORT_WIFI) {
            return "Wifi";
        } else if (transport == NetState.TRANSPORT_CELLULAR) {
            String generalName = null;
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    generalName = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    generalName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    generalName = "4G";
                    break;
            }
            if (generalName == null) {
                if ("WCDMA".equalsIgnoreCase(subtypeName) || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                    generalName = "3G";
                }
            }
            if (generalName == null) {
                //catch other
                generalName = "Unknown";
            }
            return generalName;
        } else {
            return "Others";
        }
    }

    @SuppressLint("MissingPermission")
    private static NetInfo buildNetInfo(ConnectivityManager connectivityManager, @Nullable Network network, @Nullable NetworkCapabilities networkCapabilities) {
        String subTypeName = null;
        int transport = -1;
        int subType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M/*23*/) {
            if (network != null) {
                if (networkCapabilities == null) {
                    networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                }
                if (networkCapabilities != null) {
                    boolean hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    if (hasWifi) {
                        transport = NetState.TRANSPORT_WIFI;
                    } else {
                        boolean hasCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                        if (hasCellular) {
                            transport = NetState.TRANSPORT_CELLULAR;
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                            if (networkInfo != null) {
                                subType = networkInfo.getSubtype();
                                subTypeName = networkInfo.getSubtypeName();
                            }
                        } else {
                            //其他类型的网络
                            transport = 7;
                        }
                    }
                }
            }
        } else {
            // Below API 23 the subtype is read for every network type, but generalName only looks
            // at it for cellular.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                int type = networkInfo.getType();
                subType = networkInfo.getSubtype();
                subTypeName = networkInfo.getSubtypeName();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    transport = NetState.TRANSPORT_CELLULAR;
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    transport = NetState.TRANSPORT_WIFI;
                } else {
                    //其他类型的网络
                    transport = 7;
                }
            }
        }
        String generalName = generalName(transport, subType, subTypeName);
        return new NetInfo(transport, subType, generalName);
    }

    public static int getNetState() {
        NetInfo netInfo = Singleton.instance.netInfo.get();
        // Reads the current snapshot without blocking; -1 until the first accepted event.
        return netInfo.transport;
    }

    public static String getNetGeneralName() {
        NetInfo netInfo = Singleton.instance.netInfo.get();
        return netInfo.generalName;
    }

    public static LiveData<Integer> getNetStateLiveData() {
        // Values arrive through postValue, so observers get them asynchronously, starting with -1
        // from the constructor.
        return Singleton.instance.netStateLiveData;
    }

    private static class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast rebuilds the state from the active network.
            refreshNetState(Singleton.instance, context);
        }
    }

    static void refreshNetState(NetStateSync s,Context context){
        // No network is passed, so this reads the active network; the receiver that calls it is
        // only registered below API 23.
        NetInfo netInfo = buildNetInfo((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), null, null);
        s.publish(netInfo);
    }

    private void publish(NetInfo net) {
        publish(net, false);
    }

    private void publish(NetInfo net, boolean afterLoss) {
        NetInfo oldInfo = this.netInfo.get();
        // Unchanged snapshots are dropped.
        if (Objects.equals(oldInfo, net)) {
            return;
        }
        // While the current state is Wi-Fi, only a loss, another Wi-Fi state or the fallback after
        // a lost network replaces it. For example, Wi-Fi to cellular is dropped, so gaining mobile
        // data does not hide an active Wi-Fi.
        if (!afterLoss && oldInfo != null
                && oldInfo.transport == NetState.TRANSPORT_WIFI //当前网络状态
                && net.transport != -1//新状态是丢失，可以播发新状态
                && net.transport != NetState.TRANSPORT_WIFI//新状态是wifi，可以播发新状态
        ) {
            return;
        }
        this.netInfo.set(net);
        // The LiveData changes only with the transport: cellular 3G to 4G updates netInfo and
        // getNetGeneralName but posts nothing.
        if (oldInfo == null || oldInfo.transport != net.transport) {
            netStateLiveData.postValue(net.transport);
        }
    }

    private void registerNetworkCallbacks() {
        Context context = GameCoreInitializer.getApp();
        // The callback request asks for cellular or Wi-Fi transports, so networks of other kinds
        // never reach the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).
                    addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.registerNetworkCallback(request, new NetWorkCallback());
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The initial state is published before the receiver is registered, so getters are
            // current right after construction.
            NetInfo netInfo = buildNetInfo(cm, null, null);
            publish(netInfo);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(new NetworkReceiver(), filter);
        }
    }

    public static List<String> getDnsServerIps() {
        NetStateSync s = Singleton.instance;
        synchronized (s.dnsServerIps) {
            // Returns a copy taken under the lock, so callers can iterate while callbacks refill
            // the list.
            return new ArrayList<>(s.dnsServerIps);
        }
    }

    private NetStateSync() {
        // Seeds the LiveData with -1 to match the initial Lost snapshot before any network event
        // arrives.
        netStateLiveData.postValue(-1);

        registerNetworkCallbacks();
    }
}

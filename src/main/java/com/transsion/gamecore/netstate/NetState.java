package com.transsion.gamecore.netstate;

import android.net.NetworkCapabilities;

/**
 * Transport codes. -1 is lost and 7 is any other transport.
 */
public interface NetState {

    int TRANSPORT_CELLULAR = NetworkCapabilities.TRANSPORT_CELLULAR;
    int TRANSPORT_WIFI = NetworkCapabilities.TRANSPORT_WIFI;
}

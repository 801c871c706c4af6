/*
 * Collects device identifiers for requests. The Android ID and advertising ID are delegated to
 * GAId. The MAC addresses of wlan0 and p2p0 are returned as lowercase hex. The three-digit mobile
 * country code is taken from the SIM operator, and its start and outcome are reported to an
 * optional tracker.
 */
package com.transsion.gamecore.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.NetworkInterfaceInfo;
import com.transsion.gamecore.track.TrackerMcc;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceParams {

    public static String androidId() {
       return GAId.androidId();
    }

    public static String gAId() {
        return GAId.gAId();
    }

    /**
     * Scans every interface once and skips those without a hardware address. A later interface
     * with the same display name overwrites an earlier one. A missing interface gives a null
     * field, because byteArrayToHex16 returns null for null.
     */
    public static NetworkInterfaceInfo getWlanAndP2p0() {
        Enumeration<NetworkInterface> networkInterfaces = null;

        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        byte[] wlanMac = null;
        byte[] p2pMac = null;
        if (networkInterfaces != null) {
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                byte[] hardwareAddress;

                try {
                    hardwareAddress = networkInterface.getHardwareAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                    hardwareAddress = null;
                }

                if (hardwareAddress != null) {
                    String displayName;
                    if ("wlan0".equals(displayName = networkInterface.getDisplayName())) {
                        wlanMac = hardwareAddress;
                    } else if ("p2p0".equals(displayName)) {
                        p2pMac = hardwareAddress;
                    }
                }
            }
        }
        // The constructor receives the p2p0 address first and the wlan0 address second.
        return new NetworkInterfaceInfo(HexUtil.byteArrayToHex16(p2pMac), HexUtil.byteArrayToHex16(wlanMac));
    }


    public static String mcc(TrackerMcc trackerMcc, String simOperator, String simOperator2){
        if (trackerMcc != null){
            trackerMcc.mccStart();
        }
        String mcc = null;
        // Only in debuggable builds do the passed operator strings override the system value, with
        // simOperator tried before simOperator2.
        if (GameCoreInitializer.get().debuggable) {
            // Null, empty and whitespace-only overrides all count as absent.
            int simOperatorLen = simOperator == null ? 0 : simOperator.trim().length();
            int simOperator2Len = simOperator2 == null ? 0 : simOperator2.trim().length();
            if (simOperatorLen > 0) {
                mcc = simOperator.trim();
            } else if (simOperator2Len > 0) {
                mcc = simOperator2.trim();
            }
        }

        if (mcc == null || mcc.length() == 0) {
            TelephonyManager tm = (TelephonyManager) GameCoreInitializer.get().application.getSystemService(Context.TELEPHONY_SERVICE);
            mcc = tm.getSimOperator();
        }

        // The MCC is the first three digits of the operator code, so "310260" becomes "310".
        // Shorter strings are returned unchanged.
        if (mcc != null && mcc.length() >= 3) {
            mcc = mcc.substring(0, 3);
        }

        if (trackerMcc != null){
            // Success means a non-blank value.
            trackerMcc.mccResult((mcc != null && mcc.trim().length() > 0), mcc);
        }

        return mcc;
    }
}

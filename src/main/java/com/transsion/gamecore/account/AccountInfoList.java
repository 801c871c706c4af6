/*
 * Turns the stored account record, plus the SIM operator, into an ordered list of label and value
 * pairs for display, one entry per field. Getting the record through
 * AccountHelper.getAccountInfo(null) can also start a login, with no tracker callbacks.
 */
package com.transsion.gamecore.account;

import androidx.core.util.Pair;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.gamecore.bean.AccountInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AccountInfoList {

    public static List<Pair<String, String>> labelValuePairs() {
        List<Pair<String, String>> kvList = new ArrayList<>();
        AccountInfo accountInfo = AccountHelper.getAccountInfo(null);
        kvList.add(Pair.create("UserId", accountInfo.uid));
        kvList.add(Pair.create("GAID", accountInfo.gAID));
        // The only value not taken from the stored record; it is read from the device each call.
        kvList.add(Pair.create("MCCMNC", DeviceInfo.getSimOperator().toString()));
        kvList.add(Pair.create("AndroidId", accountInfo.androidId));
        kvList.add(Pair.create("WLAN0", accountInfo.wlan0));
        kvList.add(Pair.create("P2P0", accountInfo.p2p0));
        kvList.add(Pair.create("UUID", accountInfo.uuid));
        kvList.add(Pair.create("Token", accountInfo.token));
        kvList.add(Pair.create("Brand", accountInfo.brand));
        kvList.add(Pair.create("Mode", accountInfo.model));
        kvList.add(Pair.create("Hardware", accountInfo.hardware));
        kvList.add(Pair.create("Fingerprint", accountInfo.fingerprint));
        kvList.add(Pair.create("Host", accountInfo.host));
        kvList.add(Pair.create("Product", accountInfo.product));
        // Concatenation turns the int into text; Arrays.toString below prints "null" for a missing
        // array.
        kvList.add(Pair.create("SdkInt", accountInfo.sdkInt+""));
        kvList.add(Pair.create("SupportedAbis", Arrays.toString(accountInfo.supportedAbis)));
        kvList.add(Pair.create("User", accountInfo.user));
        // Formats the record's creation time in the device's default locale and time zone.
        kvList.add(Pair.create("Time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                Locale.getDefault()).format(new Date(accountInfo.time))));
        return kvList;
    }
}

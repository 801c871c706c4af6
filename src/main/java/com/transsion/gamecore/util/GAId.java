/*
 * Reads two device identifiers from the application held by GameCoreInitializer: the Android ID
 * from secure settings and the Google Play services advertising ID. Each returns null on the
 * failures it catches instead of throwing.
 */
package com.transsion.gamecore.util;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.transsion.gamecore.GameCoreInitializer;

import java.io.IOException;

public final class GAId {

    public static String androidId() {
        final ContentResolver contentResolver = GameCoreInitializer.get().application.getContentResolver();
        String android_id;
        try {
            // Any exception from the settings lookup becomes a null ID.
            android_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            android_id = null;
            e.printStackTrace();
        }
        return android_id;
    }

    public static String gAId() {
        Application application = GameCoreInitializer.get().application;
        try {
            // Play services makes this a blocking call that must run off the main thread. On the
            // main thread it throws IllegalStateException, which this catch does not cover.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
            if (advertisingIdInfo != null) {
                return advertisingIdInfo.getId();
            }
        } catch (GooglePlayServicesNotAvailableException |
                 GooglePlayServicesRepairableException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Reads the game_ad_version manifest meta-data and shares it, sending it as an X-AdVer request
 * header when present and adding it to analytics events through a default handler.
 */
package com.transsion.gamead;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.transsion.gamecore.httprequest.HeaderDynamicInterceptor;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.statistics.EventDefaultHandler;

public class AdVersionHelper {

    public static void registerAdVersion(Context context){
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. Without a version no
            // header is sent, since a null header value fails every request.
            Bundle bundle = appInfo.metaData;
            String ver = bundle == null ? null : bundle.getString("game_ad_version");

            if (ver != null) {
                HeaderDynamicInterceptor.add("X-AdVer", ver);
            }

            // The handler is registered even when the version is null, and then passes null under
            // ad_version.
            AthenaHelper.addDefaultHandler(new EventDefaultHandler() {
                @Override
                public void inject(AthenaHelper.DataBuild build) {
                    build.add("ad_version", ver);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; neither the header nor the handler is registered.
            e.printStackTrace();
        }
    }
}

/*
 * Runs on a pool thread for each init, filling in the GameAnalytics fields tracker needs. It reads
 * the channel from manifest meta-data, starts AthenaAnalytics with that channel, APPID and the
 * test flag, then reads appKey from the test or online section of the asset game_sdk_config.json.
 * initDone opens before appKey is checked, so waiting tracker calls are released even when the key
 * is missing.
 */
package com.transsion.game.analytics;

import static com.transsion.game.analytics.Constants.APPID;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.transsion.ga.AthenaAnalytics;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class InitTask implements Runnable {

    final GameAnalytics analytics;
    final GameAnalytics.Builder builder;

    InitTask(GameAnalytics analytics, GameAnalytics.Builder builder) {
        this.analytics = analytics;
        this.builder = builder;
    }

    @Override
    public void run() {

        try {
            // Reads manifest meta-data "game_channel". If the package lookup fails or the manifest
            // declares no meta-data, channel stays null and init still proceeds with null.
            ApplicationInfo info = analytics.context.getPackageManager().getApplicationInfo(analytics.context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                analytics.channel = info.metaData.getString("game_channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Channel may still be null here and is passed on as is, both to init and to setAccount.
        AthenaAnalytics.init(builder.context, analytics.channel, APPID, builder.test, true);
        AthenaAnalytics.setTest(builder.test);
        AthenaAnalytics.setAccount((short) 0, analytics.channel);

        InputStream inputStream = null;
        try {
            inputStream = analytics.context.getAssets().open("game_sdk_config.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String content = new String(buffer);
            JSONObject jsonObject = new JSONObject(content);

            // builder.test picks the section, as in
            // {"test":{"appkey":...},"online":{"appkey":...}}; a missing section or key throws
            // JSONException, which is printed and leaves appKey null.
            if (builder.test) {
                JSONObject testObj = jsonObject.getJSONObject("test");
                analytics.appKey = testObj.getString("appkey");
            } else {
                JSONObject onlineObj = jsonObject.getJSONObject("online");
                analytics.appKey = onlineObj.getString("appkey");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Counting down before the check keeps tracker from waiting forever; the
        // IllegalArgumentException below surfaces on this pool thread, not in the init caller.
        analytics.initDone.countDown();
        if(TextUtils.isEmpty(analytics.appKey)){
            throw new IllegalArgumentException("appKey is empty!");
        }
    }
}

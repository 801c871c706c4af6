/*
 * Starts the core SDK against the local SDK server, which is set to answer with channel palm, and
 * checks two phases. Right after init the SDK holds the aha channel and its unit ids; the
 * background login and channel sync then replace them with palm's. An interceptor records the
 * X-PackageName header of each request, and the executor given to init switches the SDK log on and
 * then runs each task on AsyncTask's pool. The test checks the stored account, the exact two
 * requests, the login and sync events and the digest log line.
 */
package com.transsion.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.account.AccountHelper;
import com.transsion.gamecore.account.AccountInfoList;
import com.transsion.gamecore.bean.AccountInfo;
import com.transsion.gamecore.channel.ChannelHelper;
import com.transsion.gamecore.httprequest.GameSdkRetrofitConfig;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * The SDK start as AdInitializer runs it (env "release", not debuggable): login, then channel sync.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCoreStartTest {

    @Test
    public void startLogsInThenTakesTheServersChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkServer.install();
        SdkServer server = SdkServer.get();
        // The server's channel differs from the local aha, so the switch after sync can be
        // observed.
        server.setChannel("palm");
        // Copy-on-write because the interceptor adds from network threads.
        List<String> packageNames = new CopyOnWriteArrayList<>();
        GameSdkRetrofitConfig.addInterceptor(chain -> {
            packageNames.add(chain.request().header("X-PackageName"));
            return chain.proceed(chain.request());
        });
        // init switches the SDK log off (not debuggable); the executor turns it on to see the digest line.
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app).setEnv("release").setExecutor(r -> {
            GameSDKUtils.LOG.getBuilder().setLogSwitch(true);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        }));

        GameCoreInitializer core = GameCoreInitializer.get();
        // Read right after init returns, so the values still come from the local setup with
        // channel aha.
        assertEquals("aha", core.channel);
        assertEquals("vasjifei-online", core.appKey);
        assertEquals("banner-aha", core.bannerUnitId);
        assertEquals("interstitial-aha", core.interstitialUnitId);
        assertEquals("reward-aha", core.rewardId);

        // Login and sync run in the background, so the test waits for the channel to change and
        // for the sync success event before reading any results.
        SdkWait.until(() -> "palm".equals(core.channel));
        SdkWait.until(() -> SdkWait.events(3622, "game_sdk_trigger").stream()
                .anyMatch(e -> e.contains("\"action_module\":\"sync\"") && e.contains("\"result_status\":\"success\"")));

        // The account is stored as Gson JSON under sp.key.user.info in the encrypted preferences.
        AccountInfo stored = new Gson().fromJson(
                EncryptedSpUtil.getSecuritySp().getString("sp.key.user.info", null), AccountInfo.class);
        assertEquals("u1", stored.uid);
        assertEquals("t1", stored.token);
        assertEquals("u1", AccountHelper.getAccountInfo().uid);
        List<String> requests = server.requests();
        // Exactly two requests: the login, then the platform sync carrying the game id, the new
        // uid and the channel the SDK held before, aha.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /game-sdk/api/login {"));
        assertTrue(requests.get(0), requests.get(0).contains("\"appKey\":\"vasjifei-online\""));
        // The login body carries the same uuid that is kept in the stored account.
        assertTrue(requests.get(0), requests.get(0).contains("\"uuid\":\"" + stored.uuid + "\""));
        assertEquals("POST /game-sdk/api/v2/user/game-platform "
                + "{\"game_id\":\"vasjifei-online\",\"user_id\":\"u1\",\"game_platform\":\"aha\"}", requests.get(1));
        // The first request carries the app's own package name.
        assertEquals(app.getPackageName(), packageNames.get(0));

        assertEquals("palm", ChannelHelper.getChannel());
        assertEquals("palm", core.channel);
        assertEquals("banner-palm", core.bannerUnitId);
        assertEquals("reward-palm", core.rewardId);

        // The stored login success event must carry the uid, the app key and net Lost.
        assertTrue(SdkWait.events(3622, "game_sdk_trigger").stream().anyMatch(e ->
                e.contains("\"action_module\":\"login\"") && e.contains("\"result_status\":\"success\"")
                        && e.contains("\"uid\":\"u1\"") && e.contains("\"app_key\":\"vasjifei-online\"")
                        && e.contains("\"net\":\"Lost\"")));
        // The digest at the first start: 54 fixed bytes, no uid, and the 15-byte appKey.
        SdkWait.until(() -> ShadowLog.getLogsForTag("GameSDK").stream()
                .anyMatch(l -> l.msg.equals("Account digest size 69")));
        assertEquals(18, AccountInfoList.labelValuePairs().size());
    }
}

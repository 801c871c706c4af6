/*
 * Seeds the encrypted preferences with a stored account and channel, then starts the SDK through
 * AdInitializer. It checks that the core takes the stored channel and logs in with the stored
 * identity against SdkServer. DataInitializer must run before the preferences are written.
 * SdkServer is installed before the start so that its request log holds the single login.
 */
package com.transsion.gamecore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.transsion.game.datastore.DataInitializer;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.SdkWait;
import com.transsion.gamecore.bean.AccountInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * A later start through the ad layer: the stored account and channel from an earlier run are used again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRestartTest {

    @Test
    public void storedAccountLogsInUnderItsUidAndStoredChannelWins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataInitializer.init(new DataInitializer.Builder(app));
        EncryptedSpUtil.getSecuritySp().edit()
                .putString("sp.key.user.info", "{\"uid\":\"u7\",\"token\":\"t0\",\"uuid\":\"0123456789abcdef0123456789abcdef\"}")
                .putString("sp.key.channel", "palm")
                .commit();
        SdkServer.install();
        AdInitializer.init(new AdInitializer.Builder(app).setEnv("release").setSubId("s1"));

        // The stored channel "palm" is what the core ends up with, and the banner unit id follows
        // it as banner-palm.
        assertEquals("palm", GameCoreInitializer.get().channel);
        assertEquals("banner-palm", GameCoreInitializer.get().bannerUnitId);
        // The test treats loginInProgress == 2 as a finished login, and waits up to 30 seconds
        // while running main-looper posts.
        SdkWait.until(() -> AccountHelper.loginInProgress == 2);
        List<String> requests = SdkServer.get().requests();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("\"uid\":\"u7\""));
        assertTrue(requests.get(0), requests.get(0).contains("\"uuid\":\"0123456789abcdef0123456789abcdef\""));
        assertTrue(requests.get(0), requests.get(0).contains("\"subId\":\"s1\""));
        AccountInfo account = AccountHelper.getAccountInfo();
        assertEquals("u7", account.uid);
        // The token is t1, not the stored t0, so it comes from the login answer, while the uid
        // stays u7.
        assertEquals("t1", account.token);
    }
}

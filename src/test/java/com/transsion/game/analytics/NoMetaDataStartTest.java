/*
 * Clears the package's meta-data in Robolectric's package manager before anything reads it, then
 * launches MainActivity and waits on SdkServer's request log. Finally it creates
 * TransparentActivity and waits until GameAnalytics has a key.
 */
package com.transsion.game.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belletra.jsbc.main.MainActivity;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.SdkWait;
import com.transsion.gamecore.TransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

/**
 * A manifest that declares no meta-data: the app starts and logs in on the default channel with no
 * ad version header, and the pull-up's analytics still read their key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class NoMetaDataStartTest {

    @Test
    public void startAndPullUpRunWithoutManifestMetaData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This must run before MainActivity is built so that startup sees the null bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        SdkServer.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The channel is "aha" even though no meta-data supplies one.
        assertEquals("aha", GameCoreInitializer.get().channel);
        // Waits until SdkServer has recorded a login POST.
        SdkWait.until(() -> SdkServer.get().requests().stream().anyMatch(r -> r.startsWith("POST /game-sdk/api/login")));

        Robolectric.buildActivity(TransparentActivity.class, new Intent(app, TransparentActivity.class)).create();
        SdkWait.until(() -> GameAnalytics.getInstance().appKey != null);
        assertEquals("vasjifei-online", GameAnalytics.getInstance().appKey);
        // Analytics started from the pull-up get the key but no channel here, whereas
        // GameAnalyticsOwnJvmTest sees "aha" after a direct init.
        assertNull(GameAnalytics.getInstance().channel);
    }
}

/*
 * Checks that a debuggable start writes the SIM operator to the log. The test sets the operator on
 * the shadowed TelephonyManager, runs the initializer, and then scans Robolectric's captured lines
 * for an INFO line under GameSDK.
 */
package com.transsion.gamecore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A debuggable SDK start writes its log under the GameSDK tag, SIM operator included.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkLogTest {

    @Test
    public void debuggableStartLogsTheSimOperator() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");

        // The executor drops every task it gets, so the line the test looks for cannot come from a
        // task handed to it.
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app).setDebuggable(true).setEnv("release")
                .setExecutor(task -> { }));

        assertTrue(ShadowLog.getLogsForTag("GameSDK").stream()
                .anyMatch(line -> line.type == Log.INFO && line.msg.equals("MCC MNC is 46001")));
    }
}

/*
 * Holds one shared logger tagged "GameSDK", with log headers on and borders off.
 */
package com.transsion.gamecore.util;

import com.transsion.core.log.ObjectLogUtils;

public class GameSDKUtils {
    public static ObjectLogUtils LOG = new ObjectLogUtils.Builder().setGlobalTag("GameSDK").setLogHeadSwitch(true).setBorderSwitch(false).create();
}

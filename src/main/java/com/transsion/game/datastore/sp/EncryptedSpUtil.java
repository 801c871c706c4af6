package com.transsion.game.datastore.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.game.datastore.DataInitializer;

/**
 * The SDK's private preferences. The context comes from DataInitializer, so init must have run.
 */
public class EncryptedSpUtil {

    private static final String SP_NAME = "game_sdk_secure";

    public static SharedPreferences getSecuritySp() {
        return DataInitializer.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}

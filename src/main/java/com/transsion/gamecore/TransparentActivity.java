/*
 * Invisible trampoline: given pkg, floatId and imgUrl extras, it starts this app's launch activity
 * and records a float-ad "pullup" event, sending success or fail. It always finishes itself at the
 * end.
 */
package com.transsion.gamecore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.athenacust.AthenaCust;
import com.transsion.game.analytics.GameAnalytics;

public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent it = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("element_type", "floatAd");
            bundle.putString("action_module", "pullup");
            // If any of the three extras is missing, nothing is launched and only a fail status is
            // sent.
            if (it.hasExtra("pkg") && it.hasExtra("floatId") && it.hasExtra("imgUrl")) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // Launching comes before filling the bundle, so if it throws, the catch swallows
                // it and no event is submitted.
                startActivity(intent);
                bundle.putString("element_id", it.getStringExtra("floatId"));
                bundle.putString("result_status", "success");
                bundle.putString("result_value", it.getStringExtra("pkg"));
                bundle.putString("imgUrl", it.getStringExtra("imgUrl"));
            } else {
                bundle.putString("result_status", "fail");
            }
            GameAnalytics.init(new GameAnalytics.Builder(this).setTest(false));
            new AthenaCust("game_sdk_trigger").trackCommon(bundle, null).submit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }
}

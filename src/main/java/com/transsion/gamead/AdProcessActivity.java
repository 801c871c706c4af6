/*
 * A placeholder screen that stays up while an ad operation with a numeric id is pending, and
 * closes when notifyFinish is called with that id. start records the id as pending and launches
 * the activity with a fade-in. onCreate closes at once if the id is missing, negative or no longer
 * pending; otherwise it listens for a local broadcast named after the id. notifyFinish sends that
 * broadcast and clears the entry. Both static methods must run on the main thread, and the back
 * button is ignored, so the screen is closed by the broadcast or by the checks in onCreate.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LongSparseArray;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AdProcessActivity extends AppCompatActivity {

    private static final String TAG = "AdProcessActivity";
    private static final String ACTION_PREFIX = "actionOf";
    private static final String EXTRA_DATA_KEY = "KEY.DATA";
    private static final boolean DEBUG = false;
    /**
     * Ids that were started and not yet finished. Only start, notifyFinish and this activity's
     * callbacks touch it, all on the main thread.
     */
    private static final LongSparseArray<Boolean> pendingActivities = new LongSparseArray<>(4);

    private long activityId;
    private BroadcastReceiver finishReceiver;

    static void notifyFinish(long id) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new UnsupportedOperationException();
        }
        int index = pendingActivities.indexOfKey(id);
        // For an unknown or already finished id, no broadcast is sent.
        if (index < 0) {
            return;
        }
        // The action is the prefix plus the id; for example, id 7 gives "actionOf7", which matches
        // the receiver filter built in onCreate.
        Intent intent = new Intent(ACTION_PREFIX + id);
        LocalBroadcastManager.getInstance(AdInitializer.get().application).sendBroadcast(intent);
        pendingActivities.removeAt(index);
    }

    public static void start(Activity activity, long id) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new UnsupportedOperationException();
        }
        pendingActivities.put(id, true);
        Intent intent = new Intent(activity, AdProcessActivity.class);
        intent.putExtra(EXTRA_DATA_KEY, id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the id here means a later notifyFinish for it sends nothing, and a recreated
        // instance with that id closes in onCreate.
        if (activityId > 0) {
            pendingActivities.remove(activityId);
        }
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_process);
        // -1 when the extra is absent, which the next check treats as invalid.
        activityId = getIntent().getLongExtra(EXTRA_DATA_KEY, -1);
        if (activityId < 0) {
            finish();
            return;
        }
        // An instance recreated after its id was already finished closes at once instead of
        // waiting for a broadcast that has already been sent.
        Boolean pending = pendingActivities.get(activityId);
        if (pending == null || !pending) {
            finish();
            return;
        }
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AdProcessActivity.this.finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(ACTION_PREFIX + activityId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the destroyed instance no longer receives its finish broadcast. The field
        // is cleared so a second call does nothing.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
}

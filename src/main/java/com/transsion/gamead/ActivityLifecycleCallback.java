package com.transsion.gamead;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

/**
 * Receives each lifecycle event together with the activity it came from.
 */
public interface ActivityLifecycleCallback {

    /**
     * Activity生命周期回调
     * @param event {@link Lifecycle.Event#ON_CREATE}, {@link Lifecycle.Event#ON_START} etc.
     */
    void onLifecycleEvent(Activity activity, Lifecycle.Event event);
}

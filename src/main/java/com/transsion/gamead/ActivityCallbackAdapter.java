/*
 * Maps each Application.ActivityLifecycleCallbacks method to the matching Lifecycle.Event and
 * passes the activity and event to one ActivityLifecycleCallback. Created, started, resumed,
 * paused, stopped and destroyed map to ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP and
 * ON_DESTROY. Saving instance state has no Lifecycle event and is ignored.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * Turns the application-wide activity callbacks into lifecycle events for activities that are not
 * a LifecycleOwner.
 */
class ActivityCallbackAdapter implements Application.ActivityLifecycleCallbacks {

    /**
     * Receives the events of every activity that reports here; this class does no filtering.
     */
    private final ActivityLifecycleCallback callback;

    ActivityCallbackAdapter(ActivityLifecycleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is dropped, so the receiver cannot tell a fresh create from a
        // restore.
        callback.onLifecycleEvent(activity, Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        callback.onLifecycleEvent(activity, Lifecycle.Event.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        callback.onLifecycleEvent(activity, Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        callback.onLifecycleEvent(activity, Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        callback.onLifecycleEvent(activity, Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        callback.onLifecycleEvent(activity, Lifecycle.Event.ON_DESTROY);
    }
}

/*
 * Keeps one set of ad slots for each live Activity, keyed by the activity's identity hash code,
 * and drops that set when the activity is destroyed. Activities that implement LifecycleOwner have
 * this object added as their lifecycle observer. For other activities, an ActivityCallbackAdapter
 * wrapping this object is registered on the Application, at most once for the single instance. A
 * slot set is stored only if the activity is still alive at lookup time; otherwise each call
 * returns a fresh unstored set, and anything put in it is not kept. The instance is created lazily
 * with double-checked locking.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class ActivityLifecycleObserver implements LifecycleEventObserver, ActivityLifecycleCallback {

    private static final String TAG = ActivityLifecycleObserver.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static volatile ActivityLifecycleObserver instance;
    private volatile boolean callbacksRegistered;
    /**
     * Slot sets keyed by System.identityHashCode of the activity, with initial capacity 4.
     * SparseArray itself does no synchronization.
     */
    private final SparseArray<AdSlots> slots = new SparseArray<>(4);

    /**
     * Holder for each kind of ad of one activity. The fields are volatile because AdCache reads
     * them outside its locks before checking again under a lock.
     */
    static class AdSlots {
        volatile GameRewardedAd rewardedAd;
        volatile GameInterstitialAd interstitialAd;
        volatile FloatAd floatAd;
        volatile FloatAdController floatAdController;
    }

    private ActivityLifecycleObserver() {
    }

    private static ActivityLifecycleObserver getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleObserver.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleObserver();
                }
            }
        }
        return instance;
    }

    static AdSlots getAdSlots(Activity activity) {
        return getInstance().findOrCreateSlots(activity);
    }

    private AdSlots findOrCreateSlots(Activity activity) {
        final int id = System.identityHashCode(activity);
        AdSlots slot = slots.get(id);
        if (slot == null) {
            slot = new AdSlots();
            LifecycleOwner lifecycleOwner = null;
            //判断是否需要监听，如果需要监听，一定是可用的
            boolean toRegister;
            if (activity instanceof LifecycleOwner) {
                lifecycleOwner = (LifecycleOwner) activity;
                // A LifecycleOwner is accepted only once its state has reached CREATED. In
                // INITIALIZED or DESTROYED it gets a slot set that is never stored.
                toRegister = lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
            } else {
                // A plain activity has no lifecycle state to query, so a finishing or destroyed
                // one is not tracked. A live one first makes sure the app-wide callbacks are
                // registered, so its destroy event can later remove the slot.
                toRegister = !activity.isFinishing() && !activity.isDestroyed();
                if (toRegister) {
                    registerCallbacks(activity);
                }
            }
            if (toRegister) {
                if (lifecycleOwner != null) {
                    lifecycleOwner.getLifecycle().addObserver(this);
                }
                slots.put(id, slot);
            }
        }
        return slot;
    }

    private void registerCallbacks(Activity activity) {
        // Checks the volatile flag once without the lock and again inside it, so the adapter is
        // registered only once even when two calls race.
        if (callbacksRegistered) {
            return;
        }
        synchronized (this) {
            if (callbacksRegistered) {
                return;
            }
            callbacksRegistered = true;
            Application application = (Application) activity.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new ActivityCallbackAdapter(this));
        }
    }

    @Override
    public void onLifecycleEvent(Activity activity, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            final int id = System.identityHashCode(activity);
            int index = slots.indexOfKey(id);
            if (index >= 0) {
                // After the activity is destroyed its entry is removed, so a later activity with
                // the same identity hash gets new slots.
                slots.removeAt(index);
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            Lifecycle lifecycle = source.getLifecycle();
            // Removes the observer from the finished lifecycle before dropping the slot set, keyed
            // the same way as in findOrCreateSlots.
            lifecycle.removeObserver(this);
            final int id = System.identityHashCode(source);
            int index = slots.indexOfKey(id);
            if (index >= 0) {
                slots.removeAt(index);
            }
        }
    }
}

/*
 * Base for ad loaders that retries failed loads after a fixed delay and, after a failure, watches
 * network state to reload once a connection is back. Subclasses implement requestAd, call
 * markLoading when a request starts, and report the outcome through onLoadSucceeded or
 * onLoadFailed. The loading flag and retryCount together make up the busy state that blocks extra
 * requests. The network observer is added and removed under the object lock, and registered on the
 * main thread, which LiveData.observeForever requires.
 */
package com.transsion.gamead;

import androidx.lifecycle.Observer;

import com.google.android.gms.ads.LoadAdError;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public abstract class AdLoaderBase {

    protected GameAdLoadListener listener;
    private final String tag;
    /**
     * Non-null while registered; this field is how add and remove avoid adding twice or removing
     * twice.
     */
    private volatile Observer<Integer> netStateObserver;

    private final int retryLimit = 5;
    private final int retryDelayMs = 3000;
    /**
     * Counts consecutive failures; non-zero means a delayed retry is pending or in progress.
     */
    private int retryCount = 0;

    boolean loading = false;

    public AdLoaderBase() {
        this.tag = getClass().getSimpleName();
    }

    protected abstract void requestAd();

    private void addNetStateObserver() {
        synchronized (this) {
            if (netStateObserver != null) {
                GameSDKUtils.LOG.i(tag + " addNetStateObserver()-> ever add observer");
                return;
            }
            netStateObserver = createNetStateObserver();
            final Observer<Integer> observer = netStateObserver;
            GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    GameSDKUtils.LOG.i(tag + " run()-> add net observer");
                    NetStateSync.getNetStateLiveData().observeForever(observer);
                }
            });
        }
    }

    private Observer<Integer> createNetStateObserver() {
        return new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                GameSDKUtils.LOG.i(tag + " net state change " + state);
                // -1 is the no-network state; a change to any other state may trigger a reload.
                if (state == -1) {
                    return;
                }
                if (loading) {
                    return;
                }
                // Re-checks state on the executor, because the network or busy state may change
                // between the LiveData event and this task running.
                GameCoreInitializer.get().executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (NetStateSync.getNetState() == -1) {
                            return;
                        }
                        if (isBusy()) {
                            return;
                        }
                        requestAd();
                    }
                });
            }
        };
    }

    private void removeNetStateObserver() {
        synchronized (this) {
            final Observer<Integer> observer = netStateObserver;
            if (observer == null) {
                GameSDKUtils.LOG.i(tag + " removeNetStateObserver()-> never add net observer");
                return;
            }
            netStateObserver = null;
            GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    GameSDKUtils.LOG.i(tag + " run()-> remove net observer");
                    NetStateSync.getNetStateLiveData().removeObserver(observer);
                }
            });
        }
    }

    /**
     * With a limit of 5, failures 1 to 5 each schedule requestAd after 3000 ms, and the 6th
     * failure reports to the listener and resets the count. With no network, the failure is
     * reported at once. In both cases the observer is then added, so a later reconnect can reload.
     */
    void onLoadFailed(LoadAdError adError) {
        retryCount++;

        if (retryCount > retryLimit || NetStateSync.getNetState() == -1) {
            if (listener != null) {
                listener.onAdFailedToLoad(adError.getCode(), adError.getMessage());
            }
            GameSDKUtils.LOG.i(tag + " Ad load failed, finished");
            retryCount = 0;
        } else {
            GameSDKUtils.LOG.i(tag + " Ad load failed, try after " + retryDelayMs);
            GameCoreInitializer.get().mainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameSDKUtils.LOG.i(tag + " Ad load failed, try again. " + getClass().getSimpleName() + " try " + retryCount);
                    AdLoaderBase.this.requestAd();
                }
            }, retryDelayMs);
        }
        loading = false;
        addNetStateObserver();
    }

    /**
     * Clears the observer and counters before notifying, so the listener sees a loader that is no
     * longer busy.
     */
    void onLoadSucceeded() {
        removeNetStateObserver();
        retryCount = 0;
        loading = false;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    boolean isBusy() {
        return loading || retryCount != 0;
    }

    void markLoading() {
        loading = true;
        GameSDKUtils.LOG.d("Float AD onAdLoaded isLoading is true");
    }

}

/*
 * Drives one float ad per activity through load, show and close. load() asks the shared cache for
 * one item through takeCallback and downloads that item's image on the shared executor. On the
 * main thread it then stores the item and bitmap as ready, and display() consumes that pair,
 * attaches a FloatAdView to the content view and at once starts loading the next item. loading
 * stops a second take while one runs, and showPending lets a show that found nothing ready
 * complete or fail with the next load result; each step is reported to the AdTracker.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.proguard.AdLoadPayload;
import com.transsion.gamead.proguard.AdTracker;
import com.transsion.gamead.proguard.ApiResult;
import com.transsion.gamecore.GameCoreInitializer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The float ad of one activity: takes one item from the shared float list, downloads its image
 * and shows it in a FloatAdView over the activity content. Calls come on the main thread; list
 * and image results come back on other threads, so every listener and view step is posted to the
 * main thread.
 */
public class FloatAdController {

    static final boolean DEBUG = false;
    /**
     * Applied to both the connect and the read timeout of each image download.
     */
    private static final int TIMEOUT_MS = 20000;

    /**
     * Null when the activity was already finishing or destroyed at construction; every show then
     * fails with activity null.
     */
    final Activity activity;
    private final AdTracker tracker;
    private ViewGroup.LayoutParams layoutParams;
    private GameAdLoadListener loadListener;
    private GameAdShowListener showListener;

    /**
     * Set when a take is requested and cleared only by onLoaded or postLoadFailed, both on the
     * main thread.
     */
    private boolean loading;
    /**
     * Set by a non-forced show that found nothing ready; the next load result consumes it by
     * displaying or by failing the show.
     */
    private boolean showPending;
    /**
     * Set together with readyBitmap in onLoaded and cleared together in display(); non-null means
     * a show can display at once.
     */
    private AdInfo readyItem;
    private Bitmap readyBitmap;
    private FloatAdView floatAdView;

    /**
     * One instance per controller, so a take parked by the cache is kept only once.
     */
    private final AdInfoCache.AdTakeCallback<AdInfo> takeCallback = new AdInfoCache.AdTakeCallback<AdInfo>() {
        @Override
        public void onReady(@NonNull List<AdInfo> list, Integer status) {
            if (list.isEmpty()) {
                // status is the server status of the request that found nothing: null
                // when the request failed, 1 when the switch was on but the list empty.
                if (status == null) {
                    postLoadFailed(GameAdCodes.CODE_NETWORK_ERROR, GameAdCodes.MSG_NETWORK_ERROR);
                } else if (status == 1) {
                    postLoadFailed(GameAdCodes.CODE_THREE, "no fill");
                } else {
                    // Any other status is reported as switch disabled.
                    postLoadFailed(GameAdCodes.CODE_SWITCH_DISABLED, GameAdCodes.MSG_SWITCH_DISABLED);
                }
                return;
            }
            // Only the first item is used, matching the count of 1 passed to take().
            final AdInfo item = list.get(0);
            // The download is blocking network I/O, so it runs on the shared executor rather than
            // on the thread that delivered the list.
            AdInitializer.get().executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = download(item.imageUrl);
                    if (bitmap == null) {
                        postLoadFailed(GameAdCodes.CODE_NETWORK_ERROR, GameAdCodes.MSG_NETWORK_ERROR);
                        return;
                    }
                    // Posted so that readyItem, readyBitmap and loading are only written on the
                    // main thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onLoaded(item, bitmap);
                        }
                    });
                }
            });
        }
    };

    FloatAdController(Activity activity, ViewGroup.LayoutParams layoutParams, AdTracker tracker) {
        this.activity = activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
        this.tracker = tracker;
        // Default: content-sized, at the end edge and vertically centred.
        this.layoutParams = layoutParams != null ? layoutParams
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    void updateLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        layoutParams = params;
        if (floatAdView != null) {
            floatAdView.setLayoutParams(params);
        }
    }

    void load(GameAdLoadListener listener) {
        loadListener = listener;
        load();
    }

    /**
     * Unlike load(listener), keeps whatever loadListener was set before.
     */
    void preload() {
        load();
    }

    /**
     * Waits for the loaded item when none is ready, and fails only if that load fails.
     */
    void show(GameAdShowListener listener) {
        show(listener, false);
    }

    /**
     * Shows now or fails with not ready, loading for a later show.
     */
    void showForced(GameAdShowListener listener) {
        show(listener, true);
    }

    private void show(GameAdShowListener listener, boolean forced) {
        showListener = listener;
        // Reported on every call, before any check.
        tracker.reportShowStart();
        if (activity == null) {
            postShowFailed(GameAdCodes.CODE_ACTIVITY_NULL, GameAdCodes.MSG_ACTIVITY_NULL);
        } else if (readyItem != null) {
            // Posted even on the main thread, so onShow never runs inside show() itself.
            post(this::display);
        } else {
            if (forced) {
                postShowFailed(GameAdCodes.CODE_NOT_READY, GameAdCodes.MSG_NOT_READY);
            } else {
                showPending = true;
            }
            // A forced show still starts a load so a later show can find an item ready; a
            // non-forced one waits on this load through showPending.
            load();
        }
    }

    /**
     * Runs on the main thread; does nothing when no view is shown, and reports the close as not
     * made by the user, unlike the close button in display().
     */
    void close() {
        post(new Runnable() {
            @Override
            public void run() {
                if (floatAdView == null) {
                    return;
                }
                AdInfo item = floatAdView.getFloatAdInfo();
                removeView();
                tracker.reportClosed(item, false);
                if (showListener != null) {
                    showListener.onClose();
                }
            }
        });
    }

    private void load() {
        // An item already waiting only re-announces success to the current listener, posted so it
        // arrives after the call returns.
        if (readyItem != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onAdLoaded();
                    }
                }
            });
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        tracker.reportLoadStart();
        AdCacheProvider.getCache().take(1, takeCallback);
    }

    /**
     * Returns null for an empty URL or any exception; BitmapFactory.decodeStream also yields null
     * for data it cannot decode. The connection is disconnected in every case.
     */
    private static Bitmap download(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        AdInitializer.get().mainHandler.post(runnable);
    }

    /**
     * The load listener hears of success before a pending show displays, and that display then
     * starts the next load.
     */
    private void onLoaded(AdInfo item, Bitmap bitmap) {
        loading = false;
        readyItem = item;
        readyBitmap = bitmap;
        tracker.reportLoadResult(item, new ApiResult<AdLoadPayload>(true, null, null));
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
        if (showPending) {
            showPending = false;
            display();
        }
    }

    private void postLoadFailed(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                tracker.reportLoadResult(null, new ApiResult<AdLoadPayload>(false, message, null));
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(code, message);
                }
                // A show waiting on this load fails with the same code and message.
                if (showPending) {
                    showPending = false;
                    showFailed(code, message);
                }
            }
        });
    }

    /**
     * Posted so failure callbacks never run inside show() itself.
     */
    private void postShowFailed(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                showFailed(code, message);
            }
        });
    }

    private void showFailed(int code, String message) {
        tracker.reportShowResult(null, new ApiResult<AdLoadPayload>(false, message, null));
        if (showListener != null) {
            showListener.onShowFailed(code, message);
        }
    }

    private void display() {
        // Guards a posted display that runs after another consumed the ready item: two quick
        // show() calls both post display, the first shows and clears readyItem, and the second
        // returns here with no callback.
        if (readyItem == null) {
            return;
        }
        // activity is non-null here, since display() is reached only from show paths that first
        // checked it; the load-only path never displays.
        if (activity.isFinishing() || activity.isDestroyed()) {
            showFailed(GameAdCodes.CODE_ACTIVITY_NULL, GameAdCodes.MSG_ACTIVITY_NULL);
            return;
        }
        // Captured so the click handlers keep this item after readyItem is cleared below.
        final AdInfo item = readyItem;
        final FloatAdView view = new FloatAdView(activity);
        view.getAdView().setImageBitmap(readyBitmap);
        view.setFloatAdInfo(item);
        view.getCloseLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView();
                tracker.reportClosed(item, true);
                if (showListener != null) {
                    showListener.onClose();
                }
            }
        });
        view.getAdView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
        // Removes any earlier float view first, so the content view holds at most one.
        removeView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, layoutParams);
        floatAdView = view;
        readyItem = null;
        readyBitmap = null;
        tracker.reportShowResult(item, new ApiResult<AdLoadPayload>(true, null, null));
        if (showListener != null) {
            showListener.onShow();
        }
        // Starts loading the next item right away, so a later show may find one ready.
        load();
    }

    private void removeView() {
        if (floatAdView != null) {
            ViewGroup parent = (ViewGroup) floatAdView.getParent();
            if (parent != null) {
                parent.removeView(floatAdView);
            }
            floatAdView = null;
        }
    }

    /**
     * Opens the advertised game when it is installed, else its download link.
     */
    private void open(AdInfo item) {
        // Both are reported for each tap, before the open is attempted.
        tracker.reportClicked(item);
        tracker.reportOpened(item);
        ApiResult<String> result;
        try {
            // A non-null launch intent means the package is installed and launchable.
            if (!TextUtils.isEmpty(item.pkg) && activity.getPackageManager().getLaunchIntentForPackage(item.pkg) != null) {
                // An explicit activity inside the target package, given this item's details; if it
                // is absent, the package's own launch intent is started instead.
                Intent intent = new Intent().setClassName(item.pkg, "com.transsion.gamecore.TransparentActivity")
                        .putExtra("pkg", item.pkg)
                        .putExtra("floatId", item.id)
                        .putExtra("imgUrl", item.imageUrl)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(item.pkg));
                }
                result = new ApiResult<>(true, null, item.pkg);
            } else {
                // For example, with channel "aha" and an empty ahaDownUrl, downUrl is used.
                String url = "aha".equals(GameCoreInitializer.get().channel) && !TextUtils.isEmpty(item.ahaDownUrl)
                        ? item.ahaDownUrl : item.downUrl;
                if (TextUtils.isEmpty(url)) {
                    result = new ApiResult<>(false, "empty url", null);
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    result = new ApiResult<>(true, null, url);
                }
            }
        } catch (ActivityNotFoundException e) {
            result = new ApiResult<>(false, e.getMessage(), null);
        }
        // The result holds the package or URL opened, or the failure text.
        tracker.reportOpenResult(item, result);
    }
}

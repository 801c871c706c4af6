/*
 * Drives the race on the Android main thread. A Handler reposts one frame runnable every FRAME_MS
 * while running and passes the renderer the elapsed time, clamped to MAX_FRAME_DT. onResume starts
 * the loop and onPause removes the pending frame. onDestroy stops the loop for good, and queued
 * events are then dropped. Touches go to the renderer and are always reported as consumed.
 */
package com.belletra.f3d.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The race's view: it runs the frame loop on the main thread between onResume and onPause and
 * runs queued events, hands touches to its renderer. Nothing is drawn here.
 */
public class GameView extends View {
    public static final long FRAME_MS = 16;
    /** Caps a frame's time step after a stall. */
    public static final long MAX_FRAME_DT = 100;

    public interface Renderer {
        void onFrame(long dt);

        boolean onTouch(MotionEvent e);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Renderer mRenderer;
    private boolean mRunning;
    private boolean mDestroyed;
    private long mLastFrame;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Example: a 250 ms stall since the last frame gives dt = min(250, 100) = 100.
            long dt = Math.min(now - mLastFrame, MAX_FRAME_DT);
            mLastFrame = now;
            if (mRenderer != null) {
                mRenderer.onFrame(dt);
            }
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public GameView(Context context) {
        super(context);
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public void queueEvent(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    r.run();
                }
            }
        });
    }

    public void onResume() {
        // The running check stops a second resume from posting a second frame chain, which would
        // run frames twice as often.
        if (mRunning || mDestroyed) {
            return;
        }
        mRunning = true;
        // Resetting the clock keeps the first dt after a pause from including the paused time.
        mLastFrame = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFrame, FRAME_MS);
    }

    public void onPause() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    public void onDestroy() {
        onPause();
        mDestroyed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mRenderer != null) {
            mRenderer.onTouch(e);
        }
        return true;
    }
}

/*
 * Plays short effects from raw resources through one SoundPool of up to eight streams, as a
 * singleton built on the application context. Each raw id is loaded into the pool at most once,
 * and its pool sound id is cached in a map. playSound loads on demand. The disabled flag blocks
 * new plays, and autoPause halts the ones already running.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

/** Short effects through one SoundPool, loaded on first use. */
public class SoundPlayer {
    private static SoundPlayer sInstance;

    private final Context mContext;
    private final SoundPool mPool = new SoundPool.Builder().setMaxStreams(8).build();
    private final HashMap<Integer, Integer> mSounds = new HashMap<>();
    private boolean mDisabled;

    private SoundPlayer(Context context) {
        mContext = context;
    }

    public static synchronized void createSingleton(Context context) {
        if (sInstance == null) {
            sInstance = new SoundPlayer(context.getApplicationContext());
        }
    }

    public static SoundPlayer getSingleton() {
        if (sInstance == null) {
            throw new RuntimeException("should call SoundPlayer.createSingleton() first!");
        }
        return sInstance;
    }

    public synchronized boolean hasSound(int rawId) {
        return mSounds.containsKey(rawId);
    }

    public synchronized void addSound(int rawId) {
        if (!mSounds.containsKey(rawId)) {
            // Priority 1. The map value is the SoundPool sound id that play needs, not the raw
            // resource id.
            mSounds.put(rawId, mPool.load(mContext, rawId, 1));
        }
    }

    public void playSound(int rawId) {
        playSound(rawId, false);
    }

    public synchronized void playSound(int rawId, boolean loop) {
        if (mDisabled) {
            return;
        }
        addSound(rawId);
        // A loop count of -1 repeats until stopped and 0 plays once. Both volumes and the rate are
        // 1.
        mPool.play(mSounds.get(rawId), 1, 1, 1, loop ? -1 : 0, 1);
    }

    public void disableSound() {
        mDisabled = true;
        mPool.autoPause();
    }

    public void enableSound() {
        mDisabled = false;
    }
}

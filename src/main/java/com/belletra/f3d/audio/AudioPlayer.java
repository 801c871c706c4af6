/*
 * Plays one background track at a time through a single MediaPlayer, shared as a process-wide
 * singleton that must be created before getSingleton is called. play releases any old player and
 * builds a new one, start resumes the last track, and pause halts it. disable and enable gate play
 * and start, and the latest track id is kept either way.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music through one MediaPlayer. isPlaying() is the logical state: a track was
 * started and not paused since, whether or not the platform could create a player for it.
 */
public class AudioPlayer {
    private static AudioPlayer sInstance;

    private final Context mContext;
    private MediaPlayer mPlayer;
    private int mTrack;
    private boolean mPlaying;
    private boolean mDisabled;

    private AudioPlayer(Context context) {
        mContext = context;
    }

    public static synchronized void createSingleton(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayer(context.getApplicationContext());
        }
    }

    public static AudioPlayer getSingleton() {
        if (sInstance == null) {
            throw new RuntimeException("should call AudioPlayer.createSingleton() first!");
        }
        return sInstance;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void play(int rawId, boolean loop) {
        // The track id is stored even while disabled, so a later start sees a non-zero track.
        mTrack = rawId;
        if (mDisabled) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        // MediaPlayer.create returns null when it cannot open the resource. mPlaying is still set
        // below, which matches the logical state in the class comment.
        mPlayer = MediaPlayer.create(mContext, rawId);
        if (mPlayer != null) {
            mPlayer.setLooping(loop);
            mPlayer.start();
        }
        mPlaying = true;
    }

    public void start() {
        if (mDisabled || mTrack == 0) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.start();
        }
        mPlaying = true;
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mPlaying = false;
    }

    public void disable() {
        pause();
        mDisabled = true;
    }

    public void enable() {
        mDisabled = false;
    }
}

package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Records every ad callback as one line, in arrival order. */
class Recorder implements GameAdRewardShowListener, GameAdBannerListener {

    final List<String> events = new ArrayList<>();

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode, String message) {
        events.add("loadFailed " + errorCode + " " + message);
    }

    @Override
    public void onShow() {
        events.add("show");
    }

    @Override
    public void onShowFailed(int code, String error) {
        events.add("showFailed " + code + " " + error);
    }

    @Override
    public void onClose() {
        events.add("close");
    }

    @Override
    public void onUserEarnedReward(GameRewardItem item) {
        events.add("reward " + item.getAmount() + " " + item.getType());
    }

    /** Waits until this recorder holds n events; ad results come from pool threads and main posts. */
    Recorder await(int n) {
        waitFor(() -> events.size() >= n);
        return this;
    }

    /** Runs main-looper posts until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package com.transsion.gamead;

/**
 * Load callbacks. errorCode and message describe a failed load.
 */
public interface GameAdLoadListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String message);
}

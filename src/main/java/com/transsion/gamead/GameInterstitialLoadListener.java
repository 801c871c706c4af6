/*
 * Load listener type for interstitial ads, adding nothing to GameAdLoadListener.
 */
package com.transsion.gamead;

public interface GameInterstitialLoadListener extends GameAdLoadListener {
}

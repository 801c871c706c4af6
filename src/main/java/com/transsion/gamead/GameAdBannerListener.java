package com.transsion.gamead;

/**
 * Load listener type for banners; adds nothing.
 */
public interface GameAdBannerListener extends GameAdLoadListener {
}

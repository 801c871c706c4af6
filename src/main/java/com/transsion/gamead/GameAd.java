/*
 * Marker interface with no members, implemented by the interstitial and rewarded ad classes.
 */
package com.transsion.gamead;

public interface GameAd {

}

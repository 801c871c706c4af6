/*
 * Stand-in for Google Mobile Ads' InitializationStatus; it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's banner callback.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}

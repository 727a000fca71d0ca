package com.telnovik.ads;

/**
 * Stand-in for the ads library's interstitial callback: told when an ad starts, ends or fails.
 */
public interface InterstitialAdsListener {

    void onAdsStart();

    void onAdsEnd();

    void onAdsError(String tag, String adsNetwork);
}

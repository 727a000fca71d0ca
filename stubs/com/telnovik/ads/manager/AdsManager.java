package com.telnovik.ads.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telnovik.ads.InterstitialAdsListener;

/**
 * Stand-in for the ads library's manager. It shows no ad: the interstitial calls end at once with
 * the listener's onAdsEnd. Share sends the store link through a chooser; more apps and rate open
 * the store.
 */
public class AdsManager {

    private static final String STORE_APP = "market://details?id=";
    private static final String STORE_MORE_APPS = "market://search?q=pub:telnovik";

    public static void openShare(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, STORE_APP + activity.getPackageName());
        activity.startActivity(Intent.createChooser(send, null));
    }

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_MORE_APPS)));
    }

    public static void openRate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP + activity.getPackageName())));
    }

    public static void showAdsExit(InterstitialAdsListener listener, Activity activity) {
        listener.onAdsEnd();
    }

    public static void showAdsLeavingSettings(InterstitialAdsListener listener, Activity activity) {
        listener.onAdsEnd();
    }
}

/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served in a form that
 * this app fits: only the members that the app calls. No network: a load fails with a no-fill
 * error, as offline, unless a test calls MobileAds.setFill(true). Answers arrive on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A shown interstitial closes at once (onAdClosed on the main looper). */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        }, () -> {
            if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Nothing is displayed and onAdOpened never comes; the real interstitial stays on screen
        // until the user closes it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}

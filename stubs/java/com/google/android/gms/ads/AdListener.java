/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served in a form that
 * this app fits: only the members that the app calls. No network: a load fails with a no-fill
 * error, as offline, unless a test calls MobileAds.setFill(true). Answers arrive on the main looper.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
        onAdFailedToLoad(adError.getCode());
    }

    public void onAdLoaded() {
    }
}

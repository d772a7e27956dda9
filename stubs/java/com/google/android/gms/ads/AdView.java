/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served in a form that
 * this app fits: only the members that the app calls. No network: a load fails with a no-fill
 * error, as offline, unless a test calls MobileAds.setFill(true). Answers arrive on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** A plain view that takes the banner's place in a layout. */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    /**
     * The id is ignored, so loading works with no id; the real AdView throws IllegalStateException
     * without one.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(() -> {
            if (adListener != null) adListener.onAdLoaded();
        }, () -> {
            if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }
}

/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served in a form that
 * this app fits: only the members that the app calls. No network: a load fails with a no-fill
 * error, as offline, unless a test calls MobileAds.setFill(true). Answers arrive on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked (in dp) and 50 dp high. */
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        // The height is fixed at 50 here; the real SDK picks an adaptive height for the device.
        return new AdSize(width, 50);
    }
}

/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served in a form that
 * this app fits: only the members that the app calls. No network: a load fails with a no-fill
 * error, as offline, unless a test calls MobileAds.setFill(true). Answers arrive on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static boolean fill;

    /**
     * Does nothing, so loads answer whether or not it ran, unlike the real SDK, which starts up
     * here.
     */
    public static void initialize(Context context) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** A test's call: loads succeed from now on (true) or fail with no fill (false). */
    public static void setFill(boolean fill) {
        MobileAds.fill = fill;
    }

    /** Posts a load's answer to the main looper: loaded when ads fill, otherwise failed. */
    public static void answerLoad(Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(fill ? loaded : failed);
    }
}

/*
 * Stand-in for Unity Ads (no version is served): only the members that the app calls. Listeners
 * are kept and told; a placement is ready only after a test calls UnityAds.setReady. Answers
 * arrive on the main looper.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

public final class UnityBanners {

    private static IUnityBannerListener listener;

    /**
     * Ignores the position, unlike Unity Ads, which uses it to place the banner.
     */
    public static void setBannerPosition(BannerPosition bannerPosition) {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    /** Hands a plain view, standing for the banner, to the banner listener. */
    public static void loadBanner(final Activity activity, final String placementId) {
        final IUnityBannerListener target = listener;
        Utilities.runOnUiThread(() -> {
            View banner = new View(activity);
            banner.setBackgroundColor(Color.DKGRAY);
            banner.setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
            // Always reports a load and never onUnityBannerError, unlike Unity Ads, which can
            // fail.
            if (target != null) target.onUnityBannerLoaded(placementId, banner);
        });
    }
}

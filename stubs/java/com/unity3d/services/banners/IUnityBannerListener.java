/*
 * Stand-in for Unity Ads (no version is served): only the members that the app calls. Listeners
 * are kept and told; a placement is ready only after a test calls UnityAds.setReady. Answers
 * arrive on the main looper.
 */
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}

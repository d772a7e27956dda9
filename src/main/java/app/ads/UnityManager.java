/*
 * Drives Unity Ads for one activity: it initializes the SDK, puts the "banner" placement into a
 * layout and shows the "inter" placement with a result callback. Each show method acts at once if
 * its placement is ready. Otherwise it registers a listener that waits for a ready event, removes
 * itself and then takes the same steps. BannerListener adds loaded banner views to the layout on
 * the UI thread. InterstitialListener turns the end of a displayed interstitial into onFinished or
 * onError.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import app.main.AppFlags;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

public class UnityManager {

    public String TAG = "UnityManager";
    public Activity activity;

    public UnityManager(Activity activity) {
        this.activity = activity;
        //init unity sdk
        UnityAds.initialize(this.activity, "0000000", AppFlags.testMode);

        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                // This listener only removes itself on the first ready event that arrives after
                // initialization is done, and does nothing else.
                if (UnityAds.isInitialized()) {
                    UnityAds.removeListener(this);
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {

            }
        });
    }

    public void showBanner(final RelativeLayout layout) {
        //keep listening for banner
        if (UnityAds.isReady("banner")) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.setBannerListener(new UnityManager.BannerListener(layout));
            UnityBanners.loadBanner(activity, "banner");
        } else {
            // Each call that finds the banner not ready adds a new listener, and each stays
            // registered until a ready event finds the "banner" placement ready.
            UnityAds.addListener(new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    if (UnityAds.isReady("banner")) {
                        UnityAds.removeListener(this);
                        UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                        UnityBanners.setBannerListener(new UnityManager.BannerListener(layout));
                        UnityBanners.loadBanner(activity, "banner");
                    }
                }

                @Override
                public void onUnityAdsStart(String placementId) {

                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {

                }
            });
        }
    }

    /**
     * Holds the layout that a loaded banner should fill; as an inner class, each instance belongs
     * to a UnityManager.
     */
    public class BannerListener implements IUnityBannerListener {

        public RelativeLayout layout;

        public BannerListener(RelativeLayout layout) {

            this.layout = layout;
        }

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            final View banner = view;
            // Android views may only be changed on the UI thread, so the layout update is posted
            // there.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A view can have only one parent, and addView throws IllegalStateException
                    // for a view that is already attached, so a banner that is already placed is
                    // left where it is.
                    if (banner.getParent() == null) {
                        // Clears any earlier banner so the layout holds only this one, centered.
                        layout.removeAllViews();
                        layout.setGravity(Gravity.CENTER);
                        layout.addView(banner);
                    }
                }
            });
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {
        }
    }

    /**
     * Shared by all showInterstitial calls; the waiting listeners read this field when their event
     * fires, so they dismiss whichever dialog was stored last.
     */
    public Dialog progressDialog;

    public void showInterstitial(AdResultCallback callback) {
        if (UnityAds.isInitialized() && UnityAds.isReady("inter")) {
            //load now
            UnityAds.show(activity, "inter");
            // Added right after show so it catches the end of this display, and it removes itself
            // once the "inter" placement finishes.
            UnityAds.addListener(new UnityManager.InterstitialListener(callback));
        } else {
            //listen for ad
            progressDialog = ProgressDialogHelper.show(activity);
            UnityAds.addListener(new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    // Any placement's ready event reaches this check, but it goes on only when
                    // "inter" itself is ready; otherwise the listener stays and keeps waiting.
                    if (UnityAds.isReady("inter")) {
                        UnityAds.removeListener(this);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UnityAds.show(activity, "inter");
                        UnityAds.addListener(new UnityManager.InterstitialListener(callback));
                    }
                }

                @Override
                public void onUnityAdsStart(String placementId) {

                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {

                    // Only errors for "inter" close the dialog and reach the callback; errors for
                    // other placements are ignored. An "inter" error ends the wait, so the listener
                    // is removed and a later ready event shows nothing.
                    if (placementId.equals("inter")) {
                        UnityAds.removeListener(this);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        callback.onError(unityAdsError.toString());
                    }
                }
            });
        }
    }

    /**
     * Result of one interstitial: onFinished after a display ends without error, or onError with a
     * text describing a failure.
     */
    public interface AdResultCallback {
        void onError(String error);

        void onFinished();
    }

    /**
     * Bound to one callback, it ignores ready and start events and reacts only to the "inter"
     * placement.
     */
    public class InterstitialListener implements IUnityAdsListener {

        public AdResultCallback callback;

        public InterstitialListener(AdResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (placementId.equals("inter")) {
                // Any finish state other than ERROR, a skip included, counts as finished, so the
                // caller is not told whether the ad was watched to the end.
                if (finishState == UnityAds.FinishState.ERROR) {
                    callback.onError(finishState.toString());
                } else {
                    callback.onFinished();
                }
                // Removal happens after the callback and only for "inter", so events for other
                // placements leave this listener registered.
                UnityAds.removeListener(this);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            // Errors for other placements (the banner) are not this ad's. Unlike the finish
            // handler, an error does not remove the listener.
            if (placementId.equals("inter")) {
                callback.onError(unityAdsError.toString());
            }
        }
    }
}

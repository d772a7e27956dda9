/*
 * Loads one child-directed interstitial ad when constructed, unless the stored "purchased" flag is
 * set, and shows it on request. The constructor's listener only records in adLoaded that the ad
 * has loaded. show either displays the ad and swaps in a listener that forwards its closing or
 * failure to the InterstitialCallback, or reports dismissal at once when purchased or not yet
 * loaded. Callers therefore continue from onAdDismissed whether or not an ad appeared.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAds {

    public boolean adLoaded = false;
    public InterstitialAd interstitialAd;
    public InterstitialCallback callback;
    public PrefsHelper prefs;

    public InterstitialAds(Context context) {
        prefs = new PrefsHelper(context);
        // With the flag set, interstitialAd stays null and no ad is requested; show tests the same
        // flag before touching it.
        if (prefs.getBoolean("purchased")) {
            return;
        }
        adLoaded = false;
        //initialize interstitial
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        AdRequest request = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        interstitialAd.loadAd(request);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    adLoaded = true;
                }
            }
        });
    }

    // Shows the interstitial if one is loaded; otherwise reports it as dismissed right away.
    public void show(InterstitialCallback callback) {
        // Kept in a field so that the replacement listener reaches the callback given to the most
        // recent call.
        this.callback = callback;
        if (prefs.getBoolean("purchased")) {
            if (this.callback != null) {
                this.callback.onAdDismissed();
            }
            return;
        }
        if (adLoaded) {
            interstitialAd.show();
            // This listener replaces the constructor's one, so later load events no longer change
            // adLoaded.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (InterstitialAds.this.callback != null) {
                        InterstitialAds.this.callback.onAdDismissed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (InterstitialAds.this.callback != null) {
                        InterstitialAds.this.callback.onAdFailed();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            // Nothing requests another ad afterwards, so a later show on the same object takes the
            // else branch and reports dismissal immediately.
            adLoaded = false;
        } else {
            callback.onAdDismissed();
        }
    }
}

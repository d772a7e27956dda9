/*
 * Tells the caller that an interstitial is over, either dismissed or failed, so it can go on.
 */
package app.ads;

public interface InterstitialCallback {
    void onAdFailed();

    void onAdDismissed();
}

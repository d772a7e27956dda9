/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served in a form that
 * this app fits: only the members that the app calls. No network: a load fails with a no-fill
 * error, as offline, unless a test calls MobileAds.setFill(true). Answers arrive on the main looper.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /**
         * The flag is dropped here; the real builder marks the request as child-directed.
         */
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

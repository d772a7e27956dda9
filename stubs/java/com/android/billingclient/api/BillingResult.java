/*
 * Stand-in for Play Billing (com.android.billingclient.api) with the SkuDetails API, which is not
 * served: an in-memory store with only the members that the app calls. It knows only the products
 * that a test adds and answers unpaid unless a test lets the next purchase through. Answers arrive
 * on the main looper.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    /**
     * Only the code is kept here; Play Billing's result also has getDebugMessage.
     */
    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

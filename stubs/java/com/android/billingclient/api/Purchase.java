/*
 * Stand-in for Play Billing (com.android.billingclient.api) with the SkuDetails API, which is not
 * served: an in-memory store with only the members that the app calls. It knows only the products
 * that a test adds and answers unpaid unless a test lets the next purchase through. Answers arrive
 * on the main looper.
 */
package com.android.billingclient.api;

public class Purchase {

    private final String orderId;
    private final String purchaseToken;
    private final String sku;

    /**
     * Built from fields here, whereas Play Billing's Purchase is built from its JSON and
     * signature.
     */
    Purchase(String orderId, String purchaseToken, String sku) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }
}

/*
 * Stand-in for Play Billing (com.android.billingclient.api) with the SkuDetails API, which is not
 * served: an in-memory store with only the members that the app calls. It knows only the products
 * that a test adds and answers unpaid unless a test lets the next purchase through. Answers arrive
 * on the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

/*
 * Stand-in for Play Billing (com.android.billingclient.api) with the SkuDetails API, which is not
 * served: an in-memory store with only the members that the app calls. It knows only the products
 * that a test adds and answers unpaid unless a test lets the next purchase through. Answers arrive
 * on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    private static final Map<String, SkuDetails> products = new HashMap<>();
    private static final List<String> acknowledgedTokens = new ArrayList<>();
    private static boolean nextPurchaseGoesThrough;
    private static BillingFlowParams lastBillingFlow;
    private static int orders;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, and build below needs neither enablePendingPurchases nor a listener,
     * whereas Play Billing's build throws IllegalArgumentException without them.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // This always connects with OK (0) and never calls onBillingServiceDisconnected, unlike
        // Play Billing, which can fail to set up or lose the service.
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(0));
        });
    }

    /** Answers the known products among those asked for, or 3 (billing unavailable) while it knows none. */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        // Answers whether or not startConnection has finished, where Play Billing answers -1
        // (service disconnected) while not ready.
        post(() -> {
            if (products.isEmpty()) {
                responseListener.onSkuDetailsResponse(new BillingResult(3), null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.skusList) {
                if (products.containsKey(sku)) found.add(products.get(sku));
            }
            responseListener.onSkuDetailsResponse(new BillingResult(0), found);
        });
    }

    /** Ends in onPurchasesUpdated: 1 (user cancelled) unless a test let this purchase through. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        lastBillingFlow = params;
        final boolean through = nextPurchaseGoesThrough;
        nextPurchaseGoesThrough = false;
        final int order = ++orders;
        post(() -> {
            if (through) {
                // The order id and token are made up from a counter that reset leaves running;
                // they are not issued by Play.
                Purchase purchase = new Purchase("GPA.0000-" + order, "token-" + order, params.skuDetails.getSku());
                listener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(new BillingResult(1), null);
            }
        });
        return new BillingResult(0);
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        post(() -> {
            acknowledgedTokens.add(params.purchaseToken);
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(0));
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A test's call: the store knows this product from now on. */
    public static void addProduct(String sku, String price, long priceAmountMicros, String currencyCode) {
        products.put(sku, new SkuDetails(sku, price, priceAmountMicros, currencyCode));
    }

    /** A test's call: the next purchase flow goes through. */
    public static void letNextPurchaseThrough() {
        nextPurchaseGoesThrough = true;
    }

    /** What the last purchase flow was launched with. */
    public static BillingFlowParams lastBillingFlow() {
        return lastBillingFlow;
    }

    /** The tokens of the purchases acknowledged so far. */
    public static List<String> acknowledgedTokens() {
        return acknowledgedTokens;
    }

    /** A test's call: an empty store, as at the start. */
    public static void reset() {
        products.clear();
        acknowledgedTokens.clear();
        nextPurchaseGoesThrough = false;
        lastBillingFlow = null;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

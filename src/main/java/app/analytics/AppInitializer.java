/*
 * Sets up the Facebook SDK with automatic event logging off and advertiser id collection on, then
 * stores a shared logger that logTrialStart uses. init must run before logTrialStart, because
 * until then logger is null.
 */
package app.analytics;

import android.app.Application;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class AppInitializer {

    public static AppEventsLogger logger;

    public static void init(Application application) {
        FacebookSdk.sdkInitialize(application);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        logger = AppEventsLogger.newLogger(application);
    }

    public static void logTrialStart(Purchase purchase, SkuDetails skuDetails) {
        Bundle params = new Bundle();
        params.putString("fb_order_id", purchase.getOrderId());
        params.putString("fb_currency", skuDetails.getPriceCurrencyCode());
        params.putString("fb_subscription_id", skuDetails.getSku());
        // The value is price micros divided by a million, so 2990000 micros is logged as 2.99.
        logger.logEvent("StartTrial", skuDetails.getPriceAmountMicros() / 1e6, params);
    }
}

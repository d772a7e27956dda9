/*
 * Exercises BillingManager against the billing client: filling price text, caching products,
 * launching a purchase with and without product details, hex decoding, account and profile ids,
 * and analytics logging. The listener collects any purchases returned. App.advertisingId is static
 * and shared across tests, so it is reset after each one.
 */
package obvilix.scancode.com;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AppInitializer;
import app.billing.Analytics;
import app.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BillingTest extends AppTestBase {

    private Activity activity;
    private final List<Purchase> purchases = new ArrayList<>();
    private final PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // A null list, as sent with results that carry no purchases, is skipped.
            if (list != null) purchases.addAll(list);
        }
    };

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void forgetAdvertisingId() {
        App.advertisingId = "";
    }

    @Test
    public void priceTextIsFilledFromItsFormatOnceTheProductIsKnown() {
        BillingManager billing = new BillingManager(activity, listener);
        TextView price = new TextView(activity);
        TextView other = new TextView(activity);
        price.setText("then %s a month");
        other.setText("%s");
        billing.setPriceText(SKU, price);
        billing.setPriceText(SKU, other);
        idle();
        // No product is known yet, so the format text stays untouched.
        assertEquals("then %s a month", price.getText().toString());

        knowProduct();
        billing.querySubscriptions();
        idle();
        // Each registered view gets its own format filled, so both update once the query answers.
        assertEquals("then $4.99 a month", price.getText().toString());
        assertEquals("$4.99", other.getText().toString());

        TextView later = new TextView(activity);
        later.setText("%s");
        billing.setPriceText(SKU, later);
        // The details are already cached, so a view registered later is filled at once, without
        // idling.
        assertEquals("$4.99", later.getText().toString());
    }

    @Test
    public void onlyASuccessfulAnswerReplacesTheProducts() {
        knowProduct();
        BillingManager billing = new BillingManager(activity, listener);
        idle();
        Map<String, SkuDetails> known = billing.skuDetailsLiveData.getValue();
        assertEquals("$4.99", known.get(SKU).getPrice());

        BillingClient.reset();
        billing.querySubscriptions();
        idle();
        // An empty answer after reset keeps the earlier map instance rather than replacing it with
        // an empty one.
        assertSame(known, billing.skuDetailsLiveData.getValue());
    }

    @Test
    public void purchaseWithoutDetailsRequeriesAndToastsThenLaunches() {
        BillingManager billing = new BillingManager(activity, listener);
        idle();
        billing.launchPurchaseFlow(SKU);
        // With no details, the launch shows a toast and starts no flow, but queries again. Adding
        // the product before that query runs lets the next launch go through.
        assertEquals("Something went wrong with Billing, Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertNull(BillingClient.lastBillingFlow());

        knowProduct();
        idle();
        billing.launchPurchaseFlow(SKU);
        assertNotNull(BillingClient.lastBillingFlow());
        idle();
        // No purchase was let through, so the listener gets nothing.
        assertTrue(purchases.isEmpty());
    }

    @Test
    public void hexDigitsDecodeInEitherCaseAndOddLengthsArePadded() {
        // Hex pairs decode to bytes in either case, and an odd trailing digit is padded with zero:
        // "abc" gives 0xAB, 0xC0. A null input gives an empty array.
        assertArrayEquals(new byte[]{(byte) 0xAB, (byte) 0xC0}, BillingManager.hexToBytes("abc"));
        assertArrayEquals(new byte[]{(byte) 0xAF, (byte) 0xAF}, BillingManager.hexToBytes("aFAf"));
        assertArrayEquals(new byte[0], BillingManager.hexToBytes(null));
    }

    private BillingFlowParams launchWith(String advertisingId) {
        // Set before the manager is built, so the launch reads this id.
        App.advertisingId = advertisingId;
        knowProduct();
        BillingManager billing = new BillingManager(activity, listener);
        idle();
        billing.launchPurchaseFlow(SKU);
        return BillingClient.lastBillingFlow();
    }

    @Test
    public void accountIdComesFromTheAdvertisingIdAndChannel() {
        prefs().edit().putString("adChannel", "ads").commit();
        BillingFlowParams flow = launchWith("38400000-8cf0-11bd-b23e-10b96e40000d");
        // The channel preference and the advertising id yield these fixed ids with "A:" and "C:"
        // prefixes; any change to how they are encoded changes these expected strings.
        assertEquals("A:OEAAAIzwEb2yPhC5bkAADQ", flow.getObfuscatedAccountId());
        assertEquals("C:YWRz", flow.getObfuscatedProfileId());
    }

    @Test
    public void withoutPlayServicesNoAdvertisingIdAndNoAccountIdIsSent() throws Exception {
        CountDownLatch startDone = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so once this latch counts down, every task
        // queued there before it has finished.
        AsyncTask.execute(startDone::countDown);
        assertTrue(startDone.await(10, TimeUnit.SECONDS));
        assertEquals("", App.advertisingId);

        BillingFlowParams flow = launchWith(App.advertisingId);
        // An empty id sends neither an account id nor a profile id.
        assertNull(flow.getObfuscatedAccountId());
        assertNull(flow.getObfuscatedProfileId());
    }

    @Test
    public void analyticsAreLoggedAfterTheAppStarts() {
        assertNotNull(AppInitializer.logger);
        Analytics.logEvent(activity, "Page View", "page_view_test");
        AppInitializer.init(RuntimeEnvironment.getApplication());
        // Logging before init doesn't throw, and init leaves a logger in place.
        assertNotNull(AppInitializer.logger);
    }
}

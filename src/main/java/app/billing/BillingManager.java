/*
 * Wraps a Play Billing client for one activity. It connects on construction, loads subscription
 * SKU details into a live-data map keyed by SKU id, fills price labels from that map, and launches
 * purchases with ids built from the advertising id and a stored channel. It also acknowledges
 * purchases and sends trial and purchase events to Branch. The constructor, SKU queries and
 * purchase launches go through executeWhenReady, and each successful connection reloads the
 * subscription list. skuDetailsLiveData and skuCallback are the shared state that the price and
 * purchase paths wait on.
 */
package app.billing;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvilix.scancode.com.App;

public class BillingManager {

    /**
     * Built once in the constructor with pending purchases enabled; purchase updates go to the
     * listener passed in, not to this class.
     */
    private BillingClient billingClient;

    /**
     * Context for Branch logging, preference reads, toasts and the billing flow, held for the
     * manager's lifetime.
     */
    private Activity activity;

    private static final String[] HEX_CHARS = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"
    };

    /**
     * Lookup from a character code (0-255) to its hex digit value; characters that are not hex
     * digits keep the value 0.
     */
    private static final int[] HEX_VALUES = new int[256];

    static {
        Arrays.fill(HEX_VALUES, 0);
        final int len = HEX_CHARS.length;
        // Each digit is stored under its upper and lower case form, so 'a' and 'A' both map to 10.
        for (int i = 0; i < len; i++) {
            final String s = HEX_CHARS[i];
            HEX_VALUES[s.charAt(0)] = i;
            HEX_VALUES[s.toLowerCase().charAt(0)] = i;
        }
    }

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.enablePendingPurchases();
        builder.setListener(listener);
        billingClient = builder.build();

        // Connecting with no task still calls querySubscriptions once setup succeeds, so prices
        // start loading as soon as the manager exists.
        executeWhenReady(null);
    }

    /**
     * Turns each pair of hex characters into one byte, high nibble first; null or empty input
     * gives an empty array. Example: "abc" is padded to "abc0" and gives the bytes 0xAB and 0xC0.
     */
    public static byte[] hexToBytes(final String hex) {
        final int length = hex == null ? 0 : hex.length();
        if (length == 0) {
            return new byte[0];
        }
        String padded = hex;
        int len = length;
        if (len % 2 != 0) {
            // hex is an odd number of chars: pad with a zero at the end.
            padded += "0";
            len++;
        }
        final byte[] buffer = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            final char c1 = padded.charAt(i);
            final char c2 = padded.charAt(i + 1);
            // i >> 1 is the byte index, because each byte uses two characters.
            buffer[i >> 1] = (byte) ((HEX_VALUES[c1] << 4) | HEX_VALUES[c2]);
        }
        return buffer;
    }


    /**
     * Uses only the first purchase in the list. It expects a non-empty list and a loaded
     * skuDetailsLiveData that holds that purchase's SKU; otherwise the lookup fails before
     * anything is acknowledged.
     */
    public void acknowledgePurchase(BillingResult billingResult, List<Purchase> list) {
        AcknowledgePurchaseParams.Builder paramsBuilder =
                AcknowledgePurchaseParams.newBuilder();
        paramsBuilder.setPurchaseToken(list.get(0).getPurchaseToken());
        AcknowledgePurchaseParams acknowledgePurchaseParams = paramsBuilder.build();


        // Events are logged before the acknowledge request is sent, whatever its outcome.
        logStartTrial(list.get(0), skuDetailsLiveData.getValue().get(list.get(0).getSku()));

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        };

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * Sends two Branch events, start-trial and purchase, with the same order id, currency, revenue
     * and SKU as description.
     */
    public void logStartTrial(Purchase purchase, SkuDetails skuDetails) {
        String currency = skuDetails.getPriceCurrencyCode();
        // A null or empty currency code falls back to USD. The result is upper-cased before the
        // CurrencyType lookup.
        currency = (TextUtils.isEmpty(currency) ? "USD" : currency).toUpperCase();

        BranchEvent trialEvent = new BranchEvent(BRANCH_STANDARD_EVENT.START_TRIAL);
        trialEvent.setTransactionID(purchase.getOrderId());
        trialEvent.setCurrency(CurrencyType.getValue(currency));
        // Micros become units here: 4990000 micros gives a revenue of 4.99.
        trialEvent.setRevenue(skuDetails.getPriceAmountMicros() / 1e6);

        trialEvent.setDescription(skuDetails.getSku());
        trialEvent.logEvent(activity);

        BranchEvent purchaseEvent = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE);
        purchaseEvent.setTransactionID(purchase.getOrderId());
        purchaseEvent.setCurrency(CurrencyType.getValue(currency));
        purchaseEvent.setRevenue(skuDetails.getPriceAmountMicros() / 1e6);

        purchaseEvent.setDescription(skuDetails.getSku());
        purchaseEvent.logEvent(activity);
    }

    /**
     * Notified after a successful SKU query has stored a non-null list.
     */
    public interface SkuCallback {
        void onLoaded();
    }

    /**
     * Only one callback is held. Each call to setPriceText that misses replaces the previous one,
     * and the new one hands on to it once it has filled its own label.
     */
    public SkuCallback skuCallback = null;

    /**
     * Maps SKU id to details. It stays null until the first successful query and becomes an empty
     * map when a successful response carries no list.
     */
    public MutableLiveData<Map<String, SkuDetails>> skuDetailsLiveData = new MutableLiveData<>();


    /**
     * Strips dashes from the advertising id, reads the rest as hex, Base64-encodes the bytes with
     * no wrapping or padding and prefixes "A:". Returns null when no id is set. Example: "0a-1b"
     * gives bytes 0x0A 0x1B and then "A:Chs".
     */
    private String buildAppId() {
        String adId = App.advertisingId;
        if (!TextUtils.isEmpty(adId)) {
            adId = "A:" + Base64.encodeToString(hexToBytes(adId.replace("-", "")), Base64.NO_WRAP | Base64.NO_PADDING);
            return adId;
        } else {
            return null;
        }
    }

    private String buildChannelId() {
        // A missing "adChannel" preference falls back to the literal "NULL", so this never returns
        // null; with that default the result is "C:TlVMTA".
        String channel = PreferenceManager.getDefaultSharedPreferences(activity).getString("adChannel", "NULL");
        channel = "C:" + Base64.encodeToString(channel.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        return channel;
    }

    /**
     * The subscription ids are fixed here. This query runs after every successful connection,
     * after a missing price in setPriceText and after a missing SKU in launchPurchaseFlow.
     */
    public void querySubscriptions() {
        List<String> skuList = new ArrayList<>();
        skuList.add("android.test.purchased");
        skuList.add("qr.monthly.3days");
        skuList.add("qr.monthly.7days");

        querySkuDetails("subs", skuList);
    }

    /**
     * Runs the query only once the client is ready. If setup fails, the request is dropped and the
     * map keeps its old value.
     */
    public void querySkuDetails(String skuType, List<String> skuList) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                paramsBuilder.setSkusList(skuList);
                paramsBuilder.setType(skuType);

                SkuDetailsParams params = paramsBuilder.build();

                SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        int code = billingResult.getResponseCode();
                        switch (code) {
                            // Error codes, code 1 and unlisted codes leave the map and the pending
                            // callback as they are. A label waiting in setPriceText stays unfilled
                            // until a later query succeeds.
                            case -1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                break;
                            case 0:
                                // A null list stores an empty map and returns without calling
                                // skuCallback.
                                if (skuDetailsList == null) {
                                    skuDetailsLiveData.setValue(Collections.<String, SkuDetails>emptyMap());
                                    return;
                                }
                                // If a SKU id appears twice, the later entry wins.
                                Map<String, SkuDetails> mapSkus = new HashMap<>();
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    mapSkus.put(skuDetails.getSku(), skuDetails);
                                }
                                skuDetailsLiveData.setValue(mapSkus);

                                // Read into a local because onLoaded may set skuCallback to null
                                // while it runs.
                                SkuCallback callback = skuCallback;
                                if (callback != null) {
                                    callback.onLoaded();
                                }

                                break;
                            case 1:
                            default:
                        }
                    }
                };

                // Query the SKU details asynchronously
                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    /**
     * Uses the TextView's current text as the format string and the price as its argument. With
     * "%s / month" and price "$4.99" the label reads "$4.99 / month". When the SKU is not loaded
     * yet, a new callback wraps the old one and a query starts.
     */
    public void setPriceText(final String sku, final TextView textView) {
        final SkuDetails[] details = {null};
        if (skuDetailsLiveData.getValue() != null) {
            details[0] = skuDetailsLiveData.getValue().get(sku);
        }
        if (details[0] == null) {
            final SkuCallback previous = skuCallback;
            skuCallback = new SkuCallback() {
                @Override
                public void onLoaded() {
                    // If the SKU is still missing, the callback stays registered and issues
                    // another query, so it retries on each successful response until the SKU
                    // appears.
                    if (skuDetailsLiveData.getValue() != null) {
                        details[0] = skuDetailsLiveData.getValue().get(sku);
                    }
                    if (details[0] == null) {
                        querySubscriptions();
                        return;
                    }
                    textView.setText(String.format(textView.getText().toString(), details[0].getPrice()));

                    // Cleared before chaining so each waiter fills its own label once. With two
                    // pending labels, the newest is filled first and the older one after it.
                    skuCallback = null;
                    if (previous != null) {
                        previous.onLoaded();
                    }
                }
            };
            querySubscriptions();
        } else {
            textView.setText(String.format(textView.getText().toString(), details[0].getPrice()));
        }
    }


    /**
     * Looks up the SKU only after the client is ready. On a miss it reloads subscriptions and
     * shows a toast; it does not retry the purchase.
     */
    public void launchPurchaseFlow(final String sku) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetails skuDetails = null;
                if (skuDetailsLiveData.getValue() != null) {
                    skuDetails = skuDetailsLiveData.getValue().get(sku);
                }
                if (skuDetails == null) {
                    querySubscriptions();
                    Toast.makeText(activity, "Something went wrong with Billing, Please Try Again.", Toast.LENGTH_SHORT).show();
                } else {
                    BillingFlowParams.Builder purchaseParamsBuilder = BillingFlowParams.newBuilder();
                    purchaseParamsBuilder.setSkuDetails(skuDetailsLiveData.getValue().get(sku));
                    purchaseParamsBuilder.setObfuscatedAccountId(buildAppId());
                    // The profile id is set only when an account id could be built.
                    purchaseParamsBuilder.setObfuscatedProfileId(buildAppId() != null ? buildChannelId() : null);
                    BillingFlowParams purchaseParams = purchaseParamsBuilder.build();
                    billingClient.launchBillingFlow(activity, purchaseParams);
                }

            }
        });
    }

    /**
     * When isReady() is true the runnable runs at once. Otherwise it runs only if setup ends with a
     * response code equal to 0. Any other code drops it.
     */
    private void executeWhenReady(final Runnable runnable) {
        if (billingClient.isReady()) {
            if (runnable != null)
                runnable.run();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        if (runnable != null) {
                            runnable.run();
                        }

                        // The client is ready by now, so this query runs at once, after the queued
                        // task, and each successful reconnection reloads the map.
                        querySubscriptions();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }


}

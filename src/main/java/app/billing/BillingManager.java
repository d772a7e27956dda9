package app.billing;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import b.m.l;

import c.a.a.a.c_2;
import c.a.a.a.g;
import c.a.a.a.h;
import c.a.a.a.i;
import c.a.a.a.j;
import c.a.a.a.k;

import d.a.b.p0.e_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvilix.scancode.com.App;

public class BillingManager {

    private c_2 billingClient;

    private Activity activity;

    private static final String[] HEX_CHARS = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"
    };

    /**
     * Lookup from character code to nibble value. Any character that is not a hex digit reads as
     * 0.
     */
    private static final int[] HEX_VALUES = new int[256];

    static {
        Arrays.fill(HEX_VALUES, 0);
        final int len = HEX_CHARS.length;
        for (int i = 0; i < len; i++) {
            final String s = HEX_CHARS[i];
            HEX_VALUES[(int) s.charAt(0)] = (byte) i;
            // Both cases map to the same value, so "aF" and "Af" decode alike.
            HEX_VALUES[(int) s.toLowerCase().charAt(0)] = (byte) i;
        }
    }

    public BillingManager(Activity activity, i listener) {
        this.activity = activity;
        c_2.a_2 builder = c_2.d(activity);
        builder.b();
        builder.c(listener);
        billingClient = builder.a();

        // Passing null only sets up the client. On success executeWhenReady still calls
        // querySubscriptions, which fills skuDetailsLiveData.
        executeWhenReady(null);
    }

    /**
     * Null or empty input returns an empty array. Odd lengths gain a trailing '0', so "abc"
     * decodes as "abc0" into {0xAB, 0xC0}. Characters must be below 256, since each one indexes
     * HEX_VALUES directly.
     */
    public static byte[] hexToBytes(final String hex) {
        final int length = hex == null ? 0 : hex.length();
        if (length == 0) {
            return new byte[0];
        }
        String issue = hex;
        int len = length;
        if (len % 2 != 0) {
            // hex is an odd number of chars: pad with a zero at the end.
            issue += "0";
            len++;
        }
        final byte[] buffer = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            final char c1 = issue.charAt(i);
            final char c2 = issue.charAt(i + 1);
            // The first character is the high nibble. i >> 1 turns the pair's start into its
            // output index, so characters 4 and 5 fill buffer[2].
            buffer[i >> 1] = (byte) ((HEX_VALUES[c1] << 4) | HEX_VALUES[c2]);
        }
        return buffer;
    }


    /**
     * Only the first entry of list is used, so list must not be empty. skuDetailsLiveData must
     * already hold a map, because logStartTrial reads from it.
     */
    public void acknowledgePurchase(g billingResult, List<h> list) {
        c.a.a.a.a_2.a_3 acknowledgePurchaseParams =
                c.a.a.a.a_2.c();
        acknowledgePurchaseParams.b(list.get(0).c());
        c.a.a.a.a_2 acknowledgePurchaseParams1 = acknowledgePurchaseParams.a();


        // The events are logged before the acknowledgement is sent.
        logStartTrial(list.get(0), skuDetailsLiveData.d().get(list.get(0).e()));

        c.a.a.a.b_2 listener = new c.a.a.a.b_2() {
            @Override
            public void a(g billingResult) {
            }
        };

        billingClient.a(acknowledgePurchaseParams1, listener);
    }

    /**
     * Logs START_TRIAL and PURCHASE with the same values. An empty currency falls back to "USD"
     * and is upper-cased. The amount is divided by 1,000,000, so 4990000 is logged as 4.99.
     */
    public void logStartTrial(h purchase, j skuDetails) {
        String currency = skuDetails.c();
        currency = (TextUtils.isEmpty(currency) ? "USD" : currency).toUpperCase();

        d.a.b.p0.c_2 event_0 = new d.a.b.p0.c_2(d.a.b.p0.a_2.START_TRIAL);
        event_0.l(purchase.a());
        event_0.i(e_2.a(currency));
        event_0.k(skuDetails.b() / 1e6);

        event_0.j(skuDetails.d());
        event_0.h(activity);

        d.a.b.p0.c_2 event = new d.a.b.p0.c_2(d.a.b.p0.a_2.PURCHASE);
        event.l(purchase.a());
        event.i(e_2.a(currency));
        event.k(skuDetails.b() / 1e6);

        event.j(skuDetails.d());
        event.h(activity);
    }

    public interface SkuCallback {
        void onLoaded();
    }

    /**
     * Only one callback is held. Each call to setPriceText that misses replaces the previous one.
     */
    public SkuCallback skuCallback = null;

    public l<Map<String, j>> skuDetailsLiveData = new l<>();


    /**
     * Hyphens are stripped and the hex is Base64-encoded without padding. A 32-digit id gives 16
     * bytes and 22 characters after "A:". Returns null when no id is set.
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
        // An unset channel is encoded as the literal text "NULL".
        String channel = PreferenceManager.getDefaultSharedPreferences(activity).getString("adChannel", "NULL");
        channel = "C:" + Base64.encodeToString(channel.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        return channel;
    }

    public void querySubscriptions() {
        List<String> skuList = new ArrayList<>();
        skuList.add("android.test.purchased");
        skuList.add("qr.monthly.3days");
        skuList.add("qr.monthly.7days");

        querySkuDetails("subs", skuList);
    }

    /**
     * Runs once the client is ready. A successful reply replaces the whole map, not single
     * entries.
     */
    public void querySkuDetails(String skuType, List<String> skuList) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                k.a_2 paramsBuilder = k.c();
                paramsBuilder.b(skuList);
                paramsBuilder.c(skuType);

                k params = paramsBuilder.a();

                c.a.a.a.l listener = new c.a.a.a.l() {

                    @Override
                    public void a(g billingResult, List<j> skuDetailsList) {
                        int code = billingResult.b();
                        String msg = billingResult.a();
                        // Only code 0 changes skuDetailsLiveData. Every other code keeps the
                        // previous map and does not call skuCallback.
                        switch (code) {
                            case -1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                String info_0 = "onSkuDetailsResponse: " + code + " " + msg;
                                break;
                            case 0:
                                String info_1 = "onSkuDetailsResponse: " + code + " " + msg;
                                // A null list publishes an empty map and returns before
                                // skuCallback runs.
                                if (skuDetailsList == null) {
                                    skuDetailsLiveData.h(Collections.<String, j>emptyMap());
                                    return;
                                }
                                Map<String, j> mapSkus = new HashMap<>();
                                for (j skuDetails : skuDetailsList) {
                                    // If two entries share a key, the later one wins.
                                    mapSkus.put(skuDetails.d(), skuDetails);
                                }
                                skuDetailsLiveData.h(mapSkus);

                                SkuCallback callback = skuCallback;
                                if (callback != null) {
                                    callback.onLoaded();
                                }

                                String info_2 = "onSkuDetailsResponse: count " + mapSkus.size();
                                break;
                            case 1:
                            default:
                                String info_3 = "onSkuDetailsResponse: " + code + " " + msg;
                        }
                    }
                };

                // Query the SKU details asynchronously
                billingClient.e(params, listener);
            }
        });
    }

    /**
     * The TextView's current text is the format string, so it needs a placeholder for the price.
     * Once it is filled, later calls find no placeholder and leave the text unchanged.
     */
    public void setPriceText(final String sku, final TextView textView) {
        // An array holder, so the anonymous callback can assign the value.
        final j[] details = {null};
        if (skuDetailsLiveData.d() != null) {
            details[0] = skuDetailsLiveData.d().get(sku);
        }
        if (details[0] == null) {
            skuCallback = new SkuCallback() {
                @Override
                public void onLoaded() {
                    if (skuDetailsLiveData.d() != null) {
                        details[0] = skuDetailsLiveData.d().get(sku);
                    }
                    // The product is still missing, so the query is repeated and this callback
                    // stays installed for the next reply.
                    if (details[0] == null) {
                        querySubscriptions();
                        return;
                    }
                    textView.setText(String.format(textView.getText().toString(), details[0].a()));

                    skuCallback = null;
                }
            };
            querySubscriptions();
        } else {
            textView.setText(String.format(textView.getText().toString(), details[0].a()));
        }
    }


    /**
     * If the details are not loaded yet, this requests them and shows a toast. The user has to tap
     * again.
     */
    public void launchPurchaseFlow(final String sku) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                j skus = null;
                if (skuDetailsLiveData.d() != null) {
                    skus = skuDetailsLiveData.d().get(sku);
                }
                if (skus == null) {
                    querySubscriptions();
                    Toast.makeText(activity, "Something went wrong with Billing, Please Try Again.", Toast.LENGTH_SHORT).show();
                } else {
                    c.a.a.a.f_2.a_2 purchaseParamsBuilder = c.a.a.a.f_2.j();
                    purchaseParamsBuilder.d(skuDetailsLiveData.d().get(sku));
                    purchaseParamsBuilder.b(buildAppId());
                    // The channel id is sent only when an app id exists.
                    purchaseParamsBuilder.c(buildAppId() != null ? buildChannelId() : null);
                    c.a.a.a.f_2 purchaseParams = purchaseParamsBuilder.a();
                    billingClient.c(activity, purchaseParams);
                }

            }
        });
    }

    /**
     * When b() is true the runnable runs at once. Otherwise it runs only if setup ends with b()
     * equal to 0. Any other code drops it.
     */
    private void executeWhenReady(final Runnable runnable) {
        if (billingClient.b()) {
            if (runnable != null)
                runnable.run();
        } else {
            billingClient.f(new c.a.a.a.e_2() {
                @Override
                public void a(g billingResult) {
                    if (billingResult.b() == 0) {
                        String info = "onBillingSetupFinished() response: " + billingResult.b();
                        if (runnable != null) {
                            runnable.run();
                        }

                        // A reconnect also reloads the subscription details.
                        querySubscriptions();
                    } else {
                        String info = "onBillingSetupFinished() error code: " + billingResult.b();
                    }
                }

                @Override
                public void b() {

                }
            });
        }
    }


}

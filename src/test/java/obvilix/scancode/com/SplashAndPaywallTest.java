/*
 * Checks the launch flow through Robolectric. The splash must hand over to the paywall only once
 * its 2-second delay is up, and go straight to the dashboard once the "purchased" preference is
 * true. The Branch channel listener must store a non-empty channel, and only when no error came
 * with it. The paywall must show the price, and open the dashboard only after a purchase that the
 * billing stub lets through and that is then acknowledged. Its close button must lead on when the
 * paywall was opened from the splash, and only finish when opened from the crown. Activities and
 * preferences are reached through AppTestBase's helpers.
 */
package obvilix.scancode.com;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import io.branch.referral.BranchError;

import org.json.JSONObject;
import org.junit.Test;

import app.ads.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashAndPaywallTest extends AppTestBase {

    /**
     * These are the three bits the last test compares, so any other visibility flags that the
     * activity sets do not matter.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    @Test
    public void splashLeadsToPaywallAfterTwoSecondsUntilPaid() {
        MainActivity splash = start(MainActivity.class, null);
        // 1900 ms is just short of the splash's 2-second delay, so nothing may have started yet;
        // the next 100 ms bring the total to 2000 and must fire it.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertEquals("SPLASH", startedFrom(splash, PaymentActivity.class).getStringExtra("FROM"));
        assertTrue(splash.isFinishing());

        // Written through the app's own preference helper, so the next splash reads it and skips
        // the paywall.
        new PrefsHelper(splash).putBoolean("purchased", true);
        MainActivity paid = start(MainActivity.class, null);
        idle(2000);
        startedFrom(paid, DashboardActivity.class);
    }

    @Test
    public void sessionChannelIsStoredButNotOnErrorOrWhenEmpty() throws Exception {
        MainActivity splash = start(MainActivity.class, null);
        // First an empty channel with no error, then a real channel with an error: neither may be
        // stored.
        splash.channelListener.onInitFinished(new JSONObject("{\"~channel\":\"\"}"), null);
        splash.channelListener.onInitFinished(new JSONObject("{\"~channel\":\"ads\"}"), new BranchError("offline", -113));
        assertFalse(prefs().contains("adChannel"));

        splash.channelListener.onInitFinished(new JSONObject("{\"~channel\":\"ads\"}"), null);
        assertEquals("ads", prefs().getString("adChannel", null));
    }

    @Test
    public void paywallShowsPriceAndOnlyAPurchaseThatGoesThroughOpensDashboard() {
        knowProduct();
        PaymentActivity paywall = start(PaymentActivity.class, "SPLASH");
        idle();
        assertEquals("3 days free, then $4.99 per month", ((TextView) paywall.findViewById(R.id.txtPrice)).getText().toString());

        paywall.findViewById(R.id.ic_free_trial).performClick();
        idle();
        // No purchase was let through, so the stub answers code 1 (user cancelled); nothing may be
        // stored and nothing opened.
        assertFalse(prefs().getBoolean("purchased", false));
        assertNull(shadowOf(paywall).getNextStartedActivity());

        BillingClient.letNextPurchaseThrough();
        paywall.findViewById(R.id.ic_free_trial).performClick();
        idle();
        assertTrue(prefs().getBoolean("purchased", false));
        // Exactly one token is expected, because the cancelled attempt before it produced no
        // purchase to acknowledge.
        assertEquals(1, BillingClient.acknowledgedTokens().size());
        startedFrom(paywall, DashboardActivity.class);
    }

    @Test
    public void closeLeadsOnFromSplashAndBackFromCrown() {
        PaymentActivity fromSplash = start(PaymentActivity.class, "SPLASH");
        fromSplash.findViewById(R.id.close_button).performClick();
        startedFrom(fromSplash, DashboardActivity.class);

        PaymentActivity fromCrown = start(PaymentActivity.class, "CROWN");
        fromCrown.findViewById(R.id.close_button).performClick();
        assertTrue(fromCrown.isFinishing());
        assertNull(shadowOf(fromCrown).getNextStartedActivity());
    }

    @Test
    public void immersiveFlagsAreSetOnCreateAndAgainWhenFocusReturns() {
        PaymentActivity paywall = start(PaymentActivity.class, "CROWN");
        View decor = paywall.getWindow().getDecorView();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        decor.setSystemUiVisibility(0);
        paywall.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility() & IMMERSIVE);
        paywall.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }
}

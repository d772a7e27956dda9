/*
 * Drives DashboardActivity: the two-page pager kept in step with the bottom navigation, and
 * finishing when permissions are refused. It also covers the exit offer shown on back, with its
 * price, ticking counter, delayed close button and purchase flow.
 */
package obvilix.scancode.com;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTestBase {

    @Test
    public void pagerAndBottomNavigationStayInStep() {
        grantAll();
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        idle();
        // grantAll lets the pages be built; without it pagerAdapter stays null, as the next test
        // checks.
        assertEquals(2, dashboard.pagerAdapter.getCount());

        dashboard.findViewById(R.id.nav_generate).performClick();
        idle();
        assertEquals(1, dashboard.viewPager.getCurrentItem());

        dashboard.viewPager.setCurrentItem(0);
        idle();
        // Paging back also moves the navigation selection.
        assertEquals(R.id.nav_scan, dashboard.navigationView.getSelectedItemId());
    }

    @Test
    public void refusedPermissionsFinishTheDashboard() {
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        assertNull(dashboard.pagerAdapter);
        int refused = PackageManager.PERMISSION_DENIED;
        // One denied entry among the three is enough to finish.
        dashboard.onRequestPermissionsResult(2731, new String[3], new int[]{0, 0, refused});
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void backShowsExitOfferWithTickingCountersAndLateClose() throws Exception {
        knowProduct();
        grantAll();
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        idle();
        dashboard.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        idle();
        assertTrue(offer.isShowing());
        // The price from knowProduct fills the offer's format.
        assertEquals("3 days free, then $4.99 per month", ((TextView) offer.findViewById(R.id.txtPrice)).getText().toString());
        View close = offer.findViewById(R.id.close_button);
        assertEquals(View.GONE, close.getVisibility());

        TextView counter = offer.findViewById(R.id.text_1);
        // The loop sleeps in real time, up to 100 times 100 ms or about 10 seconds, idling each
        // time until the counter text moves off its first value.
        for (int i = 0; i < 100 && counter.getText().toString().equals("3564"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotEquals("3564", counter.getText().toString());
        // Advancing the looper by 3 seconds is what reveals the close button.
        idle(3000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(offer.isShowing());
    }

    @Test
    public void purchaseFromExitOfferIsRecordedAndAcknowledged() {
        knowProduct();
        grantAll();
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        idle();
        dashboard.onBackPressed();
        // This must come before the click, so the launched flow returns a purchase.
        BillingClient.letNextPurchaseThrough();
        ShadowDialog.getLatestDialog().findViewById(R.id.ic_free_trial).performClick();
        idle();

        assertNotNull(BillingClient.lastBillingFlow());
        // The purchase sets the flag, acknowledges exactly one token and shows the subscribed
        // toast.
        assertTrue(prefs().getBoolean("purchased", false));
        assertEquals(1, BillingClient.acknowledgedTokens().size());
        assertEquals("You are successfully Subscribed", ShadowToast.getTextOfLatestToast());
    }
}

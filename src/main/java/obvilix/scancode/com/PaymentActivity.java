/*
 * Paywall screen that shows the subscription price and starts the purchase when the free-trial
 * button is tapped. It receives the billing result as the listener passed to BillingManager. A
 * successful result sets the "purchased" flag, acknowledges the purchase and moves on to the
 * dashboard. Closing goes to the dashboard only when the screen was opened from the splash;
 * otherwise it just finishes.
 */
package obvilix.scancode.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.ads.PrefsHelper;
import app.billing.BillingManager;
import app.main.FullscreenActivity;

import java.util.List;

/**
 * The paywall. FROM is "SPLASH" when the splash opened it and "CROWN" when a crown button did.
 */
public class PaymentActivity extends FullscreenActivity implements PurchasesUpdatedListener {

    public BillingManager billingManager;
    public PrefsHelper preferences;
    public String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_);
        // This is null when the intent has no FROM extra, and then the close button only finishes.
        from = getIntent().getStringExtra("FROM");
        preferences = new PrefsHelper(this);
        // This activity is both the context and the purchase listener, so onPurchasesUpdated below
        // receives every purchase result.
        billingManager = new BillingManager(this, this);
        billingManager.setPriceText("qr.monthly.3days", findViewById(R.id.txtPrice));

        findViewById(R.id.ic_free_trial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.launchPurchaseFlow("qr.monthly.3days");
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("SPLASH".equals(from)) {
                    openDashboard();
                } else {
                    finish();
                }
            }
        });
    }

    public final void openDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        // Finishing keeps the back button from returning to the paywall.
        finish();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // 0 is the billing library's OK code; cancels and errors leave the flag unset and the
        // paywall open.
        if (billingResult.getResponseCode() == 0) {
            preferences.putBoolean("purchased", true);
            billingManager.acknowledgePurchase(billingResult, purchases);
            openDashboard();
        }
    }
}

/*
 * Implements the billing purchase listener on a platform Fragment, but its only callback always
 * throws a NullPointerException through throw null.
 */
package app.scan.ui;

import android.app.Fragment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class StubPurchaseFragment extends Fragment implements PurchasesUpdatedListener {
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        throw null;
    }
}

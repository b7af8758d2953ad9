package x0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.PurchasesUpdatedListener;

/** Stand-in for Play Billing's PurchasesUpdatedListener under its obfuscated name: b() hears the purchases. */
public interface d_2 extends PurchasesUpdatedListener {
    void b(BillingResult billingResult, List purchases);

    @Override
    default void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        b(billingResult, purchases);
    }
}

package x0;

import com.android.billingclient.api.BillingResult;

import billing.BillingClientStateListener;

/** Stand-in for Play Billing's BillingClientStateListener under its obfuscated name: a() set up, b() disconnected. */
public interface a_2 extends BillingClientStateListener {
    void a(BillingResult billingResult);

    void b();

    @Override
    default void onBillingSetupFinished(BillingResult billingResult) {
        a(billingResult);
    }

    @Override
    default void onBillingServiceDisconnected() {
        b();
    }
}

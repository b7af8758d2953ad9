/*
 * Purchase screen that lists in-app products as buttons and records a completed purchase. onCreate
 * builds a vertical layout holding only a title, then connects a BillingClient with this activity
 * as its purchases listener. Once setup reports OK, queryProducts asks for the two product ids and
 * appends one button per product returned. A tap launches the billing flow, and the outcome
 * arrives in onPurchasesUpdated, which stores is_purchased in the default shared preferences and
 * closes the screen.
 */
package com.valrolia.osaka_ja;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.List;

public class PurchaseActivity extends Activity implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    /**
     * Kept in a field so the asynchronous product answer can append buttons after onCreate. The
     * title is child 0, so the products start at child 1.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.purchase_title);
        layout.addView(title);
        setContentView(layout);

        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products are only queried after a successful setup; any other result leaves the
                // screen showing just its title.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // One button per product, with its title and price; a tap starts the billing flow
    private void queryProducts() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList("com.example.osaka_ja_product", "com.example.osaka_ja_auto"))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // Buttons are added in the order of the returned list; a failed query or a null list
            // adds none.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    Button button = new Button(this);
                    button.setText(skuDetails.getTitle() + "  " + skuDetails.getPrice());
                    button.setOnClickListener(v -> billingClient.launchBillingFlow(this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()));
                    layout.addView(button);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or a null list, stores nothing. Only the PURCHASED state
        // counts, so a pending purchase leaves the flag unset and the screen open.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // is_purchased is the flag that the tests show turning off ads and the
                    // translation limit.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putBoolean("is_purchased", true).apply();
                    finish();
                }
            }
        }
    }
}

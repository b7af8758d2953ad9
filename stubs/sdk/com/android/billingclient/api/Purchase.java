package com.android.billingclient.api;

import java.util.Arrays;
import java.util.List;

/** Stand-in for Play Billing's Purchase: its state, token and products. */
public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final int purchaseState;
    private final String purchaseToken;
    private final List<String> skus;

    /**
     * Play Billing builds a Purchase from purchase JSON and a signature instead.
     */
    public Purchase(int purchaseState, String purchaseToken, String... skus) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.skus = Arrays.asList(skus);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getSkus() {
        return skus;
    }
}

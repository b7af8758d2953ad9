package com.android.billingclient.api;

/** Stand-in for Play Billing's SkuDetails: a product the store lists, with its title and price. */
public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Here it is the part of the id after its last dot.
     */
    public String getTitle() {
        return sku.substring(sku.lastIndexOf('.') + 1);
    }

    public String getPrice() {
        return price;
    }
}

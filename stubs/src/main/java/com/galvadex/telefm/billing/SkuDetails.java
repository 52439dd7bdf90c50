// Stands in for SkuDetails of the Play in-app billing v3 helper: a product the store offers, with its price.
package com.galvadex.telefm.billing;

public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String price;

    public SkuDetails(String itemType, String sku, String price) {
        this.itemType = itemType;
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails(type:" + itemType + "): " + sku + " " + price;
    }
}

// Stands in for Purchase of the Play in-app billing v3 helper: a product the user owns, with the token the app's
// server verifies. The stand-in store holds one only when a test puts it there.
package com.galvadex.telefm.billing;

public class Purchase {
    private final String itemType;
    private final String sku;
    private final String token;
    private final boolean autoRenewing;

    public Purchase(String itemType, String sku, String token, boolean autoRenewing) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
        this.autoRenewing = autoRenewing;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "): " + sku;
    }
}

/*
 * Plain holder that pairs one SkuDetails with one Purchase in public, mutable fields that callers
 * read and replace directly.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.billing.Purchase;
import com.galvadex.telefm.billing.SkuDetails;

//product details and purchase for disabling ads
public class DisableAdProductInfo {
    public SkuDetails skuDetails;
    public Purchase purchase;

    /**
     * Stores both arguments as given, with no null checks, so either field may be null.
     */
    public DisableAdProductInfo(SkuDetails skuDetails, Purchase purchase) {
        this.skuDetails = skuDetails;
        this.purchase = purchase;
    }
}

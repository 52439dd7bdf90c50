/*
 * Maps store product id strings to the numeric product types the server uses.
 */
package com.galvadex.telefm.billing;

public class SkuConstants {
    public static final String SKU_PREMIUM = "tviz_premium";
    public static final String SKU_DISABLE_AD = "disable_ad";
    public static final String SKU_DISABLE_AD_SUBS = "subs_disable_ad";

    public static final int SERVER_SKU_PREMIUM = 2;
    public static final int SERVER_SKU_DISABLE_AD_SUBS = 3;

    public static int getServerSku(String sku){

        // Every sku except SKU_DISABLE_AD_SUBS maps to SERVER_SKU_PREMIUM, including
        // SKU_DISABLE_AD and unknown strings. A null sku throws NullPointerException at equals.
        int type = SERVER_SKU_PREMIUM;

        if(sku.equals(SKU_DISABLE_AD_SUBS)){
            type = SERVER_SKU_DISABLE_AD_SUBS;
        }

        return type;
    }
}

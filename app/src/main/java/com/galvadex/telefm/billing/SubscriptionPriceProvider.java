package com.galvadex.telefm.billing;

/**
 * Interface for setting subscriptions prices at payment screen
 */
public interface SubscriptionPriceProvider {
    /**
     * Callback for getting the subscription price
     *
     * @return price of the product to be sold
     */
    String getSkuPrice();

}

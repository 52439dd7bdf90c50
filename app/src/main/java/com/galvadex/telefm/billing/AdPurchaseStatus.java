/*
 * Mutable holder for an ad purchase state code, a price string and a time. withState and withTime
 * change this same object and return it for chaining, while the copy constructor makes a separate
 * object with the same three values.
 */
package com.galvadex.telefm.billing;

public class AdPurchaseStatus {
    public static final int STATE_UNKNOWN_YET = 0;
    public static final int STATE_BUY = 1;
    public static final int STATE_BOUGHT_SUBS = 2;
    public static final int STATE_BOUGHT_PREMIUM = 3;
    public static final int STATE_LOADING = 4;
    public static final int STATE_DISABLED = 5;

    public int state;
    public String price;
    public long time;

    public AdPurchaseStatus(){
        this.state = STATE_UNKNOWN_YET;
    }

    /**
     * Copies all three fields, so later withState or withTime calls on either object leave the
     * other unchanged.
     */
    public AdPurchaseStatus(AdPurchaseStatus adPurchaseStatus) {
        this.state = adPurchaseStatus.state;
        this.price = adPurchaseStatus.price;
        this.time = adPurchaseStatus.time;
    }

    public static AdPurchaseStatus create(){
        return new AdPurchaseStatus();
    }

    /**
     * Changes this instance in place, so every holder of a reference to it sees the new state.
     */
    public AdPurchaseStatus withState(int state) {
        this.state = state;
        return this;
    }

    public AdPurchaseStatus withTime(long time) {
        this.time = time;
        return this;
    }

}

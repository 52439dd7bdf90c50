/*
 * Lets a caller start a purchase and watch ad purchase status updates through an RxJava
 * Observable.
 */
package com.galvadex.telefm.billing;

import rx.Observable;

public interface ActivityBillingCallback {
    void purchase();

    Observable<AdPurchaseStatus> getAdPurchaseStatusStream();
}

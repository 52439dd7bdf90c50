/*
 * Receives the result of a payment page, with one method per outcome.
 */
package com.galvadex.telefm.ui.channel.paid;

public interface PaymentWebViewCallback {
    void onSuccessPayment();
    void onErrorPayment();
}

/*
 * Page JavaScript calls send with an event string. Two quoted event names map to the success and
 * error callbacks, and any other value, including null, is ignored.
 */
package com.galvadex.telefm.ui.channel.paid;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebPaymentInterface {
    PaymentWebViewCallback callback;
    WebView webView;

    public WebPaymentInterface(WebView webView, PaymentWebViewCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    // Called from the page's JavaScript with a quoted payment event name
    @JavascriptInterface
    public void send(String event) {
        // The event must contain literal double quotes, as a JSON-stringified name would. An
        // unquoted name matches neither branch.
        if (event != null && event.equals("\"microimpuls_payment_success\"")) {
            callback.onSuccessPayment();
        } else if (event != null && event.equals("\"microimpuls_payment_error\"")) {
            callback.onErrorPayment();
        }
    }
}

/*
 * A WebView for payment pages that runs JavaScript, sends every link navigation to a Chrome custom
 * tab, and exposes a bridge object named "Android" that forwards payment results to a callback.
 * setChromeHelper must be called before any link is followed. setCallback installs the bridge,
 * onPause removes it, and onResume installs it again with the stored callback.
 */
package com.galvadex.telefm.ui.channel.paid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;

public class PaymentWebView extends WebView {
    private PaymentWebViewCallback callback;
    private ChromeCustomTab chromeTabsHelper;

    /**
     * Page scripts reach the bridge under this name, and every add and remove call uses it, so
     * they always act on the same object.
     */
    public static String JS_INTERFACE_NAME = "Android";

    public PaymentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    super.onPageFinished(view, url);
                    // The true argument clears disk files as well as memory after each finished
                    // page.
                    view.clearCache(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Links are opened in a Chrome custom tab instead of this view
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning true stops this view from loading the URL itself, so the payment page
                // stays shown here.
                chromeTabsHelper.show(url);
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the view is paused, page script cannot reach the callback.
        removeJavascriptInterface(JS_INTERFACE_NAME);
    }

    public void setChromeHelper(ChromeCustomTab chromeHelper) {
        this.chromeTabsHelper = chromeHelper;
    }

    public void setCallback(PaymentWebViewCallback callback) {
        this.callback = callback;

        // A later call adds a new bridge under the same name, which replaces the earlier one.
        addJavascriptInterface(
                new WebPaymentInterface(PaymentWebView.this, callback),
                JS_INTERFACE_NAME);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();

        try {
            // The old bridge is removed before a new one is added, so only one object is bound to
            // the name.
            removeJavascriptInterface(JS_INTERFACE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addJavascriptInterface(new WebPaymentInterface(PaymentWebView.this, callback), JS_INTERFACE_NAME);
    }
}

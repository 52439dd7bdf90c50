/*
 * Hides a WebView while an error is active. On reset it reloads the page the view was showing and
 * makes the view visible again. handle returns true for every code.
 */
package com.galvadex.telefm.ui.base.exception;

import android.view.View;
import android.webkit.WebView;

/**
 * Хэндлер, перезагружающий страничку в WebView
 */
public class WebViewExceptionHandler implements ExceptionHandler 
{
    /** Изначально отображается это представление интерфейса пользователя */
    private WebView webView;

    public WebViewExceptionHandler(WebView webView) 
    {
        this.webView = webView;
    }

    @Override
    public void release() 
    {
        webView = null;
    }

    @Override
    public boolean handle(int exCode)
    {
        if (webView != null) 
        {
            webView.setVisibility(View.GONE);
        }
        // Returns true whatever the code, even after release.
        return true;
    }

    @Override
    public void reset()
    {
        if (webView != null) 
        {
            // Очищаем документ перед повторной загрузкой того же адреса
            String url = webView.getUrl();
            webView.loadUrl("javascript:document.open();document.close();");
            webView.loadUrl(url);
            // The view is shown only after both loads have been requested.
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleOffline() {}
}

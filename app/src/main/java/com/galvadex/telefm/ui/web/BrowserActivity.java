/*
 * When a page fails to load, the WebViewClient turns the error into an Exception whose message
 * depends on connectivity. It passes that Exception to the ExceptionManager. The two handlers
 * registered in onCreate react to it, one with the exception layout and one with the WebView. The
 * manager is subscribed after both handlers are added, and it is released and unsubscribed in
 * onDestroy.
 */
package com.galvadex.telefm.ui.web;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;
import com.galvadex.telefm.ui.base.exception.WebViewExceptionHandler;
import com.galvadex.telefm.util.net.NetUtils;

import javax.inject.Inject;

/**
 * In-app browser: shows the page of the "url" extra (terms of use, sponsor banners). A page that
 * fails to load gives way to the error text until the network comes back.
 */
public class BrowserActivity extends ActivityBase {

    @Inject
    ExceptionManager exceptionManager;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the code below, which uses exceptionManager.
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_browser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists only once setSupportActionBar has been called, so this call must
        // come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                exceptionManager.notifyHandlers(new Exception(NetUtils.isOnline(BrowserActivity.this)
                        ? ExceptionManager.MESSAGE_NETWORK_EXCEPTION
                        : ExceptionManager.MESSAGE_NETWORK_UNAVAILABLE));
            }
        });

        exceptionManager.addHandler(new LayoutMessageHandler(webView, (ExceptionLayout) findViewById(R.id.exception)));
        exceptionManager.addHandler(new WebViewExceptionHandler(webView));
        // Subscribing comes after both addHandler calls, so the handlers are registered before any
        // error is sent.
        exceptionManager.subscribe();

        // On a fresh start the "url" extra is loaded, and a missing extra leaves a blank page.
        // After recreation the page history saved in onSaveInstanceState is restored instead.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("url");
            if (url != null) {
                webView.loadUrl(url);
            }
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the browser at once, while Back steps through the page
        // history first.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page and only closes the activity when there is no page
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This undoes the subscribe from onCreate, and it runs before super.onDestroy.
        exceptionManager.release();
        exceptionManager.unsubscribe();
        super.onDestroy();
    }
}

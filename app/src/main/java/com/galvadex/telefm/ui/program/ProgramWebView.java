/*
 * Shows program card pages with JavaScript on and ties them to the hosting CardActivity. When a
 * page finishes loading, a usable title goes to the toolbar, and the activity is asked to show the
 * alarm tutorial and start app indexing. Each navigation the page starts goes to the custom tab
 * helper instead. setAlarmCallback exposes a WebProgramInterface under JS_INTERFACE_NAME; it is
 * removed on pause and rebuilt on resume.
 */
package com.galvadex.telefm.ui.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;

import timber.log.Timber;

public class ProgramWebView extends WebView {
    public static String JS_INTERFACE_NAME = "Android";
    /**
     * Defaults to -1 and is copied into each WebProgramInterface when that is built, so
     * setChannelId must come before setAlarmCallback or onResume for the bridge to see it.
     */
    private int channelId = -1;
    private ClickWebViewCallback callback;
    private ChromeCustomTab chromeTabsHelper;

    public ProgramWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getSettings().setJavaScriptEnabled(true);

        this.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    super.onPageFinished(view, url);
                    Timber.d("ProgramWebView onPageFinished url: " + url);
                    String title = view.getTitle();
                    // Null, empty and "." titles are skipped and the toolbar keeps its current
                    // title; if the context is not a CardActivity, the cast fails and the
                    // exception is only printed.
                    if ((title != null) && !title.isEmpty() && !title.equals(".")) {
                        ((CardActivity) getContext()).setToolbarTitle(title);
                    }
                    ((CardActivity) getContext()).showAlarmTutorial();
                    ((CardActivity) getContext()).startAppIndexActivity();
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the URL itself; setChromeHelper
                // must have been called first, or this line throws.
                chromeTabsHelper.show(url);
                return true;
            }
        });
    }

    public void setAlarmCallback(ClickWebViewCallback callback) {
        this.callback = callback;
        addJavascriptInterface(new WebProgramInterface(this, this.callback, channelId), JS_INTERFACE_NAME);
    }

    public void setChromeHelper(ChromeCustomTab chromeTabsHelper) {
        this.chromeTabsHelper = chromeTabsHelper;
    }

    @Override
    public void onPause() {
        super.onPause();
        removeJavascriptInterface(JS_INTERFACE_NAME);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        try {
            removeJavascriptInterface(JS_INTERFACE_NAME);
        } catch (Exception E) {
            E.printStackTrace();
        }

        addJavascriptInterface(new WebProgramInterface(this, this.callback, channelId), JS_INTERFACE_NAME);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}

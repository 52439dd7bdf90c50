/*
 * The WebView runs JavaScript and may start media without a tap. It hides the progress view when a
 * page finishes loading. The activity's pause, resume and destroy steps are passed on to the
 * WebView, while start and stop go to the watch helper.
 */
package com.galvadex.telefm.ui.video;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityBase;

/**
 * Plays a video that comes as a web player: "extras_url" is either the page's url (a VOD link from
 * the program page) or the player's HTML (a channel's broadcast_html), shown in a WebView.
 */
public class VideoPlayerActivity extends ActivityBase {

    private WebView webView;
    private VideoGAHelper videoGAHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This keeps the screen from dimming while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);

        // A missing "source" extra gives 0.
        videoGAHelper = new VideoGAHelper(getIntent().getIntExtra("source", 0));

        View progress = findViewById(R.id.progress);
        findViewById(R.id.exit_button).setOnClickListener(v -> finish());

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this, the embedded player's media would wait for the user to tap before it
        // starts.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress view is only hidden here and never shown again, so later page loads
                // show no progress.
                progress.setVisibility(View.GONE);
            }
        });

        // After recreation, the page history saved in onSaveInstanceState is restored and the
        // extra is not loaded again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            String extrasUrl = getIntent().getStringExtra("extras_url");
            if (extrasUrl == null) {
                // With no extra there is nothing to show, so the activity closes and the WebView
                // stays empty.
                finish();
            } else if (extrasUrl.startsWith("http")) {
                webView.loadUrl(extrasUrl);
            } else {
                webView.loadDataWithBaseURL(null, extrasUrl, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoGAHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming and pausing the WebView together with the activity pauses its JavaScript and
        // media while the screen is in the background.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoGAHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, as the last step of the lifecycle.
        webView.destroy();
    }
}

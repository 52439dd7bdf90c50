/*
 * Builds its layout in code: a FrameLayout holding the web view and, above it, a full-size layer
 * for the video. It hands both to the chrome client and loads the embed page for the id in the
 * intent. Playback is stopped on every pause, and the web view is destroyed with the activity.
 */
package com.galvadex.telefm.second_screen.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ru.zaldavan.tvizlib.core.tviz.VideoEnabledWebChromeClient;
import ru.zaldavan.tvizlib.core.tviz.VideoEnabledWebView;

/**
 * Plays the YouTube video whose id comes in the "video_id" extra, in YouTube's embedded player,
 * full screen when the player asks for it.
 */
public class YoutubePlayerActivity extends Activity {

    private VideoEnabledWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Added after the web view, so it is drawn on top at full size; the chrome client receives
        // it as the container for the full-screen video.
        FrameLayout videoLayout = new FrameLayout(this);
        mWebView = new VideoEnabledWebView(this);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        mWebView.setWebChromeClient(new VideoEnabledWebChromeClient(mWebView, videoLayout, null, mWebView));
        // autoplay=1 starts the video without a tap. A missing extra puts "null" into the URL.
        mWebView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id") + "?autoplay=1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        // The web view is released before the activity finishes tearing down.
        mWebView.destroy();
        super.onDestroy();
    }
}

package ru.zaldavan.tvizlib.core.tviz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A WebView that plays the HTML5 video of a page (full screen through VideoEnabledWebChromeClient)
 * and tells its OnVideoStateListener when the video plays, pauses or ends. The page reports these
 * through the script interface "_VideoEnabledWebView" (notifyVideoPlay/Pause/End), which the
 * players hook to the page's video element once it has loaded.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VideoEnabledWebView extends WebView {

    public interface OnVideoStateListener {
        void onPlay(VideoEnabledWebView webView);

        void onPause(VideoEnabledWebView webView);

        void onEnd(VideoEnabledWebView webView);
    }

    private OnVideoStateListener mOnVideoStateListener;

    public VideoEnabledWebView(Context context) {
        super(context);
        init();
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new VideoStateInterface(), "_VideoEnabledWebView");
    }

    public void setOnVideoStateListener(OnVideoStateListener listener) {
        mOnVideoStateListener = listener;
    }

    /**
     * Pauses the page's video.
     */
    public void stopPlayback() {
        loadUrl("javascript: var _v = document.getElementsByTagName('video')[0]; if (_v != undefined) { _v.pause(); }");
    }

    private class VideoStateInterface {
        @JavascriptInterface
        public void notifyVideoPlay() {
            notifyState(0);
        }

        @JavascriptInterface
        public void notifyVideoPause() {
            notifyState(1);
        }

        @JavascriptInterface
        public void notifyVideoEnd() {
            notifyState(2);
        }
    }

    /**
     * The page calls in on a thread of its own; the listener is told on the UI thread.
     */
    private void notifyState(final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                OnVideoStateListener listener = mOnVideoStateListener;
                if (listener == null) {
                    return;
                }
                switch (state) {
                    case 0:
                        listener.onPlay(VideoEnabledWebView.this);
                        break;
                    case 1:
                        listener.onPause(VideoEnabledWebView.this);
                        break;
                    default:
                        listener.onEnd(VideoEnabledWebView.this);
                        break;
                }
            }
        });
    }
}

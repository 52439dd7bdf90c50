package com.galvadex.telefm.ui.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galvadex.telefm.util.net.NetUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The JieCao standard player with a callback for a missing connection: playback is not started
 * offline, and a playback error while offline is reported to the callback.
 */
public class TvizJCVideoPlayer extends JCVideoPlayerStandard {

    public interface NoInternetCallback {
        void onNoInternetCallback();
    }

    private NoInternetCallback noInternetCallback;

    public TvizJCVideoPlayer(Context context) {
        super(context);
    }

    public TvizJCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoInternetCallback(NoInternetCallback noInternetCallback) {
        this.noInternetCallback = noInternetCallback;
    }

    /**
     * Sets the player up for the url in the given screen mode with the title. False, and nothing
     * set up, when there is no url.
     */
    public boolean setUp(String url, int screen, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        super.setUp(url, screen, title);
        return true;
    }

    public boolean isSetUp(String url) {
        return url != null && url.equals(this.url);
    }

    public void startPlayLogic() {
        if (!NetUtils.isOnline(getContext())) {
            reportNoInternet();
            return;
        }
        startVideo();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (!NetUtils.isOnline(getContext())) {
            reportNoInternet();
        }
    }

    private void reportNoInternet() {
        if (noInternetCallback != null) {
            noInternetCallback.onNoInternetCallback();
        }
    }
}

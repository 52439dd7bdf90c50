// Stands in for com.yandex.mobile.ads.nativeads.NativeAdLoader (Yandex Mobile Ads, served by no registry): there is
// no ad network here, so every request ends, on the main thread, with the listener told that no ad came.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;

public class NativeAdLoader {
    private static final int NO_FILL = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadListener listener;

    public NativeAdLoader(Context context, NativeAdLoaderConfiguration configuration) {
    }

    public interface OnLoadListener {
        void onAdFailedToLoad(AdRequestError error);

        void onAppInstallAdLoaded(NativeAppInstallAd ad);

        void onContentAdLoaded(NativeContentAd ad);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdRequestError(NO_FILL, "No ad to show"));
            }
        });
    }
}

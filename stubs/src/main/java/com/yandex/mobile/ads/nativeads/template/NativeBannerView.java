// Stands in for com.yandex.mobile.ads.nativeads.template.NativeBannerView (Yandex Mobile Ads, served by no
// registry): the template view a native ad is shown in; it keeps the appearance and the ad it is given.
package com.yandex.mobile.ads.nativeads.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.nativeads.NativeGenericAd;
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance;

public class NativeBannerView extends FrameLayout {
    private NativeTemplateAppearance appearance;
    private NativeGenericAd ad;

    public NativeBannerView(Context context) {
        super(context);
    }

    public NativeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyAppearance(NativeTemplateAppearance appearance) {
        this.appearance = appearance;
    }

    public void setAd(NativeGenericAd ad) {
        this.ad = ad;
    }
}

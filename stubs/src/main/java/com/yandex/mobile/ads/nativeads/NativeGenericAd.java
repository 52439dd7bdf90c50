// Stands in for com.yandex.mobile.ads.nativeads.NativeGenericAd (Yandex Mobile Ads, served by no registry): a
// loaded native ad (the stand-in loader never delivers one).
package com.yandex.mobile.ads.nativeads;

public interface NativeGenericAd {
    void loadImages();

    String getInfo();
}

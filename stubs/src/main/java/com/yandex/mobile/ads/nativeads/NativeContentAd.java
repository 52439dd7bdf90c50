// Stands in for com.yandex.mobile.ads.nativeads.NativeContentAd (Yandex Mobile Ads, served by no registry).
package com.yandex.mobile.ads.nativeads;

public interface NativeContentAd extends NativeGenericAd {
}

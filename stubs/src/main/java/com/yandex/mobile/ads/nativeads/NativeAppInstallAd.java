// Stands in for com.yandex.mobile.ads.nativeads.NativeAppInstallAd (Yandex Mobile Ads, served by no registry).
package com.yandex.mobile.ads.nativeads;

public interface NativeAppInstallAd extends NativeGenericAd {
}

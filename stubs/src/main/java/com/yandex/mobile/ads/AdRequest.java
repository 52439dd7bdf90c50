// Stands in for com.yandex.mobile.ads.AdRequest (Yandex Mobile Ads, served by no registry): a request for an ad.
package com.yandex.mobile.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stands in for com.yandex.mobile.ads.AdRequestError (Yandex Mobile Ads, served by no registry): why no ad came.
package com.yandex.mobile.ads;

public final class AdRequestError {
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdRequestError " + code + ": " + description;
    }
}

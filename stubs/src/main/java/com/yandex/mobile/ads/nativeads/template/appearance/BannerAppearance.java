// Stands in for com.yandex.mobile.ads.nativeads.template.appearance.BannerAppearance (Yandex Mobile Ads, served by
// no registry): the banner's background colour.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class BannerAppearance {
    private final int backgroundColor;

    private BannerAppearance(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static final class Builder {
        private int backgroundColor;

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public BannerAppearance build() {
            return new BannerAppearance(backgroundColor);
        }
    }
}

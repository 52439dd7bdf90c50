// Stands in for com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration (Yandex Mobile Ads, served by no
// registry): the ad block and image sizes a loader asks for.
package com.yandex.mobile.ads.nativeads;

public final class NativeAdLoaderConfiguration {
    private final String blockId;
    private final String[] imageSizes;

    private NativeAdLoaderConfiguration(String blockId, String[] imageSizes) {
        this.blockId = blockId;
        this.imageSizes = imageSizes;
    }

    public static final class Builder {
        private final String blockId;
        private String[] imageSizes = new String[0];

        public Builder(String blockId, boolean shouldLoadImagesAutomatically) {
            this.blockId = blockId;
        }

        public Builder setImageSizes(String... imageSizes) {
            this.imageSizes = imageSizes;
            return this;
        }

        public NativeAdLoaderConfiguration build() {
            return new NativeAdLoaderConfiguration(blockId, imageSizes);
        }
    }
}

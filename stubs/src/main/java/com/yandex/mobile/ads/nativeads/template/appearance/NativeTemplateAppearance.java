// Stands in for com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance (Yandex Mobile Ads,
// served by no registry): how the template banner and each of its texts look.
package com.yandex.mobile.ads.nativeads.template.appearance;

/**
 * Only stores the builder's appearances, with null for any that were not set. Nothing reads them,
 * so unlike the SDK, where they style the rendered banner, they change nothing that is drawn.
 */
public final class NativeTemplateAppearance {
    private final BannerAppearance banner;
    private final TextAppearance age, warning, sponsored, reviewCount, domain, body, title;

    private NativeTemplateAppearance(Builder b) {
        banner = b.banner;
        age = b.age;
        warning = b.warning;
        sponsored = b.sponsored;
        reviewCount = b.reviewCount;
        domain = b.domain;
        body = b.body;
        title = b.title;
    }

    public static final class Builder {
        private BannerAppearance banner;
        private TextAppearance age, warning, sponsored, reviewCount, domain, body, title;

        public Builder withBannerAppearance(BannerAppearance appearance) { banner = appearance; return this; }
        public Builder withAgeAppearance(TextAppearance appearance) { age = appearance; return this; }
        public Builder withWarningAppearance(TextAppearance appearance) { warning = appearance; return this; }
        public Builder withSponsoredAppearance(TextAppearance appearance) { sponsored = appearance; return this; }
        public Builder withReviewCountAppearance(TextAppearance appearance) { reviewCount = appearance; return this; }
        public Builder withDomainAppearance(TextAppearance appearance) { domain = appearance; return this; }
        public Builder withBodyAppearance(TextAppearance appearance) { body = appearance; return this; }
        public Builder withTitleAppearance(TextAppearance appearance) { title = appearance; return this; }

        public NativeTemplateAppearance build() {
            return new NativeTemplateAppearance(this);
        }
    }
}

// Stands in for com.yandex.mobile.ads.nativeads.template.appearance.TextAppearance (Yandex Mobile Ads, served by no
// registry): a banner text's colour.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class TextAppearance {
    private final int textColor;

    private TextAppearance(int textColor) {
        this.textColor = textColor;
    }

    public static final class Builder {
        private int textColor;

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public TextAppearance build() {
            return new TextAppearance(textColor);
        }
    }
}

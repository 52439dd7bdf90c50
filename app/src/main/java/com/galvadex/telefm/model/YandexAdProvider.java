/*
 * Supplies app-wide state for native ads from the Yandex mobile ads SDK, plus the styling used to
 * show them. getInstance creates a single instance lazily using double-checked locking. That
 * instance owns a BehaviorSubject, which serves as a shared stream for delivering NativeGenericAd
 * values. getEmptyStream returns a separate, fresh subject whenever a caller should not see the
 * shared one. getNativeTemplateAppearance builds the ad template colors from the current app
 * theme, so it must be called again after a theme change.
 */
package com.galvadex.telefm.model;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.themes.AppTheme;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;
import com.yandex.mobile.ads.nativeads.template.appearance.BannerAppearance;
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance;
import com.yandex.mobile.ads.nativeads.template.appearance.TextAppearance;

import rx.subjects.BehaviorSubject;

public class YandexAdProvider {
    private static volatile YandexAdProvider instance;
    private BehaviorSubject<NativeGenericAd> yaAdStream;
    /**
     * Always null, so every subject created here starts with null as its current value.
     */
    private NativeAppInstallAd emptyOne = null;

    public static YandexAdProvider getInstance() {
        YandexAdProvider localInstance = instance;
        if (localInstance == null) {
            synchronized (YandexAdProvider.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new YandexAdProvider();
                }
            }
        }
        return localInstance;
    }

    public YandexAdProvider() {
        // BehaviorSubject replays its latest value to each new subscriber, so subscribers get null
        // first until an ad is pushed.
        this.yaAdStream = BehaviorSubject.create(emptyOne);
    }

    /**
     * Shared stream: a value pushed here reaches every current subscriber and is replayed to later
     * ones.
     */
    public BehaviorSubject<NativeGenericAd> getStream() {
        return yaAdStream;
    }

    /**
     * A new subject on each call, seeded with null and unconnected to the shared stream.
     */
    public BehaviorSubject<NativeGenericAd> getEmptyStream() {
        return BehaviorSubject.create(emptyOne);
    }

    /**
     * Reads the theme once per call; the returned appearance does not follow later theme changes.
     */
    public NativeTemplateAppearance getNativeTemplateAppearance (Context context) {
        NativeTemplateAppearance appearance;
        // Dark theme: one text color covers every text element, title included, on the dark
        // background color.
        if (AppTheme.getInstance().isDarkThemeIsSet()) {
            // ContextCompat.getColor resolves a resource id to an ARGB int for the given context.
            @ColorInt int backgroundColor = ContextCompat.getColor(context, R.color.darktheme_premiere_background_color);
            @ColorInt int textColor = ContextCompat.getColor(context, R.color.darktheme_primary_text_color);
            // Each builder call styles one element of the ad template: banner background, age,
            // warning, sponsored label, review count, domain, body and title.
            appearance = new NativeTemplateAppearance.Builder()
                    .withBannerAppearance(new BannerAppearance.Builder()
                            .setBackgroundColor(backgroundColor)
                            .build())
                    .withAgeAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withWarningAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withSponsoredAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withReviewCountAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withDomainAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withBodyAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withTitleAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .build();
        } else {
            // Light theme: the title gets its own color, and the other text elements share a
            // second color.
            @ColorInt int backgroundColor = ContextCompat.getColor(context, R.color.premiere_background_color);
            // Used only for the title.
            @ColorInt int titleColor = ContextCompat.getColor(context, R.color.black_87);
            // Applied to the age, warning, sponsored, review count, domain and body text.
            @ColorInt int textColor = ContextCompat.getColor(context, R.color.greyish_brown_87);
            appearance = new NativeTemplateAppearance.Builder()
                    .withBannerAppearance(new BannerAppearance.Builder()
                            .setBackgroundColor(backgroundColor)
                            .build())
                    .withAgeAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withWarningAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withSponsoredAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withReviewCountAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withDomainAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withBodyAppearance(new TextAppearance.Builder()
                            .setTextColor(textColor)
                            .build())
                    .withTitleAppearance(new TextAppearance.Builder()
                            .setTextColor(titleColor)
                            .build())
                    .build();
        }
        // Both branches set appearance, so a non-null object is always returned.
        return appearance;
    }
}

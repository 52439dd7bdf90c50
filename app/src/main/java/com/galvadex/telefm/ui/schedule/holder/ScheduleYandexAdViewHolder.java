/*
 * Displays a native ad in a list row through the SDK's template view. The appearance comes from
 * the shared YandexAdProvider and is applied once, when the holder is created. Setup then attaches
 * the entry's ad on each bind and requests that ad's images.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.YandexAdProvider;
import com.galvadex.telefm.ui.schedule.entry.ScheduleYaNativeAdBannerEntry;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance;

import timber.log.Timber;

public class ScheduleYandexAdViewHolder extends ScheduleEntryViewHolder<ScheduleYaNativeAdBannerEntry> {

    public final NativeBannerView nativeBannerView;

    public ScheduleYandexAdViewHolder(View itemView) {
        super(itemView);
        Timber.d("DBGYAAD ScheduleYandexAdViewHolder()");
        nativeBannerView = itemView.findViewById(R.id.native_template);
        NativeTemplateAppearance nativeTemplateAppearance = YandexAdProvider.getInstance().getNativeTemplateAppearance(itemView.getContext());
        nativeBannerView.applyAppearance(nativeTemplateAppearance);
    }

    @Override
    public void setup(ScheduleYaNativeAdBannerEntry value) {
        Timber.d("DBGYAAD ScheduleYandexAdViewHolder:setup()");

        // The view stays hidden while the ad is swapped and is shown again once setAd has run.
        nativeBannerView.setVisibility(View.GONE);
        NativeGenericAd nativeAd = value.nativeGenericAd;
        nativeBannerView.setAd(nativeAd);
        nativeBannerView.setVisibility(View.VISIBLE);
        // Images are requested only after the ad is attached to the view and the view is visible.
        nativeAd.loadImages();
    }

}

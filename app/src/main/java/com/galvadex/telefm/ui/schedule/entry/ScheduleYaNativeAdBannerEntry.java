/*
 * Entry wrapping a Yandex NativeGenericAd. Like sponsor banners, this view type keeps its base
 * offsets in the phone spacing decoration.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.ui.schedule.EntryTypes;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

public class ScheduleYaNativeAdBannerEntry extends ScheduleEntry {
    public NativeGenericAd nativeGenericAd;

    public ScheduleYaNativeAdBannerEntry(NativeGenericAd nativeGenericAd) {
        this.nativeGenericAd = nativeGenericAd;
    }
    @Override
    public int getViewType() {
        return EntryTypes.YA_NATIVE_AD_BANNER_ENTRY;
    }
}

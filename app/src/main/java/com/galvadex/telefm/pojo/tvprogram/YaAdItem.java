/*
 * Wraps a NativeGenericAd from the Yandex mobile ads library as a TYPE_YA_AD row that fills the
 * whole layoutSpan it is given and counts as one item.
 */
package com.galvadex.telefm.pojo.tvprogram;

import com.yandex.mobile.ads.nativeads.NativeGenericAd;

public class YaAdItem extends TVProgramDataItem {

    public NativeGenericAd nativeGenericAd;

    public YaAdItem(NativeGenericAd nativeGenericAd) {
        this.nativeGenericAd = nativeGenericAd;
    }

    @Override
    public int getTVProgramItemType() {
        return TYPE_YA_AD;
    }

    @Override
    public int getTVProgramItemSpan(int layoutSpan) {
        return layoutSpan;
    }

    @Override
    public int getTVProgramItemSize() {
        return 1;
    }
}

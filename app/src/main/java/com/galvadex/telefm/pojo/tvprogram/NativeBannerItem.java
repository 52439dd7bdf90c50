/*
 * Wraps a Banner as a TYPE_NATIVEBANNER row that is one span wide.
 */
package com.galvadex.telefm.pojo.tvprogram;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public class NativeBannerItem extends TVProgramDataItem {

    public Banner banner;
    /**
     * Returned by getTVProgramItemSize; it stays 0 until setSize is called.
     */
    public int size;

    public NativeBannerItem(Banner banner) {
        this.banner = banner;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getTVProgramItemType() {
        return TYPE_NATIVEBANNER;
    }

    @Override
    public int getTVProgramItemSpan(int layoutSpan) {
        return 1;
    }

    @Override
    public int getTVProgramItemSize() {
        return size;
    }
}

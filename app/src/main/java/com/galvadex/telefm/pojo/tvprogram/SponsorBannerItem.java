/*
 * Wraps a Banner as a TYPE_SPONSOR row counted as one item; it takes the whole layoutSpan it is
 * given rather than a single span unit.
 */
package com.galvadex.telefm.pojo.tvprogram;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public class SponsorBannerItem extends TVProgramDataItem {

    public Banner banner;

    public SponsorBannerItem(Banner banner) {
        this.banner = banner;
    }

    @Override
    public int getTVProgramItemType() {
        return TYPE_SPONSOR;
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

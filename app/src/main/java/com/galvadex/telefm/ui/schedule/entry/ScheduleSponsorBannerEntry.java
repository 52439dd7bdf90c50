/*
 * Entry wrapping one sponsor Banner. The phone spacing decoration leaves items of this view type
 * at their base offsets.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleSponsorBannerEntry extends ScheduleEntry {
    public Banner banner;

    public ScheduleSponsorBannerEntry(Banner banner) {
        this.banner = banner;
    }

    @Override
    public int getViewType() {
        return EntryTypes.SPONSOR_BANNER_ENTRY;
    }
}

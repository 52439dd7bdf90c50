package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;

/**
 * View type 13 row of a native banner, with no extra data.
 */
public class ScheduleNativeBannerButtonEntry extends ScheduleNativeBannerBaseEntry {

    public ScheduleNativeBannerButtonEntry(Banner banner) {
        super(banner);
    }

    @Override
    public int getViewType() {
        return 13;
    }
}

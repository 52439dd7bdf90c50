package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;

/**
 * View type 11 row of a native banner, with no extra data.
 */
public class ScheduleNativeBannerFirstEntry extends ScheduleNativeBannerBaseEntry {

    public ScheduleNativeBannerFirstEntry(Banner banner) {
        super(banner);
    }

    @Override
    public int getViewType() {
        return 11;
    }
}

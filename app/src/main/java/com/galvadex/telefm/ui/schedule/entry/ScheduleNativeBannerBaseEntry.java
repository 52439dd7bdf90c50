/*
 * Abstract base that holds the banner shared by the native banner entries; each subclass adds its
 * own view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public abstract class ScheduleNativeBannerBaseEntry extends ScheduleEntry {
    public Banner banner;

    public ScheduleNativeBannerBaseEntry(Banner banner) {
        this.banner = banner;
    }
}

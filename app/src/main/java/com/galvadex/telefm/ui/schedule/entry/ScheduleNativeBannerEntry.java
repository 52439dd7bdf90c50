/*
 * Native banner entry that also stores one bullet, read from the banner by index when the entry is
 * built.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleNativeBannerEntry extends ScheduleNativeBannerBaseEntry {

    public ScheduleNativeBannerEntry(Banner banner, int index) {
        super(banner);
        // The banner is dereferenced here, so it must not be null for this entry.
        this.bullet = banner.getName(index);
    }

    public String   bullet;
    @Override
    public int getViewType() {
        return EntryTypes.NATIVE_BANNER_ENTRY;
    }
}

/*
 * Native banner entry that passes its banner to the base class and reports the view type for the
 * first native banner item.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleNativeBannerFirstEntry extends ScheduleNativeBannerBaseEntry {

    public ScheduleNativeBannerFirstEntry(Banner banner) {
        super(banner);
    }

    @Override
    public int getViewType() {
        return EntryTypes.NATIVE_BANNER_FIRST_ENTRY;
    }
}

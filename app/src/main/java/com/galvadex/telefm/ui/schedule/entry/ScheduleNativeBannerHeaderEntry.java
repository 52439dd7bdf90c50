/*
 * Native banner entry that passes its banner to the base class and reports the native banner
 * header view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleNativeBannerHeaderEntry extends ScheduleNativeBannerBaseEntry {

    public ScheduleNativeBannerHeaderEntry(Banner banner) {
        super(banner);
    }

    @Override
    public int getViewType() {
        return EntryTypes.NATIVE_BANNER_HEADER_ENTRY;
    }
}

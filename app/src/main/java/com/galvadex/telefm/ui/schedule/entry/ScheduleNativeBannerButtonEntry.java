/*
 * Native banner entry that passes its banner to the base class and reports the native banner
 * button view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleNativeBannerButtonEntry extends ScheduleNativeBannerBaseEntry {

    public ScheduleNativeBannerButtonEntry(Banner banner) {
        super(banner);
    }

    @Override
    public int getViewType() {
        return EntryTypes.NATIVE_BANNER_BUTTON_ENTRY;
    }
}

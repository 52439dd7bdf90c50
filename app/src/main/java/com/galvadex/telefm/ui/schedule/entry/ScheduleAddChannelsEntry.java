/*
 * List entry with no data of its own that reports the add-channels view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleAddChannelsEntry extends ScheduleEntry {

    @Override
    public int getViewType() {
        return EntryTypes.ADD_CHANNELS_ENTRY;
    }
}

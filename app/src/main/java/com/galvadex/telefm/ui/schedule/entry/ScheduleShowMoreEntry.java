/*
 * Entry that keeps the channel it belongs to and reports the show-more view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleShowMoreEntry extends ScheduleEntry {

    public ScheduleShowMoreEntry(Channel channel) {
        this.channel    = channel;
    }

    public Channel  channel;

    @Override
    public int getViewType() {
        return EntryTypes.SHOW_MORE_ENTRY;
    }
}

package com.galvadex.telefm.ui.schedule.entry;

/**
 * Row for adding channels. View type 14 must stay distinct from the other entries.
 */
public class ScheduleAddChannelsEntry extends ScheduleEntry {

    @Override
    public int getViewType() {
        return 14;
    }
}

/*
 * A field-less list entry that reports the loading view type.
 */
package com.galvadex.telefm.ui.schedule.lighttype.entry;

public class LightScheduleLoadingEntry extends Entry {
    @Override
    public int getViewType() {
        return EntryTypes.LOADING_ENTRY;
    }
}

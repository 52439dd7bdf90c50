/*
 * Entry with no data that reports the premiere button view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.ui.schedule.EntryTypes;

public class SchedulePremieresButtonEntry extends ScheduleEntry {

    @Override
    public int getViewType() {
        return EntryTypes.PREMIERE_BUTTON_ENTRY;
    }
}

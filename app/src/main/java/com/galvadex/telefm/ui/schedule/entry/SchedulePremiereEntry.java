/*
 * Entry that wraps one Premiere object and reports the premiere view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class SchedulePremiereEntry extends ScheduleEntry {

    public Premiere premiere;

    public SchedulePremiereEntry(Premiere premiere) {
        this.premiere = premiere;
    }

    @Override
    public int getViewType() {
        return EntryTypes.PREMIERE_ENTRY;
    }
}

/*
 * Holds the same time, name, program, image source and completion value as a current-program row,
 * differing only in the view type it reports.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.EntryTypes;

/**
 * Current-program data shown under view type 3.
 */
public class SchedulePromoProgramEntry extends ScheduleCurrentProgramEntry {

    public SchedulePromoProgramEntry(String time, String name, Program program, String imageSrc, int completed) {
        super(time, name, program, imageSrc, completed);
    }

    @Override
    public int getViewType() {
        // Returning any other type constant would make this row be treated as that other entry
        // kind.
        return EntryTypes.PROMO_PROGRAM_ENTRY;
    }
}

package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.EntryTypes;

/**
 * Program row under view type 5, with the same data as the base entry.
 */
public class ScheduleLastProgramEntry extends ScheduleProgramEntry {

    public ScheduleLastProgramEntry(String time, String name, Program program) {
        super(time, name, program);
    }

    @Override
    public int getViewType() {
        return EntryTypes.LAST_PROGRAM_ENTRY;
    }
}

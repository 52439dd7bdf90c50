package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.EntryTypes;

/**
 * Last-program row under view type 7 instead of 5, with no extra data.
 */
public class ScheduleLastPreviousProgramEntry extends ScheduleLastProgramEntry {

    public ScheduleLastPreviousProgramEntry(String time, String name, Program program) {
        super(time, name, program);
    }

    @Override
    public int getViewType() {
        return EntryTypes.LAST_PREVIOUS_PROGRAM_ENTRY;
    }
}

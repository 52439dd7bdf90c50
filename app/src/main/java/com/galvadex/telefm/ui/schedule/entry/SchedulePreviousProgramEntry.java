package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;

/**
 * Program row under view type 6, with the same data as the base entry.
 */
public class SchedulePreviousProgramEntry extends ScheduleProgramEntry {

    public SchedulePreviousProgramEntry(String time, String name, Program program) {
        super(time, name, program);
    }

    @Override
    public int getViewType() {
        return 6;
    }
}

/*
 * Program entry extended with an image source and a completed value. Time, name and program are
 * passed to ScheduleProgramEntry, and this class reports the current-program view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleCurrentProgramEntry extends ScheduleProgramEntry {

    public ScheduleCurrentProgramEntry(String time, String name, Program program, String imageSrc, int completed) {
        super(time, name, program);
        this.imageSrc       = imageSrc;
        this.completed      = completed;
    }

    public String       imageSrc;
    public int          completed;

    @Override
    public int getViewType() {
        return EntryTypes.CURRENT_PROGRAM_ENTRY;
    }
}

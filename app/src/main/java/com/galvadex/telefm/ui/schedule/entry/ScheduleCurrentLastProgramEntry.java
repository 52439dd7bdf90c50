/*
 * Current-program entry with the same data as its parent (time, name, program, image source and
 * completed value) that differs only in reporting its own view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleCurrentLastProgramEntry extends ScheduleCurrentProgramEntry {

    public ScheduleCurrentLastProgramEntry(String time, String name, Program program, String imageSrc, int completed) {
        super(time, name, program, imageSrc, completed);
    }

    @Override
    public int getViewType() {
        return EntryTypes.CURRENT_LAST_PROGRAM_ENTRY;
    }
}

/*
 * Current-program entry with the same fields as its parent that reports the collapse view type, so
 * the adapter can draw it with a separate layout.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleCurrentProgramCollapseEntry extends ScheduleCurrentProgramEntry {

    public ScheduleCurrentProgramCollapseEntry(String time, String name, Program program, String imageSrc, int completed) {
        super(time, name, program, imageSrc, completed);
    }

    @Override
    public int getViewType() {
        return EntryTypes.CURRENT_PROGRAM_COLLAPSE_ENTRY;
    }
}

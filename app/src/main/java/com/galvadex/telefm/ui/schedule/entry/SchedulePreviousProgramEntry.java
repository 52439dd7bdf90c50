/*
 * Program entry that reuses the time, name and program fields of ScheduleProgramEntry and reports
 * the previous-program view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class SchedulePreviousProgramEntry extends ScheduleProgramEntry {

    public SchedulePreviousProgramEntry(String time, String name, Program program) {
        super(time, name, program);
    }

    @Override
    public int getViewType() {
        return EntryTypes.PREVIOUS_PROGRAM_ENTRY;
    }
}

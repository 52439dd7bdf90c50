/*
 * Holds one schedule row: the program, its start time text, and whether it is current or already
 * finished.
 */
package com.galvadex.telefm.ui.channel.schedule.list;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.base.list.entry.Entry;

/**
 * Container for {@link Program}
 */
public class ProgramEntry implements Entry {
    public String time;
    public boolean isPrevious;
    public boolean isCurrent;
    public Program program;

    @Override
    public int getEntryType() {
        return 0;
    }
}

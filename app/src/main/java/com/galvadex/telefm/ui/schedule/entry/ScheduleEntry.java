/*
 * Base of all schedule list entries. Each subclass reports the view type the adapter draws it
 * with, and any entry can carry a program index, which is 0 until set.
 */
package com.galvadex.telefm.ui.schedule.entry;

public abstract class ScheduleEntry {
    public abstract int getViewType();

    /* Порядковый номер программы */
    private int programIndex;

    /**
     * Returns this so the index can be set inline while an entry is being built.
     */
    public ScheduleEntry applyProgramIndex(int programIndex) {
        this.programIndex = programIndex;
        return this;
    }

    public int getProgramIndex() {
        return programIndex;
    }
}

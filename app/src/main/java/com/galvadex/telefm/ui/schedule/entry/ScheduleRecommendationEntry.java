/*
 * Entry wrapping a recommended Program with two flags, one for showing a label and one for showing
 * a button. The one-argument constructor leaves both flags off, and the three-argument one sets
 * them explicitly.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleRecommendationEntry extends ScheduleEntry {

    public Program  program;
    public boolean  showLabel;
    public boolean  showButton;

    public ScheduleRecommendationEntry(Program program) {
        this.program    = program;
        this.showLabel  = false;
        this.showButton = false;
    }

    public ScheduleRecommendationEntry(Program program, boolean showLabel, boolean showButton) {
        this.program    = program;
        this.showLabel  = showLabel;
        this.showButton = showButton;
    }

    @Override
    public int getViewType() {
        return EntryTypes.RECOMMENDATION_ENTRY;
    }
}

package com.galvadex.telefm.ui.schedule.entry;

/**
 * PhoneSpaceDecoration gives type 17 special insets and a top gap, so changing it changes spacing.
 */
public class SchedulePremieresButtonEntry extends ScheduleEntry {

    @Override
    public int getViewType() {
        return 17;
    }
}

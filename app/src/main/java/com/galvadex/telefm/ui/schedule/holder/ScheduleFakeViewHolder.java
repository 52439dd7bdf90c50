/*
 * Row holder whose setup ignores its entry, so the item shows only what its inflated layout
 * contains.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;

import com.galvadex.telefm.ui.schedule.entry.ScheduleEntry;

public class ScheduleFakeViewHolder extends ScheduleEntryViewHolder {
    public ScheduleFakeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setup(ScheduleEntry value) {
    }
}

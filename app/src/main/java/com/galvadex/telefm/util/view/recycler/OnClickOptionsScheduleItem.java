/*
 * Callback passing a schedule channel entry with its adapter position and the clicked view.
 */
package com.galvadex.telefm.util.view.recycler;

import android.view.View;

import com.galvadex.telefm.ui.schedule.entry.ScheduleChannelEntry;

public interface OnClickOptionsScheduleItem {
    void onClick(int position, View view, ScheduleChannelEntry item);
}

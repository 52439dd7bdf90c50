/*
 * Adds nothing to ScheduleProgramViewHolder beyond fixing its entry type to ScheduleProgramEntry
 * and forwarding both click listeners. ScheduleLastPreviousProgramViewHolder extends it as a
 * distinct type.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;

import com.galvadex.telefm.ui.schedule.entry.ScheduleProgramEntry;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener2Params;

/**
 * Описывает вью-холдер
 */

public class ScheduleLastProgramViewHolder extends ScheduleProgramViewHolder<ScheduleProgramEntry> {
    public ScheduleLastProgramViewHolder(View itemView, OnChildClickListener onProgramClickListener, OnChildClickListener2Params onProgramLongClickListener) {
        super(itemView, onProgramClickListener, onProgramLongClickListener);
    }
}

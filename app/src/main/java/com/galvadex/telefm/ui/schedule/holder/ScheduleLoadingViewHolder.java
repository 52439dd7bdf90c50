/*
 * Holder for the list's loading row, which binds nothing through its inherited empty setup.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;

/**
 * Лоадер списка
 */

public class ScheduleLoadingViewHolder extends ScheduleEntryViewHolder {
    public ScheduleLoadingViewHolder(View itemView) {
        super(itemView);
    }
}

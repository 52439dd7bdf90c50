/*
 * Entry that carries no data and only reports the loading view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.ui.schedule.EntryTypes;

/**
 * Элемент списка с индикатором загрузки
 */
public class ScheduleLoadingEntry extends ScheduleEntry {

    @Override
    public int getViewType() {
        return EntryTypes.LOADING_ENTRY;
    }
}

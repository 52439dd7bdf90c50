/*
 * Placeholder entry that carries no data and only reports the fake view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.ui.schedule.EntryTypes;

/**
 * Пустая ячейка-заглушка
 */
public class ScheduleFakeEntry extends ScheduleEntry {

    @Override
    public int getViewType() {
        return EntryTypes.FAKE_ENTRY;
    }
}

package com.galvadex.telefm.ui.schedule.entry;

/**
 * Пустая ячейка-заглушка
 */
public class ScheduleFakeEntry extends ScheduleEntry {

    /**
     * View type 21 carries no data and only fills a cell.
     */
    @Override
    public int getViewType() {
        return 21;
    }
}

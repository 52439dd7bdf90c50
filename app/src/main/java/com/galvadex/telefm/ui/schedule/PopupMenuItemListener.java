/*
 * Handles a menu item choice for a popup tied to one position and ScheduleChannelEntry. It keeps
 * the adapter, position and entry from construction and calls the adapter's
 * _lambda$showPopupMenu$25 with them plus the chosen MenuItem.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.galvadex.telefm.ui.schedule.entry.ScheduleChannelEntry;

import java.lang.invoke.LambdaForm$Hidden;

final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final DayScheduleAdapter adapter;
    private final int position;
    private final ScheduleChannelEntry entry;

    private PopupMenuItemListener(DayScheduleAdapter dayScheduleAdapter, int i, ScheduleChannelEntry scheduleChannelEntry) {
        this.adapter = dayScheduleAdapter;
        this.position = i;
        this.entry = scheduleChannelEntry;
    }

    private static PopupMenu.OnMenuItemClickListener get$Lambda(DayScheduleAdapter dayScheduleAdapter, int i, ScheduleChannelEntry scheduleChannelEntry) {
        return new PopupMenuItemListener(dayScheduleAdapter, i, scheduleChannelEntry);
    }

    public static PopupMenu.OnMenuItemClickListener lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, int i, ScheduleChannelEntry scheduleChannelEntry) {
        return new PopupMenuItemListener(dayScheduleAdapter, i, scheduleChannelEntry);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The handler's boolean is returned as is, so the handler decides whether PopupMenu treats
        // the item click as handled.
        return this.adapter._lambda$showPopupMenu$25(this.position, this.entry, menuItem);
    }
}

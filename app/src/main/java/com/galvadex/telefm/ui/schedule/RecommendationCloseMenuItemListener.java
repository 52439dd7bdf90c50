/*
 * Answers a menu item click by calling the adapter's _lambda$showRecommendationClosePopupMenu$27
 * with the position saved at construction and the chosen MenuItem, then returns that handler's
 * boolean to PopupMenu.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import java.lang.invoke.LambdaForm$Hidden;

final class RecommendationCloseMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final DayScheduleAdapter adapter;
    /**
     * Captured when the menu is set up, so later clicks use this index even if the adapter's items
     * have moved since.
     */
    private final int position;

    private RecommendationCloseMenuItemListener(DayScheduleAdapter dayScheduleAdapter, int i) {
        this.adapter = dayScheduleAdapter;
        this.position = i;
    }

    private static PopupMenu.OnMenuItemClickListener get$Lambda(DayScheduleAdapter dayScheduleAdapter, int i) {
        return new RecommendationCloseMenuItemListener(dayScheduleAdapter, i);
    }

    public static PopupMenu.OnMenuItemClickListener lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, int i) {
        return new RecommendationCloseMenuItemListener(dayScheduleAdapter, i);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onMenuItemClick(MenuItem menuItem) {
        return this.adapter._lambda$showRecommendationClosePopupMenu$27(this.position, menuItem);
    }
}

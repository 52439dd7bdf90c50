/*
 * A list row with no data of its own; tapping anywhere on it reports its current adapter position
 * to the more-click callback.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;

import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class ScheduleShowMoreViewHolder extends ScheduleEntryViewHolder {

    public ScheduleShowMoreViewHolder(View itemView, OnChildClickListener onMoreClickListener) {
        super(itemView);
        itemView.setOnClickListener(v -> onMoreClickListener.onClick(getAdapterPosition()));
    }

}

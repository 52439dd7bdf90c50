/*
 * A row that acts only as a show-all-premieres button: taps anywhere on the item go to the
 * callback, and there is nothing to bind.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.view.View;

import com.galvadex.telefm.ui.schedule.entry.SchedulePremieresButtonEntry;
import com.galvadex.telefm.util.view.recycler.OnClickListener;

public class SchedulePremieresButtonViewHolder extends ScheduleEntryViewHolder<SchedulePremieresButtonEntry> {
    private Activity activity;

    public SchedulePremieresButtonViewHolder(Activity activity, View itemView, OnClickListener onClickShowAllPremieres) {
        super(itemView);
        this.activity = activity;
        // This is set once in the constructor because the action does not depend on which entry is
        // bound.
        itemView.setOnClickListener((View v) -> {
            onClickShowAllPremieres.onClick();
        });
    }

    @Override
    public void setup(SchedulePremieresButtonEntry value) {

    }
}

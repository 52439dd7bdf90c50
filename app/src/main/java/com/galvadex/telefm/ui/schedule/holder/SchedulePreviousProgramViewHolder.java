/*
 * A program row that reuses the base program binding without a long-click callback. It draws the
 * time and name text in the theme's themedDefaultLightMoreTextColor.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.ScheduleProgramEntry;
import com.galvadex.telefm.util.ColorHelper;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class SchedulePreviousProgramViewHolder extends ScheduleProgramViewHolder<ScheduleProgramEntry> {
    public SchedulePreviousProgramViewHolder(View itemView, OnChildClickListener onProgramClickListener) {
        // Because the long-click listener is null, base setup never attaches a long-click handler
        // to this row. For other entry types it clears one.
        super(itemView, onProgramClickListener, null);
        // ColorHelper maps the theme attribute to a color resource id, and ContextCompat resolves
        // that id to a color. Base setup never sets text colors, so this color set once in the
        // constructor lasts across rebinds.
        timeTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), ColorHelper.getAttrColorId(itemView.getContext(), R.attr.themedDefaultLightMoreTextColor)));
        nameTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), ColorHelper.getAttrColorId(itemView.getContext(), R.attr.themedDefaultLightMoreTextColor)));
    }
}

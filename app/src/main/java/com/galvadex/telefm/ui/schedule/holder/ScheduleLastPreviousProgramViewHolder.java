/*
 * Last-program row with recoloured text: after the parent constructor runs, the time and name
 * views take the theme's themedDefaultLightMoreTextColor. The attribute is resolved through
 * ColorHelper to a colour id, then through ContextCompat to a colour value.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.ColorHelper;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class ScheduleLastPreviousProgramViewHolder extends ScheduleLastProgramViewHolder {
    public ScheduleLastPreviousProgramViewHolder(View itemView, OnChildClickListener onProgramClickListener) {
        // Null in the long-click slot, so this variant gets no long-click handler.
        super(itemView, onProgramClickListener, null);

        timeTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), ColorHelper.getAttrColorId(itemView.getContext(), R.attr.themedDefaultLightMoreTextColor)));
        nameTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), ColorHelper.getAttrColorId(itemView.getContext(), R.attr.themedDefaultLightMoreTextColor)));
    }
}

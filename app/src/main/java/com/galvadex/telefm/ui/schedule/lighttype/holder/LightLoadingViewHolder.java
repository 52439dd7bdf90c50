/*
 * Holds a loading-indicator row. setup() binds nothing, so the row stays exactly as its layout was
 * inflated.
 */
package com.galvadex.telefm.ui.schedule.lighttype.holder;

import android.view.View;

import com.galvadex.telefm.ui.schedule.lighttype.entry.Entry;

/**
 * Loading {@link RecyclerView.ViewHolder} item.
 */
public class LightLoadingViewHolder extends EntryViewHolder {

    public LightLoadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setup(Entry value) {
        // do nothing
    }
}

package com.galvadex.telefm.ui.schedule.lighttype.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.ui.schedule.lighttype.entry.Entry;

/**
 * Base {@link RecyclerView.ViewHolder} for {@link Entry} derived entries.
 * @param <T> {@link Entry}'s inheritor
 */
public abstract class EntryViewHolder<T extends Entry> extends RecyclerView.ViewHolder {

    /**
     * Subclasses bind their entry type in setup.
     */
    public EntryViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Sets up the entity fields.
     * @param value the {@link Entry} item
     */
    public void setup(T value) {}
}

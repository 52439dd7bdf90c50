/*
 * Base holder for the browse list. Its setup method does nothing unless a subclass overrides it to
 * bind that entry type.
 */
package com.galvadex.telefm.ui.channel.browse.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.ui.base.list.entry.Entry;

public abstract class EntryHolder<T extends Entry> extends  RecyclerView.ViewHolder {

    public EntryHolder(View itemView) {
        super(itemView);
    }

    public void setup(T value) {

    }
}

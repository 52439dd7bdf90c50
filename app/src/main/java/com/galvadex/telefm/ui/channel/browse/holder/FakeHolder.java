/*
 * Holder for fake entries, which keeps the base setup that does nothing.
 */
package com.galvadex.telefm.ui.channel.browse.holder;

import android.view.View;

import com.galvadex.telefm.ui.channel.browse.entry.FakeEntry;

public class FakeHolder extends EntryHolder<FakeEntry> {
    public FakeHolder(View itemView) {
        super(itemView);
    }
}

package com.galvadex.telefm.ui.schedule.lighttype.holder;

import android.view.View;

import com.galvadex.telefm.ui.schedule.lighttype.entry.Entry;

/**
 * Fake {@link RecyclerView.ViewHolder} that binds no data.
 */
public class FakeHolder extends EntryViewHolder {

    /**
     * Declared with the raw EntryViewHolder type, so setup receives any Entry.
     */
    public FakeHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds nothing, so the inflated layout is shown as is.
     */
    @Override
    public void setup(Entry value) {
        // do nothing
    }
}

package com.galvadex.telefm.ui.schedule.lighttype.holder;

import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.ui.schedule.lighttype.entry.HeaderEntry;

/**
 * Section header row of the light schedule; its layout is a single TextView showing the name.
 */
public class HeaderHolder extends EntryViewHolder<HeaderEntry> {

    public HeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setup(HeaderEntry value) {
        ((TextView) itemView).setText(value.name);
    }
}

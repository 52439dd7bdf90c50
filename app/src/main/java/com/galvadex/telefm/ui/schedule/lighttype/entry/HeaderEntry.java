/*
 * A list entry carrying a section name, reported as the header view type.
 */
package com.galvadex.telefm.ui.schedule.lighttype.entry;

public class HeaderEntry extends Entry {
    public String name;
    public HeaderEntry(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return EntryTypes.HEADER_ENTRY;
    }
}

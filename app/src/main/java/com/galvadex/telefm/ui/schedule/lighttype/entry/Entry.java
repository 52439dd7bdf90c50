package com.galvadex.telefm.ui.schedule.lighttype.entry;

/**
 * Base for rows in the light schedule list; the adapter picks layouts from getViewType.
 */
public abstract class Entry {
    /**
     * Returns the type of the view that will be created by adapter.
     *
     * @return One of {@link EntryTypes#CHANNEL_ENTRY}, {@link EntryTypes#HEADER_ENTRY} or {@link EntryTypes#LOADING_ENTRY}.
     */
    public abstract int getViewType();
}

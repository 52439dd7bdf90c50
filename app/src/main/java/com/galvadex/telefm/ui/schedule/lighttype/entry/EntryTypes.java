/*
 * Integer view-type codes returned by the Entry subclasses' getViewType.
 */
package com.galvadex.telefm.ui.schedule.lighttype.entry;

public class EntryTypes {
    public static final int HEADER_ENTRY = 0;
    public static final int CHANNEL_ENTRY = 1;
    public static final int LOADING_ENTRY = 2;
}

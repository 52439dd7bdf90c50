/*
 * Holds int codes naming kinds of schedule list entries. The 22 constants cover 0 through 21 with
 * no gaps and no repeats, so any two names always compare unequal. A new kind needs a value
 * outside that range, such as 22, to stay distinct from the existing ones. The constants are
 * listed by name, not by value.
 */
package com.galvadex.telefm.ui.schedule;

public class EntryTypes {
    public static final int ADD_CHANNELS_ENTRY = 14;
    public static final int CHANNEL_ENTRY = 0;
    public static final int CURRENT_LAST_PROGRAM_ENTRY = 2;
    public static final int CURRENT_PROGRAM_COLLAPSE_ENTRY = 9;
    public static final int CURRENT_PROGRAM_ENTRY = 1;
    public static final int FAKE_ENTRY = 21;
    public static final int LAST_PREVIOUS_PROGRAM_ENTRY = 7;
    public static final int LAST_PROGRAM_ENTRY = 5;
    public static final int LOADING_ENTRY = 15;
    public static final int NATIVE_BANNER_BUTTON_ENTRY = 13;
    public static final int NATIVE_BANNER_ENTRY = 12;
    public static final int NATIVE_BANNER_FIRST_ENTRY = 11;
    public static final int NATIVE_BANNER_HEADER_ENTRY = 10;
    public static final int PREMIERE_BUTTON_ENTRY = 17;
    public static final int PREMIERE_ENTRY = 18;
    public static final int PREVIOUS_PROGRAM_ENTRY = 6;
    public static final int PROGRAM_ENTRY = 4;
    public static final int PROMO_PROGRAM_ENTRY = 3;
    public static final int RECOMMENDATION_ENTRY = 16;
    public static final int SHOW_MORE_ENTRY = 8;
    public static final int SPONSOR_BANNER_ENTRY = 19;
    public static final int YA_NATIVE_AD_BANNER_ENTRY = 20;
}

/*
 * Holds the distinct int view-type codes that each premiere Entry returns from getEntryType.
 */
package com.galvadex.telefm.ui.premiere.entry;

public class PremiereEntryTypes {

    public static final int LABEL_TYPE = 0;
    public static final int PREMIERE_TYPE = 1;
    public static final int PREMIERE_BANNER_TYPE = 2;
    public static final int PREMIERE_LIST_TYPE = 3;
}

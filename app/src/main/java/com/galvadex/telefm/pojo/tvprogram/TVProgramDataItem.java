/*
 * Base for rows of the TV program list: each subclass reports one of the seven distinct TYPE
 * constants, its span given the layout's total span, and an item count.
 */
package com.galvadex.telefm.pojo.tvprogram;

public abstract class TVProgramDataItem {
    static public final int TYPE_CHANNEL = 0;
    static public final int TYPE_NATIVEBANNER = 1;
    static public final int TYPE_RECOMMENDATION = 2;
    static public final int TYPE_PREMIERE = 3;
    static public final int TYPE_SPONSOR = 4;
    static public final int TYPE_YA_AD = 5;
    static public final int TYPE_FAKE = 6;

    abstract public int getTVProgramItemType();
    abstract public int getTVProgramItemSpan(int layoutSpan);
    abstract public int getTVProgramItemSize();
}

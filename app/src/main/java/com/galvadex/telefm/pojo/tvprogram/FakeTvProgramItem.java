/*
 * Content-free placeholder row of type TYPE_FAKE that takes one span unit and counts as one item.
 */
package com.galvadex.telefm.pojo.tvprogram;

public class FakeTvProgramItem extends TVProgramDataItem {

    public FakeTvProgramItem() {
    }

    @Override
    public int getTVProgramItemType() {
        return TYPE_FAKE;
    }

    @Override
    public int getTVProgramItemSpan(int layoutSpan) {
        return 1;
    }

    @Override
    public int getTVProgramItemSize() {
        return 1;
    }
}

/*
 * Wraps a Premiere as a TYPE_PREMIERE row of the TV program list, one span wide and counted as a
 * single item.
 */
package com.galvadex.telefm.pojo.tvprogram;

import com.galvadex.telefm.pojo.premiere.Premiere;

public class PremiereItem extends TVProgramDataItem{

    public Premiere premiere;

    public PremiereItem(Premiere premiere) {
        this.premiere = premiere;
    }

    @Override
    public int getTVProgramItemType() {
        return TYPE_PREMIERE;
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

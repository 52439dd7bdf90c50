/*
 * Wraps a Program as a TYPE_RECOMMENDATION row of the TV program list, one span wide and counted
 * as a single item.
 */
package com.galvadex.telefm.pojo.tvprogram;

import com.galvadex.telefm.pojo.Program;

public class RecommendationItem extends TVProgramDataItem{

    public Program program;

    public RecommendationItem(Program program) {
        this.program = program;
    }

    @Override
    public int getTVProgramItemType() {
        return TYPE_RECOMMENDATION;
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

/*
 * Pay-play entry that differs from its parent only by reporting TYPE_PROGRAM_BUY_PLAY as its view
 * type.
 */
package com.galvadex.telefm.appwidget.ui;

import com.galvadex.telefm.pojo.Program;

public class WidgetListProgramBuyEntry extends WidgetListProgramPayPlayEntry {

    @Override
    public int getViewType() {
        return TYPE_PROGRAM_BUY_PLAY;
    }

    public WidgetListProgramBuyEntry(Program program) {
        super(program);
    }
}

/*
 * Play entry that also copies miChannelId from the program and reports TYPE_PROGRAM_PAY_PLAY. The
 * buy entry extends it.
 */
package com.galvadex.telefm.appwidget.ui;

import com.galvadex.telefm.pojo.Program;

public class WidgetListProgramPayPlayEntry extends WidgetListProgramPlayEntry {

    @Override
    public int getViewType() {
        return TYPE_PROGRAM_PAY_PLAY;
    }

    public int miChannelId;

    public WidgetListProgramPayPlayEntry(Program program) {
        super(program);
        this.miChannelId = program.miChannelId;
    }
}

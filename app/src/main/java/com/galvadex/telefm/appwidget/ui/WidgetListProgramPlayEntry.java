/*
 * Program entry that also carries the program's broadcast and broadcast_html strings and reports
 * TYPE_PROGRAM_PLAY. The pay-play entry extends it.
 */
package com.galvadex.telefm.appwidget.ui;

import com.galvadex.telefm.pojo.Program;

public class WidgetListProgramPlayEntry extends WidgetListProgramEntry {

    @Override
    public int getViewType() {
        return TYPE_PROGRAM_PLAY;
    }

    public String broadcast;
    public String broadcast_html;

    public WidgetListProgramPlayEntry(Program program) {
        super(program);
        this.broadcast = program.broadcast;
        this.broadcast_html = program.broadcast_html;
    }
}

/*
 * Copies the values a widget row needs from a Program into public fields, and serves the channel's
 * white and black logo URLs through LogoProvider. The play, pay-play, buy and alarm entries all
 * run this constructor first through super(program) and then add their own fields.
 */
package com.galvadex.telefm.appwidget.ui;

import com.galvadex.telefm.appwidget.LogoProvider;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.Format;

public class WidgetListProgramEntry extends WidgetListEntry implements LogoProvider{

    @Override
    public int getViewType() {
        return TYPE_PROGRAM;
    }

    public String channelImageBlack;
    public String channelImageWhite;
    public String name;
    public String channelTitle;
    public int channelId;
    public String startTime;
    public long startsAt;
    public long finishesAt;
    public String userChannelTitle;

    public long program_id;
    public int progress;

    public WidgetListProgramEntry(Program program) {
        this.channelImageWhite = program.channelLogoWhite;
        this.channelImageBlack = program.channelLogoBlack;
        this.name = program.name;
        this.channelTitle = program.channelTitle;
        this.program_id = program.id;
        // Progress is computed once, when the entry is built, so it stays the same until a new
        // entry is made from the program.
        this.progress = Common.completed(program.getStartsAt(),program.getFinishesAt());
        // Keeps the start time formatted by Format.hoursMinutes for display, next to the raw
        // startsAt value that the row also carries.
        this.startTime = Format.hoursMinutes(program.getStartsAt());
        this.startsAt = program.startsAt;
        this.finishesAt = program.finishesAt;
        this.channelId = program.channelId;
        this.userChannelTitle = program.channelOnlyUserTitle;
    }

    @Override
    public String getLogoWhite() {
        return channelImageWhite;
    }

    @Override
    public String getLogoBlack() {
        return channelImageBlack;
    }


}

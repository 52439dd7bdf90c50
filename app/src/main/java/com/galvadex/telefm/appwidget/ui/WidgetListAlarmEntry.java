/*
 * Widget list entry for an alarm row that adds an image URL and a styled info line to the program
 * entry's fields.
 */
package com.galvadex.telefm.appwidget.ui;

import android.text.Html;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.util.date.Format;

public class WidgetListAlarmEntry extends WidgetListProgramEntry {

    @Override
    public int getViewType() {
        return TYPE_ALARM;
    }

    public String image;
    public CharSequence info;

    public WidgetListAlarmEntry(Program program) {
        super(program);
        this.image = program.imageUrl;
        // Joins the channel title, the start–finish text and the genre with " | ", and wraps the
        // genre in a font tag colored by genreColor, so Html.fromHtml returns colored text.
        this.info =  Html.fromHtml(program.channelTitle + " | " + Format.startAtFinishesAtToday(program.getStartsAt(),program.getFinishesAt()) + " | " + "<font color=" + program.genreColor + "> " + program.genreType + "</font>");
    }
}

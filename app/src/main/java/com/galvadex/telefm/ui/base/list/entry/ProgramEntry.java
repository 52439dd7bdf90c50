/*
 * Wraps a Program for a list row, working out its completion value and short start–finish time
 * text once at construction from the program's start and finish times.
 */
package com.galvadex.telefm.ui.base.list.entry;

import android.text.TextUtils;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.Format;

public class ProgramEntry implements Entry{


    public Program program;
    private int percentageCompleted;
    private String time;


    public ProgramEntry(Program program) {
        this.program = program;

        // Both values are fixed here, so they do not advance while the entry lives; a new entry
        // must be built to refresh them.
        percentageCompleted = Common.completed(program.getStartsAt(), program.getFinishesAt());
        time = Format.startAtFinishesAtShort(program.getStartsAt(), program.getFinishesAt());

    }

    public long getId() {
        return program.id;
    }

    public String imageUrl() {
        return program.imageUrlSource;
    }

    public String channelTitle() {
        // A null or empty channel title comes back as an empty string, while the other getters
        // pass program fields through unchanged.
        return TextUtils.isEmpty(program.channelTitle) ? "" : program.channelTitle;
    }

    public String genreTitle() {
        return program.genreType;
    }

    public String name() {
        return program.name;
    }

    public String getTime() {
        return time;
    }

    public int getCompleted() {
        return percentageCompleted;
    }

    @Override
    public int getEntryType() {
        return 0;
    }


}

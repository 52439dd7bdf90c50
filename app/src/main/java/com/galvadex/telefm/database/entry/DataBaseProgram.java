/*
 * Stored program row whose fields keep their stored names. toProgram copies each field one to one
 * into a new Program, and live and premiere go into the Program's flag fields unchanged.
 */
package com.galvadex.telefm.database.entry;

import com.galvadex.telefm.pojo.Program;

/**
 * Program entry, convertible to {@link Program}
 */
public class DataBaseProgram {

    public long event_id;

    public String title;

    public String image;

    public long time_start;

    public long time_finish;

    public int live;

    public int premiere;

    public int genre_type_id;

    public Program toProgram() {
        Program program = new Program();
        program.id = event_id;
        program.startsAt = time_start;
        program.finishesAt = time_finish;
        program.name = title;
        program.imageUrl = image;
        program.genreTypeId = genre_type_id;
        program.flagProgramIsLive = live;
        program.flagProgramIsNew = premiere;
        return program;
    }
}

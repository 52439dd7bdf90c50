/*
 * Maps programs to and from row objects and supplies the where clauses that query them by channel
 * and start time. fromSchedule flattens the programs of every channel into rows, and toProgram
 * rebuilds a Program from a row. getStartsAt and getFinishesAt read the two times scaled by 1000.
 */
package com.galvadex.telefm.offline.pojo;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;

import java.util.ArrayList;
import java.util.List;

public class DBProgram {

    public Long _id;
    public String name;
    public String image_url;

    public Long channel_id;
    public String channel_title;

    public Integer genre_type_id;
    public String genre_type;
    public String genre_color;

    public Long starts_at;
    public Long finishes_at;

    public String channel_logo;
    public String channel_only_user_title;

    public long getStartsAt() {
        // The stored value is multiplied by 1000, so 1600 becomes 1600000; toProgram copies the
        // raw value without scaling.
        return starts_at * 1000;
    }

    public long getFinishesAt() {
        return finishes_at * 1000;
    }

    public static DBProgram fromProgram(Program program) {
        DBProgram dbProgram = new DBProgram();
        dbProgram._id = program.id;
        dbProgram.name = program.name;
        dbProgram.image_url = program.imageUrl;

        // The int channel id is widened to long to match the row field.
        dbProgram.channel_id = (long) program.channelId;
        dbProgram.channel_title = program.channelTitle;

        dbProgram.genre_type_id = program.genreTypeId;
        dbProgram.genre_type = program.genreType;
        dbProgram.genre_color = program.genreColor;

        dbProgram.starts_at = program.startsAt;
        dbProgram.finishes_at = program.finishesAt;

        // Only the black logo is stored, and toProgram restores only that one.
        dbProgram.channel_logo = program.channelLogoBlack;
        dbProgram.channel_only_user_title = program.channelOnlyUserTitle;

        return dbProgram;
    }


    public static String getScheduleSelection() {
        // Binds three arguments in order: channel id, then the lower and upper start bounds, both
        // inclusive. A program matches on its start time alone, whatever its finish time.
        return "channel_id = ? AND starts_at >= ? AND starts_at <= ?";
    }

    public static String getScheduleForChannelSelection() {
        return "channel_id = ?";
    }

    public static String getScheduleForChannelListSelection(String inClause) {
        // inClause is inserted verbatim, e.g. "?,?" for two bound channel ids.
        return "channel_id IN (" + inClause + ")";
    }


    public static List<Object> fromSchedule(List<ChannelSchedule> channelSchedules) {
        List<Object> programs = new ArrayList<>();
        // Schedules whose programs list is null are skipped; the programs of all others are
        // flattened in order.
        for (ChannelSchedule channelSchedule : channelSchedules)
            if (channelSchedule.programs != null)
                for (Program program : channelSchedule.programs)
                    programs.add(fromProgram(program));

        return programs;
    }


    public Program toProgram() {
        Program program = new Program();
        // The row key is narrowed back to int.
        program.id = _id.intValue();
        program.name = name;
        program.imageUrl = image_url;
        program.channelId = channel_id.intValue();
        program.channelTitle = channel_title;
        program.genreTypeId = genre_type_id;
        program.genreType = genre_type;
        program.genreColor = genre_color;
        program.startsAt = starts_at;
        program.finishesAt = finishes_at;
        program.channelLogoBlack = channel_logo;
        program.channelOnlyUserTitle = channel_only_user_title;
        return program;
    }
}

/*
 * Builds channel schedules from the offline database. It selects the channels that match a channel
 * string, turns each into a ChannelSchedule and fills it with that channel's programs, either
 * those within a time range or all of them. Both overloads run one program query per selected
 * channel while the channel iterator stays open.
 */
package com.galvadex.telefm.offline;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.galvadex.telefm.offline.pojo.DBChannel;
import com.galvadex.telefm.offline.pojo.DBProgram;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.QueryResultIterable;

public class DBScheduleHelper extends DBModelHelper {

    public DBScheduleHelper(SQLiteDatabase db) {
        super(db);
    }


    /**
     * timeRange.first and timeRange.second are bound as the second and third selection arguments,
     * after the channel id, so their positions must match the placeholders in
     * DBProgram.getScheduleSelection.
     */
    public List<ChannelSchedule> getSchedule(String channelString, Pair<Long, Long> timeRange) {
        List<ChannelSchedule> scheduleList = new ArrayList<>();
        QueryResultIterable<DBChannel> iterable = null;
        try {
            iterable = fromDb().query(DBChannel.class)
                    .withSelection(DBChannel.getScheduleSelection(channelString))
                    .query();

            for (DBChannel channel : iterable) {
                ChannelSchedule schedule = channel.toChannelSchedule();

                QueryResultIterable<DBProgram> itr = fromDb().query(DBProgram.class)
                        .withSelection(DBProgram.getScheduleSelection(),
                                String.valueOf(channel._id),
                                String.valueOf(timeRange.first),
                                String.valueOf(timeRange.second))
                        .query();

                for (DBProgram program : itr) {
                    // Programs are appended in the order the query returns them; no sorting is
                    // done here.
                    Program p = program.toProgram();
                    schedule.programs.add(p);
                }

                // Closing here, before the next channel's query, keeps only one program cursor
                // open at a time.
                itr.close();

                scheduleList.add(schedule);
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }

        return scheduleList;
    }

    /**
     * Same flow without a time filter: only the channel id is bound, to
     * DBProgram.getScheduleForChannelSelection, so every stored program of each selected channel
     * is returned.
     */
    public List<ChannelSchedule> getSchedule(String channelString) {
        List<ChannelSchedule> scheduleList = new ArrayList<>();
        QueryResultIterable<DBChannel> iterable = null;
        try {
            iterable = fromDb().query(DBChannel.class)
                    .withSelection(DBChannel.getScheduleSelection(channelString))
                    .query();

            for (DBChannel channel : iterable) {
                ChannelSchedule schedule = channel.toChannelSchedule();

                QueryResultIterable<DBProgram> itr = fromDb().query(DBProgram.class)
                        .withSelection(DBProgram.getScheduleForChannelSelection(),
                                String.valueOf(channel._id))
                        .query();

                for (DBProgram program : itr) {
                    Program p = program.toProgram();
                    schedule.programs.add(p);
                }

                itr.close();

                scheduleList.add(schedule);
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }

        return scheduleList;
    }
}

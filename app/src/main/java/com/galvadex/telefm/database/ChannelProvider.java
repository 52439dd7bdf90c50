/*
 * Loads program schedules from SQLite files, one file per channel and date, with each path built
 * by DownloadConstants.getFileOSName. Each lookup checks that the file exists, opens a
 * ChannelSQLiteHelper on it, reads programs into a DataBaseChannel and then closes the helper.
 * Missing files are skipped, so the returned maps and lists hold only the channels or dates that
 * have data. The public methods loop over channels or dates, and differ in whether they read every
 * program or only those airing at a given moment.
 */
package com.galvadex.telefm.database;

import android.content.Context;

import com.galvadex.telefm.database.download.DownloadConstants;
import com.galvadex.telefm.database.entry.DataBaseChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ChannelProvider {

    private Object lock_schedule;
    private Object lock_channel;

    private Context context;

    public ChannelProvider(Context context) {
        this.context = context;
        lock_schedule = new Object();
        lock_channel = new Object();
    }

    /**
     * Returns a map from channel id to that channel's programs for one date. Channels without a
     * file are left out, not mapped to null.
     */
    public Map<Long, DataBaseChannel> getScheduleManyChannels(Long date,
                                                              List<Long> channelIds)
    {
        Map<Long, DataBaseChannel> schedule = new HashMap<>();

        for (Long channel_id : channelIds) {
            DataBaseChannel dataBaseChannel = getChannelForDate(date, channel_id);
            if (dataBaseChannel!=null) {
                schedule.put(channel_id, dataBaseChannel);
            }
        }

        return schedule;
    }


    public List<DataBaseChannel> getScheduleManyChannelsByTime(Long date,
                                                               List<Long> channelIds,
                                                               Long time,
                                                               Map<Long, Integer> mapChannelTimeshift)
    {
        // The list keeps the order of channelIds, minus the channels that have no file.
        List<DataBaseChannel> schedule = new ArrayList<>();

        for (Long channel_id : channelIds) {
            // Moves the lookup time back by the channel's timeshift times 60*60. For example, a
            // shift of 3 at time 50000 queries 50000 - 10800 = 39200.
            long current_time = time;
            if (mapChannelTimeshift!=null) {
                if (mapChannelTimeshift.containsKey(channel_id)) {
                    // A key mapped to a null Integer would throw NullPointerException when unboxed
                    // here.
                    current_time -= mapChannelTimeshift.get(channel_id) * 60 * 60;
                }
            }
            DataBaseChannel dataBaseChannel = getChannelForDateAndTime(date, channel_id, current_time);
            if (dataBaseChannel!=null) {
                schedule.add(dataBaseChannel);
            }
        }


        return schedule;
    }

    private DataBaseChannel getChannelForDate(Long date,
                                              Long channelId)
    {
        String dataBaseName = makeDataBaseName(date, channelId);

        File checkFileExist = new File(dataBaseName);

        // Checks that the file exists first, because opening a SQLiteOpenHelper on a missing path
        // creates a new empty database file instead of failing.
        if (checkFileExist.exists()&&checkFileExist.isFile()) {
            ChannelSQLiteHelper helper = new ChannelSQLiteHelper(context, dataBaseName);
            DataBaseChannel channel = new DataBaseChannel();
            channel.channel_id = channelId;
            channel.programs = helper.getPrograms();
            // Closed right after the read, so each call opens and releases its own database
            // connection.
            helper.close();
            return channel;
        } else {
            return null;
        }
    }


    private DataBaseChannel getChannelForDateAndTime(Long date,
                                              Long channelId,
                                              Long time)
    {
        String dataBaseName = makeDataBaseName(date, channelId);

        File checkFileExist = new File(dataBaseName);

        if (checkFileExist.exists()&&checkFileExist.isFile()) {
            ChannelSQLiteHelper helper = new ChannelSQLiteHelper(context, dataBaseName);
            DataBaseChannel channel = new DataBaseChannel();
            channel.channel_id = channelId;
            channel.programs = helper.getProgramsInTime(time);
            helper.close();
            return channel;
        } else {
            return null;
        }
    }

    public String makeDataBaseName(final Long date,
                                   final Long channel)
    {
        // The same path is used both for the existence check and for opening the helper, so the
        // two always refer to one file.
        return DownloadConstants.getFileOSName(context, date, channel);
    }

    public Map<Long, DataBaseChannel> getScheduleForOneChannel(List<Long> dates,
                                                               Long channel) {

        Timber.d("DBGOFF: " +  hashCode() + " getScheduleForOneChannel(); call; channel " + channel);

        Map<Long, DataBaseChannel> schedule = new HashMap<>();

        // Keyed by date rather than by channel, and dates with no file for this channel are left
        // out.
        for (Long date : dates) {

            DataBaseChannel dataBaseChannel = getChannelForDate(date, channel);
            if (dataBaseChannel!=null) {
                schedule.put(date, dataBaseChannel);
            }

        }

        Timber.d("DBGOFF: " +  hashCode() + " getScheduleForOneChannel schannel chedule is ready, size = " + schedule.size() );

        return schedule;
    }

}

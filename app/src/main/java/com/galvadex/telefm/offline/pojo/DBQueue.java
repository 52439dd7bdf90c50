/*
 * Describes queue rows that track, for each date and channel, whether that schedule is waiting,
 * ready or updating. Helpers build those rows, plus the values and where clauses used for status
 * updates and readiness checks.
 */
package com.galvadex.telefm.offline.pojo;

import android.content.ContentValues;

import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DBQueue {

    public Long _id;

    public Long date;

    public Long channel_id;

    public Integer status;

    /**
     * Status codes stored in the status column.
     */
    public static final int STATUS_IN_QUEUE = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_UPDATING = 2;

    /**
     * Leaves every field null; the other constructor also leaves _id null.
     */
    public DBQueue() {

    }

    public DBQueue(final Long schedule_date, final Long channel_id, final Integer status) {
        this.date = schedule_date;
        this.channel_id = channel_id;
        this.status = status;
    }

    /**
     * Builds the cross product, date first: dates [d1, d2] with channels {1, 2, 3} give six queued
     * rows, d1 with each channel, then d2 with each. Channel order follows the set's iteration
     * order.
     */
    public static List<DBQueue> fromList(List<Long> dates, Set<Integer> channelIds) {
        List<DBQueue> dbQueueList = new ArrayList<>();

        for (Long date : dates)
            for (Integer channelId : channelIds)
                dbQueueList.add(new DBQueue(date, (long) channelId, STATUS_IN_QUEUE));
        return dbQueueList;
    }

    public static List<DBQueue> fromList(Long date, List<ChannelSchedule> channelSchedules, final int status) {
        List<DBQueue> dbQueueList = new ArrayList<>();

        for (ChannelSchedule channelSchedule : channelSchedules)
            dbQueueList.add(new DBQueue(date, channelSchedule.id.longValue(), status));

        return dbQueueList;
    }

    public static ContentValues getStatusContentValues(int status) {
        // A one-entry value set that changes only the status column.
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("status", status);
        return contentValues;
    }

    public static String getSelectionForUpdate() {
        // Binds the date first, then the channel id.
        return "date = ? AND channel_id = ?";
    }

    public static String getSelectionForReadyCheck() {
        // Matches rows whose status differs from the bound one; binding STATUS_READY matches
        // queued and updating rows.
        return "status != ?";
    }

}

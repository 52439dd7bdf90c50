/*
 * Describes one date row as a row id, a Long date and an integer status code, and maps that code
 * to its constant's name. Rows built from raw longs carry only the date, with id and status left
 * null.
 */
package com.galvadex.telefm.database.dictionaries.entry;

import java.util.ArrayList;
import java.util.List;

public class DataBaseDates {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_QUEUED = 1;
    public static final int STATUS_UPDATING = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_OUTDATED = 4;

    public Long _id;

    public Long date;

    public Integer status;

    /**
     * The result has a null _id and a null status, so anything reading status must set it first.
     */
    public static DataBaseDates fromLongDate(Long time) {
        DataBaseDates dbSchedule = new DataBaseDates();
        dbSchedule.date = time;
        return dbSchedule;
    }

    /**
     * Keeps the input order and any duplicates, one row per element. A null list throws
     * NullPointerException.
     */
    public static List<DataBaseDates> fromList(List<Long> datesMillis) {
        List<DataBaseDates> schedules = new ArrayList<>();
        for (Long time : datesMillis) {
            schedules.add(fromLongDate(time));
        }
        return schedules;
    }

    /**
     * status must be non-null here, because unboxing a null Integer into the int overload throws
     * NullPointerException.
     */
    public String getStringStatus() {
        return getStringStatus(status);
    }

    /**
     * Codes outside 1 to 4 fall to the default branch, so 0, -1 or 99 all return "STATUS_UNKNOWN".
     */
    public static String getStringStatus(int status) {
        String statusName;
        switch (status) {
            case STATUS_QUEUED:
                statusName = "STATUS_QUEUED";
                break;
            case STATUS_UPDATING:
                statusName = "STATUS_UPDATING";
                break;
            case STATUS_READY:
                statusName = "STATUS_READY";
                break;
            case STATUS_OUTDATED:
                statusName = "STATUS_OUTDATED";
                break;
            case STATUS_UNKNOWN:
            default:
                statusName = "STATUS_UNKNOWN";

        }
        return statusName;
    }
}

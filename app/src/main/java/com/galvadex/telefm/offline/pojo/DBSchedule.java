/*
 * Wraps dates in row objects, one per input date in input order, with _id left null and duplicates
 * kept.
 */
package com.galvadex.telefm.offline.pojo;

import java.util.ArrayList;
import java.util.List;

public class DBSchedule {
    public Long _id;
    public Long date;

    public static DBSchedule fromLongDate(Long date) {
        DBSchedule dbSchedule = new DBSchedule();
        dbSchedule.date = date;
        return dbSchedule;
    }

    public static List<DBSchedule> fromList(List<Long> dates) {
        List<DBSchedule> dbScheduldeList = new ArrayList<>();
        for (final Long date : dates)
            dbScheduldeList.add(DBSchedule.fromLongDate(date));
        return dbScheduldeList;
    }

}

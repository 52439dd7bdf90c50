/*
 * Reads and writes the offline dictionary tables (schedule dates, genres, channels and channel
 * order) through Cupboard, converting between rows and the app's model objects. Each reader runs
 * one query over a whole table, copies every row into a new collection and closes the iterator in
 * a finally block, so an empty table yields an empty result. getUserChannels also reads the order
 * table through getChannelOrderMap to sort its result. Each save method converts its list and
 * writes it with a single Cupboard put call.
 */
package com.galvadex.telefm.offline;

import android.database.sqlite.SQLiteDatabase;

import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.offline.pojo.DBChannel;
import com.galvadex.telefm.offline.pojo.DBChannelOrder;
import com.galvadex.telefm.offline.pojo.DBGenre;
import com.galvadex.telefm.offline.pojo.DBSchedule;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.usersettings.UserChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.qbusict.cupboard.QueryResultIterable;

public class DBDictionaryHelper extends DBModelHelper {

    public DBDictionaryHelper(SQLiteDatabase db) {
        super(db);
    }


    /**
     * Dates come back in query order, with no sorting.
     */
    public List<Long> getScheduleDates() {
        List<Long> scheduleDates = new ArrayList<>();

        QueryResultIterable<DBSchedule> iterable = null;
        try {
            iterable = fromDb().query(DBSchedule.class).query();
            for (DBSchedule dbSchedule : iterable) {
                scheduleDates.add(dbSchedule.date);
            }
        } finally {
            // The null check covers a query that throws before it returns an iterator.
            if (iterable != null) {
                iterable.close();
            }
        }

        return scheduleDates;
    }

    public void saveScheduleDates(List<Long> dates) {
        List<DBSchedule> dbList = DBSchedule.fromList(dates);
        fromDb().put(dbList);
    }


    public List<RawDictionaries.GenreType> getGenreTypeList() {
        List<RawDictionaries.GenreType> genreTypes = new ArrayList<>();
        QueryResultIterable<DBGenre> iterable = null;
        try {
            iterable = fromDb().query(DBGenre.class).query();
            for (DBGenre dbGenre : iterable) {
                RawDictionaries.GenreType genreType = new RawDictionaries.GenreType();
                // The Long row id is narrowed with intValue, so ids are expected to fit in an int.
                genreType.id = dbGenre._id.intValue();
                genreType.name = dbGenre.name;
                genreType.filterName = dbGenre.filter_name;
                genreType.isFilter = dbGenre.is_filter;
                genreType.color = dbGenre.color;

                genreTypes.add(genreType);
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }

        return genreTypes;
    }

    public void saveGenreTypeList(List<RawDictionaries.GenreType> genreTypes) {
        List<DBGenre> dbList = DBGenre.fromList(genreTypes);
        fromDb().put(dbList);
    }

    /**
     * getChannelOrderMap later reads these rows back, taking each row id as a channel id and
     * order_num as its position.
     */
    public void saveChannelOrder(List<UserChannel> userChannels) {
        List<DBChannelOrder> dbList = DBChannelOrder.fromList(userChannels);
        fromDb().put(dbList);
    }

    /**
     * A set, so the ids have no order and each appears once.
     */
    public Set<Integer> getUserChannelIds() {
        Set<Integer> ids = new HashSet<>();
        QueryResultIterable<DBChannel> iterable = null;
        try {
            iterable = fromDb().query(DBChannel.class).query();
            for (DBChannel dbChannel : iterable) {
                ids.add(dbChannel._id.intValue());
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }

        return ids;
    }

    public List<UserChannel> getUserChannels() {
        List<UserChannel> userChannels = new ArrayList<>();
        QueryResultIterable<DBChannel> iterable = null;
        try {
            iterable = fromDb().query(DBChannel.class).query();
            for (DBChannel dbChannel : iterable) {
                // A row stores a single logo, so the same value fills both the black and the white
                // logo fields.
                UserChannel userChannel = new UserChannel(dbChannel._id.intValue());
                Channel channel = new Channel();
                channel.id = dbChannel._id.intValue();
                channel.name = dbChannel.name;
                channel.logoBlack = dbChannel.logo;
                channel.logoWhite = dbChannel.logo;
                channel.userTitle = dbChannel.user_title;

                userChannel.channel = channel;

                userChannels.add(userChannel);
            }

            final Map<Integer, Integer> channelOrderMap = getChannelOrderMap();
            // Channels that have an order entry come first, ascending by order_num, and channels
            // without one follow. Collections.sort is stable, so unordered channels, and channels
            // that share an order_num, keep their query order. Example: the order map {5→2, 7→1}
            // with query order 9, 5, 7 gives 7, 5, 9.
            Collections.sort(userChannels, (lhs, rhs) -> {
                boolean lhsKnown = channelOrderMap.containsKey(lhs.id);
                boolean rhsKnown = channelOrderMap.containsKey(rhs.id);
                if (lhsKnown && rhsKnown) {
                    return Integer.compare(channelOrderMap.get(lhs.id), channelOrderMap.get(rhs.id));
                }
                if (lhsKnown != rhsKnown) {
                    return lhsKnown ? -1 : 1;
                }
                return 0;
            });
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }

        return userChannels;
    }

    /**
     * Maps each channel id, taken from the row id, to its order_num, which getUserChannels uses as
     * its sort key.
     */
    public Map<Integer, Integer> getChannelOrderMap() {
        Map<Integer, Integer> map = new HashMap<>();
        QueryResultIterable<DBChannelOrder> iterable = null;

        try {
            iterable = fromDb().query(DBChannelOrder.class).query();
            for (DBChannelOrder dbChannelOrder : iterable) {
                map.put(dbChannelOrder._id.intValue(), dbChannelOrder.order_num);
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }

        return map;
    }
}

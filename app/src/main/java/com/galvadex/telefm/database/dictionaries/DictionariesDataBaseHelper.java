/*
 * Stores dictionary data in SQLite through Cupboard. A key-value metadata table uses fixed _id
 * values: 0 is the last dictionaries request time, 1 the dictionaries JSON, 2 the last updates
 * request time and 3 a base time shift. Other tables hold per-channel update times, per-channel
 * time shifts, and schedule dates with a status. Stored strings are parsed back into numbers or,
 * through Gson, into RawDictionaries, and the parsed dictionaries are cached in a field. The
 * schedule-date methods and the channel-shift map methods each take one of two static locks, so
 * their read-modify-write steps do not interleave across instances.
 */
package com.galvadex.telefm.database.dictionaries;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.format.DateUtils;

import com.galvadex.telefm.database.dictionaries.entry.DataBaseChanelTimes;
import com.galvadex.telefm.database.dictionaries.entry.DataBaseChannelShift;
import com.galvadex.telefm.database.dictionaries.entry.DataBaseDates;
import com.galvadex.telefm.database.dictionaries.entry.DataBaseMetaData;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.pojo.UpdateChannelData;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.QueryResultIterable;

import timber.log.Timber;

public class DictionariesDataBaseHelper extends BaseHelper {

    /**
     * Static, so the lock spans every instance: a date rewrite such as saveDates on one helper
     * cannot interleave with a locked date read or write on another.
     */
    private static final Object dataBaseDatesChangeLock = new Object();
    private static final Object dataBaseTimeShiftsChangeLock = new Object();

    /**
     * Parsed dictionaries cache, set only by getRawDictionaries when row _id 1 exists and reset to
     * null by clearDictionaries.
     */
    private RawDictionaries rawDictionaries;
    private Gson gson = new Gson();

    /**
     * Used only in debug log lines, where it tells apart output from different helper instances.
     */
    private int hashCode = 0;

    public DictionariesDataBaseHelper(SQLiteDatabase db, int hashCode) {
        super(db);
        this.hashCode = hashCode;
    }
    public DictionariesDataBaseHelper(SQLiteDatabase db) {
        this(db, 0);
    }

    /**
     * Queries only while the cache is null. Once a load succeeds, later calls answer from memory,
     * and a later saveMetaData does not refresh that copy.
     */
    public boolean isDictionariesValid() {
        if (rawDictionaries == null) {
            getRawDictionaries();
        }
        return rawDictionaries != null;
    }

    /**
     * A missing timestamp counts as outdated; otherwise the limit is one day. For example, a
     * request saved 25 hours ago gives true, and one saved 23 hours ago gives false.
     */
    public boolean isDictionariesOutdated() {
        Long lastRequestTime = getLastRequestTime();
        return lastRequestTime == null
                || System.currentTimeMillis() - lastRequestTime > DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Reads row _id 1 and parses its JSON with Gson; get() yields the first row or null. The cache
     * is replaced only when the row exists, so a missing row returns null but leaves any earlier
     * cached value in place. The iterable wraps an open cursor, hence the close in finally.
     */
    public RawDictionaries getRawDictionaries() {
        RawDictionaries rawDictionaries = null;
        QueryResultIterable<DataBaseMetaData> dataBaseMetaDataResult = null;
        try {
            dataBaseMetaDataResult = fromDb().query(DataBaseMetaData.class)
                    .withSelection(BaseColumns._ID + " = ?", String.valueOf(1L))
                    .query();
            DataBaseMetaData dictionariesData = dataBaseMetaDataResult.get();
            if (dictionariesData != null) {
                rawDictionaries = gson.fromJson(dictionariesData.value, RawDictionaries.class);
                this.rawDictionaries = rawDictionaries;
            }
        } finally {
            if (dataBaseMetaDataResult != null) {
                dataBaseMetaDataResult.close();
            }
        }
        return rawDictionaries;
    }

    /**
     * Row _id 0 holds epoch milliseconds as a decimal string written by saveMetaData; an absent
     * row gives null.
     */
    public Long getLastRequestTime() {
        Long requestTime = null;
        QueryResultIterable<DataBaseMetaData> dataBaseMetaDataResult = null;
        try {
            dataBaseMetaDataResult = fromDb().query(DataBaseMetaData.class)
                    .withSelection(BaseColumns._ID + " = ?", String.valueOf(0L))
                    .query();
            DataBaseMetaData requestTimeData = dataBaseMetaDataResult.get();
            if (requestTimeData != null) {
                requestTime = Long.valueOf(requestTimeData.value);
            }
        } finally {
            if (dataBaseMetaDataResult != null) {
                dataBaseMetaDataResult.close();
            }
        }
        return requestTime;
    }

    /**
     * Same lookup as getLastRequestTime but for row _id 2; a non-numeric value also yields null,
     * and finally still closes the cursor.
     */
    public Long getUpdatesLastRequestTime() {
        Long requestTime = null;
        QueryResultIterable<DataBaseMetaData> dataBaseMetaDataResult = null;
        try {
            dataBaseMetaDataResult = fromDb().query(DataBaseMetaData.class)
                    .withSelection(BaseColumns._ID + " = ?", String.valueOf(2L))
                    .query();
            DataBaseMetaData updatesRequestTimeData = dataBaseMetaDataResult.get();
            if (updatesRequestTimeData != null) {
                requestTime = Long.valueOf(updatesRequestTimeData.value);
            }
        } catch (NumberFormatException e) {
            return null;

        } finally {
            if (dataBaseMetaDataResult != null) {
                dataBaseMetaDataResult.close();
            }
        }
        return requestTime;
    }
    /**
     * Stamps row _id 2 with the current time; putting with a set _id overwrites that row, so only
     * the latest stamp is kept.
     */
    public void saveUpdatesLastRequestTime(){
        Timber.d("DBGOFF: " + hashCode + " saveUpdatesLastRequestTime(); call");
        DataBaseMetaData lastRequestTime = new DataBaseMetaData();
        lastRequestTime._id = 2L;
        lastRequestTime.value = String.valueOf(System.currentTimeMillis());

        fromDb().put(lastRequestTime);
    }

    /**
     * Row _id 3 holds the shift as a decimal string; both an absent row and a non-numeric value
     * give null.
     */
    public Integer getBaseTimeShifts() {
        Integer baseTimeShifts = null;
        QueryResultIterable<DataBaseMetaData> dataBaseMetaDataResult = null;
        try {
            dataBaseMetaDataResult = fromDb().query(DataBaseMetaData.class)
                    .withSelection(BaseColumns._ID + " = ?", String.valueOf(3L))
                    .query();
            DataBaseMetaData baseTimeShiftsData = dataBaseMetaDataResult.get();
            if (baseTimeShiftsData != null) {
                baseTimeShifts = Integer.valueOf(baseTimeShiftsData.value);
            }
        } catch (NumberFormatException e) {
            return null;

        } finally {
            if (dataBaseMetaDataResult != null) {
                dataBaseMetaDataResult.close();
            }
        }
        return baseTimeShifts;
    }
    public void saveBaseTimeShifts(int shift){
        DataBaseMetaData baseTimeShiftsData = new DataBaseMetaData();
        baseTimeShiftsData._id = 3L;
        baseTimeShiftsData.value = String.valueOf(shift);

        fromDb().put(baseTimeShiftsData);
    }

    /**
     * Same pattern as isDictionariesOutdated with a two-hour window: 90 minutes since the stamp
     * gives false, 3 hours gives true, and a missing or unparsable stamp gives true.
     */
    public boolean isUpdatesOutdated() {
        Long lastUpdatesRequestTime = getUpdatesLastRequestTime();
        return lastUpdatesRequestTime == null
                || System.currentTimeMillis() - lastUpdatesRequestTime > 2 * DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Empties the dates and metadata tables, dropping all four metadata keys including the updates
     * time and base shift, and resets the cache. Channel times and shifts stay as they are, and
     * nothing happens without a database.
     */
    public void clearDictionaries() {
        if (getDb() != null) {
            fromDb().delete(DataBaseDates.class, null, new String[0]);
            fromDb().delete(DataBaseMetaData.class, null, new String[0]);
            rawDictionaries = null;
        }
    }

    /**
     * Two separate puts: the timestamp goes to row 0 and the Gson JSON to row 1. The cache field
     * is not touched here.
     */
    public void saveMetaData(RawDictionaries rawDictionaries, long timestamp) {
        DataBaseMetaData lastRequestTime = new DataBaseMetaData();
        lastRequestTime._id = 0L;
        lastRequestTime.value = String.valueOf(timestamp);

        fromDb().put(lastRequestTime);
        DataBaseMetaData dictionariesData = new DataBaseMetaData();
        dictionariesData._id = 1L;
        dictionariesData.value = gson.toJson(rawDictionaries);
        fromDb().put(dictionariesData);
    }

    /**
     * One row per channel, keyed by its id. A channel already stored gets its time overwritten,
     * and channels not in the list keep their rows.
     */
    public void saveUpdateOnlyNewTimes(List<UpdateChannelData> updateData){
        List<DataBaseChanelTimes> list_to_put = new ArrayList<DataBaseChanelTimes>();
        for(UpdateChannelData updateChannelData : updateData){
            DataBaseChanelTimes dataBaseChanelTimes = new DataBaseChanelTimes();
            dataBaseChanelTimes._id=(long)updateChannelData.id;
            dataBaseChanelTimes.timestamp=updateChannelData.time;
            list_to_put.add(dataBaseChanelTimes);
        }
        fromDb().put(list_to_put);
    }

    public List<UpdateChannelData> getUpdateTimes(){
        List<DataBaseChanelTimes> rawTimes = getUpdateTimesRaw();
        List<UpdateChannelData> result_list = new ArrayList<UpdateChannelData>();

        for(DataBaseChanelTimes dataBaseChanelTimes : rawTimes){
            UpdateChannelData updateChannelData = new UpdateChannelData();
            updateChannelData.id=dataBaseChanelTimes._id.intValue();
            updateChannelData.time=dataBaseChanelTimes.timestamp;

            result_list.add(updateChannelData);
        }
        return result_list;
    }

    public void deleteUpdateTimes(){
        fromDb().delete(DataBaseChanelTimes.class, null, new String[0]);
    }

    /**
     * Copies every row into a list before finally closes the cursor, so the result stays usable
     * afterwards; an empty table gives an empty list.
     */
    public List<DataBaseChanelTimes> getUpdateTimesRaw() {
        List<DataBaseChanelTimes> result_list = new ArrayList<>();
        QueryResultIterable<DataBaseChanelTimes> updateChannelDatas = null;
        try {
            updateChannelDatas = fromDb().query(DataBaseChanelTimes.class).query();
            for (DataBaseChanelTimes dataBaseChanelTimes : updateChannelDatas) {
                result_list.add(dataBaseChanelTimes);
            }
        } finally {
            if (updateChannelDatas != null) {
                updateChannelDatas.close();
            }
        }
        return result_list;
    }

    /**
     * Builds a channel id to shift map under the shifts lock, so it does not run alongside a save
     * or delete holding the same lock.
     */
    public Map<Long, Integer> getChannelTimeShifts() {
        synchronized (dataBaseTimeShiftsChangeLock) {
            List<DataBaseChannelShift> rawShifts = getChannelTimeShiftsRaw();
            return CollectionUtils.listToMap(rawShifts, shift -> shift._id, shift -> shift.shift);
        }
    }

    public List<DataBaseChannelShift> getChannelTimeShiftsRaw() {
        List<DataBaseChannelShift> result_list = new ArrayList<>();
        QueryResultIterable<DataBaseChannelShift> shifts = null;
        try {
            shifts = fromDb().query(DataBaseChannelShift.class).query();
            for (DataBaseChannelShift dataBaseChannelShift : shifts) {
                result_list.add(dataBaseChannelShift);
            }
        } finally {
            if (shifts != null) {
                shifts.close();
            }
        }
        return result_list;
    }

    /**
     * One row per entry, keyed by channel id. Shifts for those channels are overwritten, other
     * channels are unchanged, and an empty map writes nothing.
     */
    public void saveChannelTimeShifts(Map<Long, Integer> shifts) {
        synchronized (dataBaseTimeShiftsChangeLock) {
            List<DataBaseChannelShift> list_to_put = new ArrayList<DataBaseChannelShift>();
            for (Map.Entry<Long, Integer> entry : shifts.entrySet()) {
                DataBaseChannelShift dataBaseChannelShift = new DataBaseChannelShift();
                dataBaseChannelShift._id = entry.getKey();
                dataBaseChannelShift.shift = entry.getValue();
                list_to_put.add(dataBaseChannelShift);
            }
            fromDb().put(list_to_put);
        }
    }

    public void deleteChannelTimeShifts(List<Integer> userChannelIds) {
        synchronized (dataBaseTimeShiftsChangeLock) {
            // ids are integers, so they can be put into the IN list directly
            fromDb().delete(DataBaseChannelShift.class, "_id IN (" + getConcatItemsInString(userChannelIds) + ")");
        }
    }

    /**
     * Appends each id plus a comma, then cuts the last character. For example, [3, 7, 12] builds
     * "3,7,12," and returns "3,7,12"; an empty list returns an empty string.
     */
    private String getConcatItemsInString(List<Integer> items) {
        if (CollectionUtils.isEmpty(items)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Integer id : items) {
            sb.append(id).append(',');
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Rebuilds the date table from the schedule. Dates already stored keep their row, _id and
     * status, and new dates are added as queued. Stored dates missing from the schedule survive as
     * outdated only when the schedule has more than 10 dates; otherwise they are dropped. For
     * example, with stored A and B and 12 incoming dates that include A but not B, A is unchanged,
     * B becomes outdated and 11 queued rows are added. With 5 incoming dates, B is removed.
     */
    public void saveDates(DictionaryModel.Dictionaries dictionaries){
        synchronized (dataBaseDatesChangeLock) {
            List<DataBaseDates> list = new ArrayList<>();

            QueryResultIterable<DataBaseDates> dataBaseDates = null;
            try {
                dataBaseDates = fromDb().query(DataBaseDates.class).query();
                for (DataBaseDates dbDate : dataBaseDates) {
                    list.add(dbDate);
                }
            } finally {
                if (dataBaseDates != null) {
                    dataBaseDates.close();
                }
            }

            List<DataBaseDates> list_to_put = new ArrayList<DataBaseDates>();
            Map<Long, DataBaseDates> map = CollectionUtils.listToMap(list, date -> date.date, date -> date);

            for(Long scheduleDate : dictionaries.scheduleDates){
                if(map.containsKey(scheduleDate)){
                    list_to_put.add(map.get(scheduleDate));
                    continue;
                }

                DataBaseDates dataBaseDate=new DataBaseDates();
                dataBaseDate.date = scheduleDate;
                dataBaseDate.status = DataBaseDates.STATUS_QUEUED;
                list_to_put.add(dataBaseDate);
            }

            if(!dictionaries.scheduleDates.isEmpty() && dictionaries.scheduleDates.size()>10) {
                for (DataBaseDates currentDate : list) {
                    if (dictionaries.scheduleDates.indexOf(currentDate.date) == -1) {
                        currentDate.status = DataBaseDates.STATUS_OUTDATED;

                        list_to_put.add(currentDate);
                    }
                }
            }
            // Delete-all then put, inside the dates lock, leaves exactly list_to_put in the table.
            fromDb().delete(DataBaseDates.class, null, new String[0]);
            fromDb().put(list_to_put);
        }
    }


    /**
     * Sets the status on stored rows whose date is in the schedule. Schedule dates with no row are
     * ignored rather than inserted, and other rows stay as they are.
     */
    public void markTheseDates(DictionaryModel.Dictionaries dictionaries, int status){
        synchronized (dataBaseDatesChangeLock) {
            List<DataBaseDates> list = new ArrayList<>();

            QueryResultIterable<DataBaseDates> dataBaseDates = null;
            try {
                dataBaseDates = fromDb().query(DataBaseDates.class).query();
                for (DataBaseDates dbDate : dataBaseDates) {
                    list.add(dbDate);
                }
            } finally {
                if (dataBaseDates != null) {
                    dataBaseDates.close();
                }
            }

            List<DataBaseDates> list_to_put = new ArrayList<DataBaseDates>();
            for (DataBaseDates currentDate : list) {
                if (dictionaries.scheduleDates.indexOf(currentDate.date) != -1) {
                    currentDate.status = status;
                    list_to_put.add(currentDate);
                }
            }

            fromDb().put(list_to_put);
        }
    }

    public void saveDate(DataBaseDates date){
        synchronized (dataBaseDatesChangeLock) {
            fromDb().put(date);
        }
    }

    /**
     * Returns rows copied into a new list under the dates lock.
     */
    public List<DataBaseDates> getDates(){
        List<DataBaseDates> list = new ArrayList<>();
        synchronized (dataBaseDatesChangeLock) {
            QueryResultIterable<DataBaseDates> dataBaseDates = null;
            try {
                dataBaseDates = fromDb().query(DataBaseDates.class).query();
                for (DataBaseDates dbDate : dataBaseDates) {
                    list.add(dbDate);
                }
            } finally {
                if (dataBaseDates != null) {
                    dataBaseDates.close();
                }
            }
        }
        return list;
    }

    /**
     * Moves every row now in whichStatus to toStatus, e.g. setAllDatesStatus(STATUS_QUEUED,
     * STATUS_OUTDATED). Rows in other statuses are untouched, and no match writes nothing.
     */
    public void setAllDatesStatus(int whichStatus, int toStatus){
        synchronized (dataBaseDatesChangeLock) {
            List<DataBaseDates> list = new ArrayList<>();

            QueryResultIterable<DataBaseDates> dataBaseDates = null;
            try {
                dataBaseDates = fromDb().query(DataBaseDates.class)
                        .withSelection("status = ?", String.valueOf(whichStatus))
                        .query();
                for (DataBaseDates dbDate : dataBaseDates) {
                    list.add(dbDate);
                }
            } finally {
                if (dataBaseDates != null) {
                    dataBaseDates.close();
                }
            }

            List<DataBaseDates> list_to_put = new ArrayList<DataBaseDates>();
            for (DataBaseDates currentDate : list) {
                currentDate.status=toStatus;
                list_to_put.add(currentDate);
            }

            fromDb().put(list_to_put);
        }
    }

    /**
     * Deletes the first row with this date by its _id; when none matches it only logs and returns,
     * and finally still closes the cursor.
     */
    public void deleteDateWhere(long date){
        synchronized (dataBaseDatesChangeLock) {

            QueryResultIterable<DataBaseDates> dataBaseDates = null;
            try {
                dataBaseDates = fromDb().query(DataBaseDates.class)
                        .withSelection("date = ?", String.valueOf(date))
                        .query();

                DataBaseDates dataBaseDatesData = dataBaseDates.get();
                if (dataBaseDatesData != null) {

                    fromDb().delete(dataBaseDatesData);
                } else {
                    Timber.d("DBGOFF: " + hashCode + " getDateStatus(); call; date = " + date + " is not in DB");
                    return;
                }
            } finally {
                if (dataBaseDates != null) {
                    dataBaseDates.close();
                }
            }
        }
    }

    /**
     * Returns the stored status, or 0 when no row has the date, so a missing date and a stored
     * status of 0 read the same.
     */
    public int getDateStatus(long date){
        int status=0;
        synchronized (dataBaseDatesChangeLock) {

            QueryResultIterable<DataBaseDates> dataBaseDates = null;
            try {
                dataBaseDates = fromDb().query(DataBaseDates.class)
                        .withSelection("date = ?", String.valueOf(date))
                        .query();

                DataBaseDates dataBaseDatesData = dataBaseDates.get();
                if (dataBaseDatesData != null) {
                    status = dataBaseDatesData.status;
                } else {
                    Timber.d("DBGOFF: " + hashCode + " getDateStatus(); call; date = " + date + " is not in DB");
                    return status;
                }
            } finally {
                if (dataBaseDates != null) {
                    dataBaseDates.close();
                }
            }
        }
        return status;
    }

}

/*
 * Keeps per-user data in a local SQLite database reached through UserDatabaseHelper: a log of
 * events, a list of saved my-channel programs, a one-row user profile with social account names,
 * pictures and sign-in flags, and a per-program cache of tags. Each static method opens a
 * connection through a new helper, runs one query, insert, update or delete, and closes it before
 * returning. Programs are stored as ProgramInfo.toString text and read back through
 * JSONParser.getProgramInfoFromString, so those two formats must stay compatible. Tags are stored
 * as a JSON array of each Tag's getJson and rebuilt with Tag.createTag.
 */
package com.galvadex.telefm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.json.Tag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each call builds its own helper and opens the database afresh, so no connection is held between
 * calls.
 */
public class UserDBManager {
    /**
     * Values are stored as ints in the events eventtype column, whose default of 0 matches
     * DEFAULT.
     */
    public static enum EventType {
        /**
         * The ints run 0 to 8 in declaration order and are what the database stores, so changing
         * one changes the meaning of rows that are already saved.
         */
        DEFAULT(0), PROGRAM_DESCRIPTION_OPEN(1), ALARM_ADD(2), ALARM_REMOVE(3),
        MY_CHANNEL_ADD(4), MY_CHANNEL_REMOVE(5), LIKE(6), SHARE(7), COMMENT(8);

        /**
         * The static block fills the lookup map from this field once, so a later change to value
         * would not show up in fromValue.
         */
        public int value;
        /**
         * Int values must stay unique, because a repeated value would overwrite the earlier entry
         * in this map.
         */
        private static final SparseArray<EventType> intToTypeMap = new SparseArray<EventType>();

        static {
            // The static block runs after every constant has been built, so each value is already
            // set when it is put into the map.
            for (EventType type : EventType.values()) {
                intToTypeMap.put(type.value, type);
            }
        }

        EventType(int value) {
            this.value = value;
        }

        /**
         * Any int not listed, such as 9 or -1, maps to DEFAULT rather than null.
         */
        public static EventType fromValue(int type) {
            // SparseArray.get returns null for a key it does not hold, which is the case the next
            // line turns into DEFAULT.
            EventType t = intToTypeMap.get(type);
            if (t == null)
                t = DEFAULT;
            return t;
        }
    }

    /**
     * Dropping and then creating the table empties mychannelitems and leaves its schema as
     * onCreate builds it.
     */
    public static void dropMyChanalsTable(Context context) {
        // Only this method drops and recreates a table. The other methods change rows and leave
        // the schema alone.
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        // The drop runs before the create so that the create builds a fresh, empty table and does
        // not meet an existing one.
        sDb.execSQL(UserDatabaseHelper.SQL_DROP_MY_CHANNEL_ITEMS_TABLE);
        sDb.execSQL(UserDatabaseHelper.SQL_CREATE_MY_CHANNEL_ITEMS_TABLE);
        sDb.close();
    }

    /**
     * A delete with null where clause and arguments removes every events row but keeps the table,
     * unlike dropMyChanalsTable.
     */
    public static void removeAllEventsEntries(Context context) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            sDb.delete(UserDBContract.Events.TABLE_NAME, null, null);
            sDb.close();
        }
    }

    /**
     * Pairs an event's decoded type with the program parsed from that row's description. In this
     * file only getAllEvents builds it.
     */
    public static class TvizEvent {
        public EventType type;
        public ProgramInfo data;
        public TvizEvent(EventType type, ProgramInfo data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Returns events newest first by _ID. An empty table gives an empty list, never null.
     */
    public static ArrayList<TvizEvent> getAllEvents(Context context) {
        ArrayList<TvizEvent> ret = new ArrayList<TvizEvent>();
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getReadableDatabase();

        if (sDb != null) {
            // _ID is not selected because it is needed only for the ORDER BY, which SQLite allows
            // on columns left out of the result.
            String[] columns = {
                    UserDBContract.Events.COLUMN_NAME_EVENT_TYPE,
                    UserDBContract.Events.COLUMN_NAME_DESCRIPTION,
            };

            Cursor c = sDb.query(
                    UserDBContract.Events.TABLE_NAME,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    UserDBContract.Events._ID + " DESC"
            );
            // Checking the count first means moveToFirst is only called on a cursor that has a
            // row. The loop then walks every row until isAfterLast.
            if (c.getCount() > 0) {
                c.moveToFirst();
                // Column indexes are looked up once, before the loop, and reused for each row.
                int typeIndex = c.getColumnIndex(
                        UserDBContract.Events.COLUMN_NAME_EVENT_TYPE);
                int descIndex = c.getColumnIndex(
                        UserDBContract.Events.COLUMN_NAME_DESCRIPTION);
                while (!c.isAfterLast()) {
                    // Stored type ints that match no constant come back as DEFAULT.
                    EventType type = EventType.fromValue(c.getInt(typeIndex));
                    // The program is whatever the parser returns for the stored text. This method
                    // does not check it.
                    ProgramInfo data= JSONParser.getProgramInfoFromString(c.getString(descIndex));
                    ret.add(new TvizEvent(type, data));
                    c.moveToNext();
                }
            }
            // The cursor is closed before the database that produced it. The same order is used in
            // every read method.
            c.close();
            sDb.close();
        }
        return ret;
    }

    /**
     * Returns every saved item, newest first. An empty table gives an empty list.
     */
    public static ArrayList<ProgramInfo> getAllMyChannelItems(Context context) {
        ArrayList<ProgramInfo> ret = new ArrayList<ProgramInfo>();
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getReadableDatabase();

        if (sDb != null) {
            String[] columns = {
                    UserDBContract.MyChannelItems.COLUMN_NAME_DESCRIPTION,
            };

            // The result is ordered by _ID descending, so the most recently inserted item comes
            // first.
            Cursor c = sDb.query(
                    UserDBContract.MyChannelItems.TABLE_NAME,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    UserDBContract.MyChannelItems._ID + " DESC"
            );
            if (c.getCount() > 0) {
                c.moveToFirst();
                int descIndex = c.getColumnIndex(
                        UserDBContract.MyChannelItems.COLUMN_NAME_DESCRIPTION);
                while (!c.isAfterLast()) {
                    ProgramInfo data = JSONParser.getProgramInfoFromString(c.getString(descIndex));
                    ret.add(data);
                    c.moveToNext();
                }
            }
            c.close();
            sDb.close();
        }
        return ret;
    }

    /**
     * Matches on channel id or on fingerprint. When several rows match, the one with the highest
     * _ID wins. Returns null when nothing matches.
     */
    public static ProgramInfo getMyChannelItem(Context context, int channelID, String fingerprint) {
        ProgramInfo ret = null;
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getReadableDatabase();

        if (sDb != null) {
            String[] columns = {
                    UserDBContract.MyChannelItems.COLUMN_NAME_DESCRIPTION,
            };

            // Placeholders carry both keys. For example, channelID 42 and fingerprint "abc" bind
            // as the strings "42" and "abc".
            String selection = UserDBContract.MyChannelItems.COLUMN_NAME_CHANNEL_ID + "=? OR " +
                    UserDBContract.MyChannelItems.COLUMN_NAME_FINGERPRINT + "=?";
            String[] selectionArgs = {String.valueOf(channelID), fingerprint};

            Cursor c = sDb.query(
                    UserDBContract.MyChannelItems.TABLE_NAME,
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    UserDBContract.MyChannelItems._ID + " DESC"
            );
            // Only the first row of the descending order is read, so with two matches, for example
            // _ID 3 and _ID 7, row 7 is returned.
            if (c.getCount() > 0) {
                c.moveToFirst();
                int descIndex = c.getColumnIndex(
                        UserDBContract.MyChannelItems.COLUMN_NAME_DESCRIPTION);
                ret = JSONParser.getProgramInfoFromString(c.getString(descIndex));
            }
            c.close();
            sDb.close();
        }
        return ret;
    }

    /**
     * Deletes every row that matches either key, so one call can remove several items, for example
     * all rows of that channel plus the fingerprint's row.
     */
    public static void removeMyChannelItem(Context context, int channelID, String fingerprint) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            // This is the same OR condition that getMyChannelItem uses, so any row that lookup
            // could return is among the rows deleted here.
            String whereClause = UserDBContract.MyChannelItems.COLUMN_NAME_CHANNEL_ID + "=? OR " +
                    UserDBContract.MyChannelItems.COLUMN_NAME_FINGERPRINT + "=?";
            String[] whereArgs = {String.valueOf(channelID), fingerprint};
            sDb.delete(UserDBContract.MyChannelItems.TABLE_NAME, whereClause, whereArgs);
            sDb.close();
        }
    }

    /**
     * Stores the program as a my-channel item under the keys getMyChannelItem and removeMyChannelItem take: the
     * program's id (its callers' first key) and its fingerprint.
     */
    public static void addMyChannelItem(Context context, ProgramInfo item) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.MyChannelItems.COLUMN_NAME_CHANNEL_ID, item.getProgramId());
            values.put(UserDBContract.MyChannelItems.COLUMN_NAME_PROGRAM_ID, item.getProgramId());
            values.put(UserDBContract.MyChannelItems.COLUMN_NAME_FINGERPRINT, item.getFingerprint());
            // There is no duplicate check before the insert. Adding the same program twice gives
            // two rows: getMyChannelItem then returns the newer one, and removeMyChannelItem
            // deletes both.
            values.put(UserDBContract.MyChannelItems.COLUMN_NAME_DESCRIPTION, item.toString());
            sDb.insert(UserDBContract.MyChannelItems.TABLE_NAME, null, values);
            sDb.close();
        }
    }

    /**
     * A snapshot filled field by field by getUserStatus, which can set the private fields because
     * it is in the enclosing class. Values are changed in the database through the set methods and
     * appear here only after getUserStatus is called again.
     */
    public static class UserStatus {
        /**
         * name starts as "" while the other strings start as null. These are the values callers
         * get when the userInfo table has no row.
         */
        private String name = "";
        private String userpic = null;
        private boolean facebookAuthorized = false;
        private boolean twitterAuthorized = false;
        private boolean vkontakteAuthorized = false;
        private String facebookUserName = null;
        private String twitterUserName = null;
        private String vkontakteUserName = null;
        private String facebookUserPic = null;
        private String twitterUserPic = null;
        private String vkontakteUserPic = null;

        public boolean isFbAuthorized() {
            return facebookAuthorized;
        }

        public boolean isVkAuthorized() {
            return vkontakteAuthorized;
        }

        public boolean isTwAuthorized() {
            return twitterAuthorized;
        }

        public String getName() {
            return name;
        }

        public String getFBName() {
            return facebookUserName;
        }

        public String getTWName() {
            return twitterUserName;
        }

        public String getVKName() {
            return vkontakteUserName;
        }

        public String getUserpic() {
            return userpic;
        }

        public String getFBUserPic() {
            return facebookUserPic;
        }

        public String getTWUserPic() {
            return twitterUserPic;
        }

        public String getVKUserPic() {
            return vkontakteUserPic;
        }
    }

    /**
     * Reads only the first row by _ID. With no row, it returns name "", null names and pictures,
     * and all flags false.
     */
    public static UserStatus getUserStatus(Context context) {
        UserStatus status = new UserStatus();
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getReadableDatabase();
        if (sDb != null) {
            String[] columns = {
                    UserDBContract.UserInfo.COLUMN_NAME_USERNAME,
                    UserDBContract.UserInfo.COLUMN_NAME_FB_USERNAME,
                    UserDBContract.UserInfo.COLUMN_NAME_TW_USERNAME,
                    UserDBContract.UserInfo.COLUMN_NAME_VK_USERNAME,
                    UserDBContract.UserInfo.COLUMN_NAME_USERPIC_URL,
                    UserDBContract.UserInfo.COLUMN_NAME_FB_USERPIC,
                    UserDBContract.UserInfo.COLUMN_NAME_TW_USERPIC,
                    UserDBContract.UserInfo.COLUMN_NAME_VK_USERPIC,
                    UserDBContract.UserInfo.COLUMN_NAME_FACEBOOK_AUTHORIZED,
                    UserDBContract.UserInfo.COLUMN_NAME_VKONTAKTE_AUTHORIZED,
                    UserDBContract.UserInfo.COLUMN_NAME_TWITTER_AUTHORIZED
            };
            // Ascending _ID puts the earliest inserted row first, and that is the only row read.
            Cursor c = sDb.query(
                    UserDBContract.UserInfo.TABLE_NAME,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    UserDBContract.UserInfo._ID + " ASC"
            );
            if (c.getCount() > 0) {
                c.moveToFirst();
                int usernameIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_USERNAME);
                int FBusernameIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_FB_USERNAME);
                int VKusernameIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_VK_USERNAME);
                int TWusernameIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_TW_USERNAME);
                int FBuserpicIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_FB_USERPIC);
                int VKuserpicIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_VK_USERPIC);
                int TWuserpicIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_TW_USERPIC);
                int userpicUrlIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_USERPIC_URL);
                int facebookAuthorizedIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_FACEBOOK_AUTHORIZED);
                int vkontakteAuthorizedIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_VKONTAKTE_AUTHORIZED);
                int twitterAuthorizedIndex = c.getColumnIndex(UserDBContract.UserInfo.COLUMN_NAME_TWITTER_AUTHORIZED);
                // Plain getString returns the value as stored, or null for an SQL NULL, without
                // the empty-to-null step applied to the main picture below.
                status.name = c.getString(usernameIndex);
                status.facebookUserName = c.getString(FBusernameIndex);
                status.vkontakteUserName = c.getString(VKusernameIndex);
                status.twitterUserName = c.getString(TWusernameIndex);
                status.facebookUserPic = c.getString(FBuserpicIndex);
                status.vkontakteUserPic = c.getString(VKuserpicIndex);
                status.twitterUserPic = c.getString(TWuserpicIndex);
                // The column defaults to '', so an empty value becomes null to mean no picture.
                // The other name and picture fields keep ''.
                String userpicUrl = c.getString(userpicUrlIndex);
                if (userpicUrl.isEmpty())
                    userpicUrl = null;
                status.userpic = userpicUrl;
                // Only a stored 1 counts as authorized. A 0 or any other value reads as false.
                status.facebookAuthorized = c.getInt(facebookAuthorizedIndex) == 1;
                status.vkontakteAuthorized = c.getInt(vkontakteAuthorizedIndex) == 1;
                status.twitterAuthorized = c.getInt(twitterAuthorizedIndex) == 1;
            }
            c.close();
            sDb.close();
        }
        return status;
    }

    /**
     * There is no where clause, so the update hits every userInfo row, which is the single row
     * inserted at creation. All the setters below follow this rule.
     */
    public static void setUsername(Context context, String username) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.UserInfo.COLUMN_NAME_USERNAME, username);
            // update returns the number of rows changed, and this method ignores it. With no rows
            // present, nothing is written and nothing is inserted.
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    public static void setFBUsername(Context context, String username) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.UserInfo.COLUMN_NAME_FB_USERNAME, username);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    public static void setVKUsername(Context context, String username) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.UserInfo.COLUMN_NAME_VK_USERNAME, username);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    /**
     * The value passed as username is stored in the VK picture column, which getUserStatus returns
     * through getVKUserPic.
     */
    public static void setVKUserpic(Context context, String username) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.UserInfo.COLUMN_NAME_VK_USERPIC, username);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    /**
     * Booleans are stored as 1 or 0 to match the integer flags read back in getUserStatus.
     */
    public static void setVkontakteAuthorized(Context context, boolean vkontakteAuthorized) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.UserInfo.COLUMN_NAME_VKONTAKTE_AUTHORIZED, vkontakteAuthorized ? 1 : 0);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    public static void setUserpic(Context context, String userpic) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            // The value is stored as given. Because getUserStatus turns "" into null, passing ""
            // makes getUserpic return null, as if no picture were set.
            values.put(UserDBContract.UserInfo.COLUMN_NAME_USERPIC_URL, userpic);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    public static void setFacebookAuthorized(Context context, boolean facebookAuthorized) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            // true is stored as 1 and false as 0, and getUserStatus treats only 1 as authorized.
            values.put(UserDBContract.UserInfo.COLUMN_NAME_FACEBOOK_AUTHORIZED, facebookAuthorized ? 1 : 0);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    public static void setTwitterAuthorized(Context context, boolean twitterAuthorized) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.UserInfo.COLUMN_NAME_TWITTER_AUTHORIZED, twitterAuthorized ? 1 : 0);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    public static void setTWUsername(Context context, String username) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.UserInfo.COLUMN_NAME_TW_USERNAME, username);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    /**
     * As with setVKUserpic, the username argument is written to the Twitter picture column and
     * read back through getTWUserPic.
     */
    public static void setTWUserpic(Context context, String username) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase sDb = sHelper.getWritableDatabase();
        if (sDb != null) {
            ContentValues values = new ContentValues();
            values.put(UserDBContract.UserInfo.COLUMN_NAME_TW_USERPIC, username);
            sDb.update(UserDBContract.UserInfo.TABLE_NAME, values, null, null);
            sDb.close();
        }
    }

    /**
     * Deleting before inserting keeps at most one row per program id, since the table has no
     * unique key on it.
     */
    public static void addProgramInfoCache(Context context, int idProgram, ArrayList<Tag> items) {
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (db != null) {
            // idProgram is an int joined straight into the SQL text. The delete always runs, so an
            // empty tag list replaces any earlier cache for that program with "[]".
            String sqlDelete = "DELETE FROM " + UserDBContract.ProgramInfoCache.TABLE_NAME + " WHERE " + UserDBContract.ProgramInfoCache.COLUMN_PROGRAM_ID + " = " + idProgram;
            db.execSQL(sqlDelete);
            // Tags are serialized in list order, so two tags become a two-element array. An empty
            // list stores "[]".
            JSONArray array = new JSONArray();
            for(Tag item: items) {
                array.put(item.getJson());
            }
            ContentValues values = new ContentValues();
            values.put(UserDBContract.ProgramInfoCache.COLUMN_PROGRAM_ID, idProgram);
            // The data column holds the JSON array text that getProgramInfoCache parses back.
            values.put(UserDBContract.ProgramInfoCache.COLUMN_DATA, array.toString());
            db.insert(UserDBContract.ProgramInfoCache.TABLE_NAME, null, values);
            db.close();
        }
    }

    /**
     * Reads only the first matching row. No row gives an empty list.
     */
    public static ArrayList<Tag> getProgramInfoCache(Context context, int idProgram) {
        ArrayList<Tag> items = new ArrayList<>();
        UserDatabaseHelper sHelper = new UserDatabaseHelper(context);
        SQLiteDatabase db = sHelper.getReadableDatabase();
        // The SQL has no ORDER BY, so the first matching row is the one SQLite returns first.
        String sql = "SELECT " + UserDBContract.ProgramInfoCache.COLUMN_DATA + " FROM " + UserDBContract.ProgramInfoCache.TABLE_NAME + " WHERE " + UserDBContract.ProgramInfoCache.COLUMN_PROGRAM_ID + " = " + idProgram;
        Cursor cursor = db.rawQuery(sql, null);
        // On an empty result moveToFirst returns false and leaves the cursor after the last row,
        // so the check below skips parsing and an empty list is returned.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            try {
                // If the stored text is not a JSON array, this constructor throws JSONException.
                // The catch prints the trace, and the method still returns the list, empty in that
                // case.
                JSONArray array = new JSONArray(cursor.getString(0));
                for(int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed on to createTag.
                    items.add(Tag.createTag(array.optJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The cursor and the database are closed on both paths, after a parse error as well as
        // after a normal read.
        cursor.close();
        db.close();
        return items;
    }

}

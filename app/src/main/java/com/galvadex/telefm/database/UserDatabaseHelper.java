/*
 * Creates and versions the SQLite database file that stores the six tables named in
 * UserDBContract. The schema statements are built once as constants by joining contract names with
 * type fragments. On a fresh file, onCreate runs them and also inserts one profile row made
 * entirely of defaults. When opened at any stored version below 5, onUpgrade drops every table and
 * calls onCreate again, which discards all stored data. SQLiteOpenHelper decides which of the two
 * methods runs when the database is first opened.
 */
package com.galvadex.telefm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class UserDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Each type fragment starts with a space, so appending it to a column name gives text such as
     * "date INTEGER".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    /**
     * Joins to CREATE TABLE events (_id INTEGER PRIMARY KEY,channelid INTEGER,progrmaid
     * INTEGER,date INTEGER,eventtype INTEGER DEFAULT 0,description TEXT ). The INTEGER PRIMARY KEY
     * column aliases SQLite's rowid, so an insert that omits _id gets the next id automatically.
     */
    private static final String SQL_CREATE_EVENTS_TABLE =
            "CREATE TABLE " + UserDBContract.Events.TABLE_NAME + " (" +
                    UserDBContract.Events._ID + " INTEGER PRIMARY KEY," +
                    UserDBContract.Events.COLUMN_NAME_CHANNEL_ID + INTEGER_TYPE + COMMA_SEP +
                    UserDBContract.Events.COLUMN_NAME_PROGRAM_ID + INTEGER_TYPE + COMMA_SEP +
                    UserDBContract.Events.COLUMN_NAME_DATE + INTEGER_TYPE + COMMA_SEP +
                    UserDBContract.Events.COLUMN_NAME_EVENT_TYPE + INTEGER_TYPE + " DEFAULT 0" + COMMA_SEP +
                    UserDBContract.Events.COLUMN_NAME_DESCRIPTION + TEXT_TYPE +
                    " )";

    public static final String SQL_CREATE_MY_CHANNEL_ITEMS_TABLE =
            "CREATE TABLE " + UserDBContract.MyChannelItems.TABLE_NAME + " (" +
                    UserDBContract.MyChannelItems._ID + " INTEGER PRIMARY KEY," +
                    UserDBContract.MyChannelItems.COLUMN_NAME_CHANNEL_ID + INTEGER_TYPE + COMMA_SEP +
                    UserDBContract.MyChannelItems.COLUMN_NAME_PROGRAM_ID + INTEGER_TYPE + COMMA_SEP +
                    UserDBContract.MyChannelItems.COLUMN_NAME_FINGERPRINT + TEXT_TYPE + COMMA_SEP +
                    UserDBContract.MyChannelItems.COLUMN_NAME_DESCRIPTION + TEXT_TYPE +
                    " )";

    private static final String SQL_CREATE_USER_CHANNELS_TABLE =
            "CREATE TABLE " + UserDBContract.UserChannels.TABLE_NAME + " (" +
                    UserDBContract.UserChannels._ID + " INTEGER PRIMARY KEY," +
                    UserDBContract.UserChannels.COLUMN_NAME_CHANNEL_ID + INTEGER_TYPE +
                    " )";

    private static final String SQL_CREATE_USER_CATEGORIES_TABLE =
            "CREATE TABLE " + UserDBContract.UserCategories.TABLE_NAME + " (" +
                    UserDBContract.UserCategories._ID + " INTEGER PRIMARY KEY," +
                    UserDBContract.UserCategories.COLUMN_NAME_CATEGORY_ID + INTEGER_TYPE +
                    " )";

    /**
     * Every column has a default, and SQL_CREATE_USER depends on this: without defaults the
     * inserted row would hold NULLs instead of empty strings and 0 flags.
     */
    private static final String SQL_CREATE_USER_INFO_TABLE =
            "CREATE TABLE " + UserDBContract.UserInfo.TABLE_NAME + " (" +
                    UserDBContract.UserInfo._ID + " INTEGER PRIMARY KEY," +
                    UserDBContract.UserInfo.COLUMN_NAME_USERNAME + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_FB_USERNAME + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_VK_USERNAME + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_TW_USERNAME + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_USERPIC_URL + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_FB_USERPIC + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_VK_USERPIC + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_TW_USERPIC + TEXT_TYPE + " DEFAULT ''" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_FACEBOOK_AUTHORIZED + INTEGER_TYPE + " DEFAULT 0" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_VKONTAKTE_AUTHORIZED + INTEGER_TYPE + " DEFAULT 0" + COMMA_SEP +
                    UserDBContract.UserInfo.COLUMN_NAME_TWITTER_AUTHORIZED + INTEGER_TYPE + " DEFAULT 0" +
                    " )";

    /**
     * Inserts a row using only column defaults. Because it runs right after the profile table is
     * created, the table is empty and the new row gets _id 1.
     */
    private static final String SQL_CREATE_USER =
            "INSERT INTO " + UserDBContract.UserInfo.TABLE_NAME +
                    " DEFAULT VALUES";

    public static final String SQL_CREATE_PROGRAM_INFO_CACHE_TABLE =
            "CREATE TABLE " + UserDBContract.ProgramInfoCache.TABLE_NAME + " (" +
                    UserDBContract.ProgramInfoCache._ID + " INTEGER PRIMARY KEY,"  +
                    UserDBContract.ProgramInfoCache.COLUMN_PROGRAM_ID + INTEGER_TYPE + COMMA_SEP +
                    UserDBContract.ProgramInfoCache.COLUMN_DATA + TEXT_TYPE +
                    ")";


    private static final String SQL_DROP_EVENTS_TABLE =
            "DROP TABLE IF EXISTS " + UserDBContract.Events.TABLE_NAME;

    public static final String SQL_DROP_MY_CHANNEL_ITEMS_TABLE =
            "DROP TABLE IF EXISTS " + UserDBContract.MyChannelItems.TABLE_NAME;

    private static final String SQL_DROP_USER_CHANNELS_TABLE =
            "DROP TABLE IF EXISTS " + UserDBContract.UserChannels.TABLE_NAME;

    private static final String SQL_DROP_USER_CATEGORIES_TABLE =
            "DROP TABLE IF EXISTS " + UserDBContract.UserCategories.TABLE_NAME;

    private static final String SQL_DROP_USER_INFO_TABLE =
            "DROP TABLE IF EXISTS " + UserDBContract.UserInfo.TABLE_NAME;

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, passing the
     * stored version as oldVersion.
     */
    private static final String DATABASE_NAME = "UserData.db";
    private static final int DATABASE_VERSION = 5;

    public UserDatabaseHelper(Context context) {
        // A null cursor factory selects the default cursor. The file is opened, and onCreate or
        // onUpgrade runs, only when a readable or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Order matters only for the profile pair: SQL_CREATE_USER must come after the profile
        // table is created, or the insert fails with "no such table". SQLiteOpenHelper runs this
        // method inside a transaction, so a failing statement leaves no partial schema.
        db.execSQL(SQL_CREATE_EVENTS_TABLE);
        db.execSQL(SQL_CREATE_MY_CHANNEL_ITEMS_TABLE);
        db.execSQL(SQL_CREATE_USER_CHANNELS_TABLE);
        db.execSQL(SQL_CREATE_USER_CATEGORIES_TABLE);
        db.execSQL(SQL_CREATE_USER_INFO_TABLE);
        db.execSQL(SQL_CREATE_USER);
        db.execSQL(SQL_CREATE_PROGRAM_INFO_CACHE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any older version loses all its rows; for example, going from 3 to 5 drops all six
        // tables. The drops use IF EXISTS, so a table missing in that version does not cause a
        // failure, and onCreate then rebuilds everything with a fresh default profile row. When
        // the stored version is 5 or later, this method does nothing.
        if (oldVersion < 5) {
            db.execSQL(SQL_DROP_EVENTS_TABLE);
            db.execSQL(SQL_DROP_MY_CHANNEL_ITEMS_TABLE);
            db.execSQL(SQL_DROP_USER_CHANNELS_TABLE);
            db.execSQL(SQL_DROP_USER_CATEGORIES_TABLE);
            db.execSQL(SQL_DROP_USER_INFO_TABLE);
            // Has the same form as the other drop constants, written inline for the cache table.
            db.execSQL("DROP TABLE IF EXISTS " + UserDBContract.ProgramInfoCache.TABLE_NAME);
            onCreate(db);
        }
    }

}

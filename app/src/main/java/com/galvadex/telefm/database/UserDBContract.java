/*
 * Holds the table and column name strings that the database helper's schema statements are built
 * from, with one nested class per table. Each nested class inherits the `_id` column name from
 * BaseColumns, and the helper uses that column as the integer primary key. The outer class cannot
 * be instantiated, and nothing here runs SQL.
 */
package com.galvadex.telefm.database;

import android.provider.BaseColumns;

class UserDBContract {
    private UserDBContract() {}

    /**
     * Columns of the profile table. The helper gives every text column an empty-string default and
     * every integer flag a default of 0, so a row can be inserted with no values supplied.
     */
    public static abstract class UserInfo implements BaseColumns {
        public static final String TABLE_NAME = "userInfo";
        public static final String COLUMN_NAME_USERNAME = "username";
        public static final String COLUMN_NAME_FB_USERNAME = "fbusername";
        public static final String COLUMN_NAME_VK_USERNAME = "vkusername";
        public static final String COLUMN_NAME_TW_USERNAME = "twusername";
        public static final String COLUMN_NAME_USERPIC_URL = "userpicurl";
        public static final String COLUMN_NAME_FB_USERPIC = "fbuserpic";
        public static final String COLUMN_NAME_VK_USERPIC = "vkuserpic";
        public static final String COLUMN_NAME_TW_USERPIC = "twuserpic";
        public static final String COLUMN_NAME_FACEBOOK_AUTHORIZED = "facebookauthorized";
        public static final String COLUMN_NAME_TWITTER_AUTHORIZED = "twitterauthorized";
        public static final String COLUMN_NAME_VKONTAKTE_AUTHORIZED = "vkontakteauthorized";
    }

    public static abstract class UserChannels implements BaseColumns {
        public static final String TABLE_NAME = "userchannels";
        public static final String COLUMN_NAME_CHANNEL_ID = "channelid";
    }

    public static abstract class UserCategories implements BaseColumns {
        public static final String TABLE_NAME = "usercategories";
        public static final String COLUMN_NAME_CATEGORY_ID = "categoryid";
    }

    /**
     * Events and MyChannelItems use the same strings for their channel and program id columns, so
     * both tables have identically named columns.
     */
    public static abstract class Events implements BaseColumns {
        public static final String TABLE_NAME = "events";
        public static final String COLUMN_NAME_CHANNEL_ID = "channelid";
        /**
         * The string value, not the constant's name, is the column name stored on disk; changing
         * it stops matching tables already created on a device until those tables are recreated.
         */
        public static final String COLUMN_NAME_PROGRAM_ID = "progrmaid";
        public static final String COLUMN_NAME_DATE = "date";
        public static final String COLUMN_NAME_EVENT_TYPE = "eventtype";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
    }

    public static abstract class MyChannelItems implements BaseColumns {
        public static final String TABLE_NAME = "mychannelitems";
        public static final String COLUMN_NAME_CHANNEL_ID = "channelid";
        public static final String COLUMN_NAME_PROGRAM_ID = "progrmaid";
        public static final String COLUMN_NAME_FINGERPRINT = "fingerprint";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
    }

    /**
     * Holds one text payload per program id; the helper puts no unique constraint on the id
     * column, so more than one row can share an id.
     */
    public static abstract class ProgramInfoCache implements BaseColumns {
        public static final String TABLE_NAME = "programInfoCache";
        public static final String COLUMN_PROGRAM_ID = "pId";
        public static final String COLUMN_DATA = "data";
    }
}

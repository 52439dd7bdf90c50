/*
 * Fixed row ids for key/value metadata rows, each holding its value as a String.
 */
package com.galvadex.telefm.database.dictionaries.entry;

public class DataBaseMetaData {
    public static final long LAST_REQUEST_TIME_ID = 0;
    public static final long DICTIONARIES_ID = 1;
    public static final long UPDATES_LAST_REQUEST_TIME_ID = 2;
    public static final long TIME_SHIFTS_BASE_ID = 3;

    public Long _id;
    public String value;
}

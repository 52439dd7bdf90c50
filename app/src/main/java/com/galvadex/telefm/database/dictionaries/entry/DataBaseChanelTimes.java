/*
 * Pairs a nullable row id with a nullable Long timestamp.
 */
package com.galvadex.telefm.database.dictionaries.entry;

public class DataBaseChanelTimes {

    public Long _id;

    public Long timestamp;

}

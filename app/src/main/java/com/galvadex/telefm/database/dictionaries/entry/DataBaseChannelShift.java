/*
 * Pairs a nullable row id with a nullable Integer shift value.
 */
package com.galvadex.telefm.database.dictionaries.entry;

public class DataBaseChannelShift {
    public Long _id;

    public Integer shift;

}

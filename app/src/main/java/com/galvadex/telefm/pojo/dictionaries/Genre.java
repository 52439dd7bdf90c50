/*
 * Plain data for a genre with an id, a name and a numeric type.
 */
package com.galvadex.telefm.pojo.dictionaries;

/**
 * POJO genre
 */
public class Genre {
    public int id;
    public String name;
    public int type;
}

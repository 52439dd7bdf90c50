/*
 * Plain data for a channel category with its name, sort order and default flag.
 */
package com.galvadex.telefm.pojo.dictionaries;

public class ChannelCategory {
    public int id;
    public String name;
    public int order;
    public int is_default;
}

/*
 * Pairs an integer id with a long time value.
 */
package com.galvadex.telefm.pojo;

public class UpdateChannelData {

    public int id;
    public long time;

}

/*
 * Plain data holder for a channel's id, name and url.
 */
package com.galvadex.telefm.paidchannels;

public class MIChannel {
    public int id;
    public String name;
    public String url;
}

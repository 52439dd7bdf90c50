/*
 * Plain data holder pairing a channel id with its name.
 */
package com.galvadex.telefm.paidchannels;

public class MIChannelInTariff {
    public int id;
    public String name;
}

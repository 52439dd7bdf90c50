/*
 * Plain data holder for a tariff's id, name, price, type and channels.
 */
package com.galvadex.telefm.paidchannels;

import java.util.List;

public class MITariff {
    public int id;
    public String name;
    public double price;
    public int type;
    public List<MIChannel> channels;
}

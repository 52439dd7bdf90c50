/*
 * Pairs loaded dictionaries with an int code for their source (network, cache or database) and a
 * tariff that the constructor leaves null.
 */
package com.galvadex.telefm.model;

import com.galvadex.telefm.paidchannels.UserMITariff;

public class DictionaryExt {
    public static final int NET_SOURCE = 0;
    public static final int CACHE_SOURCE = 1;
    public static final int DB_SOURCE = 2;

    public DictionaryModel.Dictionaries dictionaries;
    public UserMITariff tariff;
    public int source;

    public DictionaryExt(DictionaryModel.Dictionaries dictionaries, int source) {
        this.dictionaries = dictionaries;
        this.source = source;
    }
}

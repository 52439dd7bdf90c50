/*
 * Carries the tariff and channel for the paid-channel header row; BuyChannelHeaderHolder reads
 * both public fields directly during setup, and the entry always reports type 0.
 */
package com.galvadex.telefm.ui.channel.paid;

import com.galvadex.telefm.paidchannels.MITariff;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.list.entry.Entry;

public class BuyChannelsHeaderEntry implements Entry {

    public Channel channelTviz;
    public MITariff tariff;

    public BuyChannelsHeaderEntry(MITariff tariff, Channel channelTviz) {
        this.tariff = tariff;
        this.channelTviz = channelTviz;
    }

    @Override
    public int getEntryType() {
        return 0;
    }

}

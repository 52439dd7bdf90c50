/*
 * Pairs a Channel with an MIChannel so both can travel as one list entry.
 */
package com.galvadex.telefm.ui.channel.paid;

import com.galvadex.telefm.paidchannels.MIChannel;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.list.entry.Entry;

public class PaidChannelEntry implements Entry {
    public Channel channelTviz;
    public MIChannel channelMI;

    public PaidChannelEntry(Channel channelTviz, MIChannel channelMI) {
        this.channelTviz = channelTviz;
        this.channelMI = channelMI;
    }

    /**
     * Always 0; PaidChannelsAdapter chooses view types by instanceof instead.
     */
    @Override
    public int getEntryType() {
        return 0;
    }
}

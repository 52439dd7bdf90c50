/*
 * A list entry pairing a channel with a program, reported to the adapter as the channel view type.
 */
package com.galvadex.telefm.ui.schedule.lighttype.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;

public class ChannelEntry extends Entry {
    /**
     * Both fields are public and mutable; the constructor stores them unchecked.
     */
    public Channel channel;
    public Program program;

    public ChannelEntry(Channel channel, Program program) {
        this.channel = channel;
        this.program = program;
    }

    @Override
    public int getViewType() {
        return EntryTypes.CHANNEL_ENTRY;
    }
}

/*
 * Wraps a Channel for a list row, reading its id, name and themed logo from the channel on every
 * call.
 */
package com.galvadex.telefm.ui.base.list.entry;

import com.galvadex.telefm.pojo.dictionaries.Channel;

public class ChannelEntry implements Entry {

    public ChannelEntry(Channel channel) {
        this.channel = channel;
    }

    public Channel channel;

    public int getId() {
        return channel.id;
    }

    public String getTitle() {
        return channel.name;
    }

    public String imageUrl() {
        return channel.getThemedLogo();
    }

    @Override
    public int getEntryType() {
        return 0;
    }


}

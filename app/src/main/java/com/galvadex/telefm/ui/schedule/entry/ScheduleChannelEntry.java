/*
 * Channel row entry holding the channel, its time shift and a display title built once from the
 * channel's user title and name.
 */
package com.galvadex.telefm.ui.schedule.entry;

import android.text.TextUtils;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.schedule.EntryTypes;
import com.galvadex.telefm.util.common.ChannelTitleFormat;

public class ScheduleChannelEntry extends ScheduleEntry {

    public ScheduleChannelEntry(Channel channel, int timeShift) {
        this.channel    = channel;
        this.timeShift  = timeShift;
        // The title is computed from channel.userTitle at this point, so setUserTitle must be
        // called again after that field changes.
        setUserTitle();
    }

    public Channel      channel;
    public int          timeShift;

    public String       title;

    public void setUserTitle() {
        this.title = makeUserTitle(channel.userTitle, channel.name);
    }

    public static String makeUserTitle(String userTitle, String name) {
        // An empty or null user title falls back to the plain name; otherwise ChannelTitleFormat
        // combines the name and the user title.
        return (!TextUtils.isEmpty(userTitle) ? ChannelTitleFormat.format(name, userTitle) : name);
    }

    public String getFormattedUserTitle() {
        return "(" + channel.userTitle + ")";
    }

    @Override
    public int getViewType() {
        return EntryTypes.CHANNEL_ENTRY;
    }
}

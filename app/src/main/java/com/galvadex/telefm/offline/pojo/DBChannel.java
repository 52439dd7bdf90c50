/*
 * Converts channels between the app's Channel and ChannelSchedule objects and flat row objects
 * whose public fields are named after storage columns. fromChannel and the list helpers build rows
 * for writing, getScheduleSelection builds a where clause that reads chosen rows back, and
 * toChannelSchedule rebuilds a schedule from one row.
 */
package com.galvadex.telefm.offline.pojo;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;

import java.util.ArrayList;
import java.util.List;

public class DBChannel {
    public Long _id;
    public String name;
    public String logo;
    public String user_title;

    static public DBChannel fromChannel(Channel channel) {
        DBChannel dbChannel = new DBChannel();
        // The int channel id is widened to long and becomes the row key, so two channels with the
        // same id share one key.
        dbChannel._id = (long) channel.id;
        dbChannel.name = channel.name;
        // Only the themed logo is kept, so a round trip cannot restore the other logo variant.
        dbChannel.logo = channel.getThemedLogo();
        dbChannel.user_title = channel.userTitle;
        return dbChannel;
    }

    public static List<Object> fromChannelList(List<ChannelSchedule> channelSchedules) {
        // Holds the same rows as fromChannelListExplicit, in schedule order, but typed as Object.
        List<Object> channels = new ArrayList();
        for (ChannelSchedule channelSchedule : channelSchedules)
            channels.add(fromChannel(channelSchedule.channel));
        return channels;
    }

    public static List<DBChannel> fromChannelListExplicit(List<ChannelSchedule> channelSchedules) {
        List<DBChannel> channels = new ArrayList();
        for (ChannelSchedule channelSchedule : channelSchedules)
            channels.add(fromChannel(channelSchedule.channel));
        return channels;
    }

    public static String getScheduleSelection(String inClause) {
        // inClause is inserted verbatim, so the caller supplies its contents, e.g. "?,?,?" for
        // three bound ids.
        return "_id IN (" + inClause + ")";
    }

    public ChannelSchedule toChannelSchedule() {
        final ChannelSchedule channelSchedule = new ChannelSchedule();
        // The schedule id and the channel id both come from _id, so _id must be set.
        channelSchedule.id = _id.intValue();

        channelSchedule.channel = new Channel();
        channelSchedule.channel.id = _id.intValue();
        channelSchedule.channel.name = name;

        // The one stored logo fills both logo variants.
        channelSchedule.channel.logoBlack = logo;
        channelSchedule.channel.logoWhite = logo;

        channelSchedule.channel.userTitle = user_title;
        // The schedule starts with no programs, and its channel is marked as added.
        channelSchedule.programs = new ArrayList();
        channelSchedule.channel.isAdded = true;

        return channelSchedule;
    }
}

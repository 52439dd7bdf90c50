/*
 * Turns a user's channel list into rows keyed by channel id, each recording the channel's position
 * in that list.
 */
package com.galvadex.telefm.offline.pojo;

import com.galvadex.telefm.pojo.usersettings.UserChannel;

import java.util.ArrayList;
import java.util.List;

public class DBChannelOrder {

    public Long _id;
    public Integer order_num;

    public static DBChannelOrder fromUserChannel(UserChannel userChannel, int orderNum) {
        DBChannelOrder dbChannel = new DBChannelOrder();
        dbChannel._id = (long) userChannel.id;
        dbChannel.order_num = orderNum;
        return dbChannel;
    }

    public static List<DBChannelOrder> fromList(List<UserChannel> channels) {
        List<DBChannelOrder> dbChannels = new ArrayList<>();

        for (int i = 0; i < channels.size(); i++) {
            UserChannel channel = channels.get(i);
            // The list index becomes order_num, counted from zero: [A, B, C] gives A 0, B 1, C 2.
            dbChannels.add(fromUserChannel(channel, i));
        }
        return dbChannels;
    }
}

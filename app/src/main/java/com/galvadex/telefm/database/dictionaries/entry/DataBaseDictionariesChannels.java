package com.galvadex.telefm.database.dictionaries.entry;

import com.galvadex.telefm.pojo.usersettings.UserChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Бин таблицы каналов
 */
public class DataBaseDictionariesChannels {
    public Long _id;
    public String name;
    public String logo_white;
    public String logo_black;
    public String user_title;
    public String broadcast;
    public String broadcast_html;
    public Integer category;
    public Integer order;


    /**
     * Builds table rows from user channels, leaving _id null. An empty list gives an empty list; a
     * null list or channel throws NullPointerException.
     */
    public static List<DataBaseDictionariesChannels> fromList(List<UserChannel> userChannels){

        List<DataBaseDictionariesChannels> dbChannels = new ArrayList<>();

        for(int i=0; i<userChannels.size(); i++){
            DataBaseDictionariesChannels dbChannel = new DataBaseDictionariesChannels();
            dbChannel.name = userChannels.get(i).channel.name;
            dbChannel.logo_white = userChannels.get(i).channel.logoWhite;
            dbChannel.logo_black = userChannels.get(i).channel.logoBlack;
            dbChannel.user_title = userChannels.get(i).userTitle;
            dbChannel.category = userChannels.get(i).channel.category;
            dbChannel.broadcast = userChannels.get(i).channel.getBroadcastURL();
            dbChannel.broadcast_html = userChannels.get(i).channel.broadcast_html;
            // Order is the index in userChannels, so it runs from 0 and follows the input order.
            dbChannel.order = i;
            dbChannels.add(dbChannel);
        }

        return dbChannels;
    }
}

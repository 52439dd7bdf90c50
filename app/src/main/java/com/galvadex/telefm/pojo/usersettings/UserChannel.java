package com.galvadex.telefm.pojo.usersettings;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A channel in the user's list: its id and the user's own title (number) go to and come from the
 * server's settings; the dictionary channel and the time shift (hours) are filled in locally.
 * Equality and the hash code use only id.
 */
public class UserChannel {
    @Expose
    public int id;
    @Expose
    @SerializedName("user_title")
    public String userTitle;
    public Channel channel;
    public int timeShift;

    public UserChannel() {
    }

    public UserChannel(int id) {
        this.id = id;
    }

    /**
     * Null gives null. The channel is copied through Channel.getCopy.
     */
    public static UserChannel getCopy(UserChannel userChannel) {
        if (userChannel == null) return null;
        return getCopy(userChannel, Channel.getCopy(userChannel.channel));
    }

    /**
     * A copy of userChannel that holds the given channel as it is.
     */
    public static UserChannel getCopy(UserChannel userChannel, Channel channel) {
        if (userChannel == null) return null;
        UserChannel copy = new UserChannel(userChannel.id);
        copy.userTitle = userChannel.userTitle;
        copy.timeShift = userChannel.timeShift;
        copy.channel = channel;
        return copy;
    }

    /**
     * Whether one step in direction (-1 or 1) keeps the shift within -limit..limit.
     */
    public boolean isTimeShiftInZone(int limit, int direction) {
        int newShift = timeShift + direction;
        return newShift <= limit && newShift >= -limit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((UserChannel) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

/*
 * One channel's programs as a single row of the TV program list, typed TYPE_CHANNEL, one span wide
 * and sized by its program count. Equality and the hash code use only id, so two schedules with
 * the same id compare equal whatever their programs are.
 */
package com.galvadex.telefm.pojo.tvprogram;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс для хранения данных, полученных с сервера на запрос списка каналов.
 */
public class ChannelSchedule extends TVProgramDataItem {

    public Channel channel;
    public long date;
    public int timeShift;

    @SerializedName("id")
    public Integer id;
    /**
     * Все программы на канале.
     */
    @SerializedName("programs")
    public List<Program> programs;

    @Override
    public int getTVProgramItemType() {
        return TYPE_CHANNEL;
    }

    @Override
    public int getTVProgramItemSpan(int layoutSpan) {
        return 1;
    }

    @Override
    public int getTVProgramItemSize() {
        // A null program list counts as zero items.
        return programs != null ? programs.size() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelSchedule that = (ChannelSchedule) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Carries over id, channel through Channel.getCopy and timeShift, with an empty program list;
     * date is not copied and stays 0.
     */
    public ChannelSchedule createCopyWithoutPrograms() {
        ChannelSchedule copy = new ChannelSchedule();
        copy.id = this.id;
        copy.channel = Channel.getCopy(this.channel);
        copy.timeShift = this.timeShift;
        copy.programs = new ArrayList<>();
        return copy;
    }
}

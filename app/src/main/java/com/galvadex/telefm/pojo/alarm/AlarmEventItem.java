/*
 * Pairs an event id with a time shift, read from JSON keys id and time_shift. Equality and hash
 * use only idEvent, so two items for one event with different shifts are equal and a hash set
 * keeps just one.
 */
package com.galvadex.telefm.pojo.alarm;

import com.google.gson.annotations.SerializedName;

public class AlarmEventItem {

    @SerializedName("id")
    public long idEvent;

    @SerializedName("time_shift")
    public long time;

    public AlarmEventItem(long idEvent, long time) {
        this.idEvent = idEvent;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlarmEventItem seItem = (AlarmEventItem) o;

        return idEvent == seItem.idEvent;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, as Long.hashCode
        // does.
        return (int) (idEvent ^ (idEvent >>> 32));
    }
}

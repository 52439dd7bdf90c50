/*
 * Holds one alarm entry from JSON: id, a shift read from "shifts", and start and finish times.
 */
package com.galvadex.telefm.pojo.alarm;

import com.google.gson.annotations.SerializedName;

public class ProgramInfoForAlarm {

    public long id;
    @SerializedName("shifts")
    public long shift;
    @SerializedName("time_start")
    public long startsAt;
    @SerializedName("time_finish")
    public long finishesAt;

}

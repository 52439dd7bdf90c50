/*
 * Gson target for alarm JSON: a method name and a programs array that create converts.
 */
package com.galvadex.telefm.pojo.alarm;

import java.util.List;

public class ProgramsForAlarmRaw {

    public String method;
    public List<ProgramInfoForAlarm> programs;

}

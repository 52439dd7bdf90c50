/*
 * Start and finish times default to 22:00 and 10:00, with active false.
 */
package com.galvadex.telefm.pojo.themeschedule;

public class ThemeSchedule {
    public boolean active = false;
    public int startHours = 22;
    public int startMinutes = 0;
    public int finishHours = 10;
    public int finishMinutes = 0;
}

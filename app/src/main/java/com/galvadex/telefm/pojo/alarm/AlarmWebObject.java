/*
 * Holds one alarm change: a method name, event id, title, time shift and start time, set through
 * chained setters that each return this. It can overlay its id, title and start onto a Program,
 * wrap a copy of itself in a one-entry ProgramsForAlarm, or be built from a ProgramInfoForAlarm.
 */
package com.galvadex.telefm.pojo.alarm;

import com.galvadex.telefm.pojo.Program;

import java.util.ArrayList;

public class AlarmWebObject {

    public String method;
    public int eventId;
    public String title;
    public int timeShift;
    public long timeStart;

    public AlarmWebObject setMethod(String method) {
        this.method = method;
        return this;
    }

    public AlarmWebObject setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public AlarmWebObject setTimeShift(int timeShift) {
        this.timeShift = timeShift;
        return this;
    }

    public AlarmWebObject setTimeStart(long timeStart) {
        this.timeStart = timeStart;
        return this;
    }

    public AlarmWebObject setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Changes and returns the given Program itself rather than a copy. timeStart goes straight
     * into the raw startsAt field, so it must be in that unscaled form.
     */
    public Program getProgramWithAlarmChanges(Program oldProgram) {
        oldProgram.id = eventId;
        oldProgram.name = title;
        oldProgram.startsAt = timeStart;

        return oldProgram;
    }

    public ProgramsForAlarm toProgramsForAlarm() {
        ProgramsForAlarm pfa = new ProgramsForAlarm();
        pfa.method = method;
        pfa.objects = new ArrayList<>();

        // Adds a copy, so later setter calls on this object do not change the list entry.
        pfa.objects.add(getCopy());

        return pfa;
    }

    /**
     * Copies all five fields; strings are shared, not duplicated.
     */
    public AlarmWebObject getCopy() {
        AlarmWebObject copy = new AlarmWebObject();
        copy.setMethod(method).setEventId(eventId).setTimeShift(timeShift)
                .setTimeStart(timeStart).setTitle(title);

        return copy;
    }


    public static AlarmWebObject getInstanceFrom(ProgramInfoForAlarm pfa) {
        AlarmWebObject alarmWebObjectInstance = new AlarmWebObject();

        // The long id and shift are narrowed to int; values beyond int range wrap, so 2147483648
        // becomes -2147483648. method and title are left null for the caller to set.
        alarmWebObjectInstance.setEventId((int) pfa.id)
                .setTimeShift((int) pfa.shift)
                .setTimeStart(pfa.startsAt);

        return alarmWebObjectInstance;
    }

}

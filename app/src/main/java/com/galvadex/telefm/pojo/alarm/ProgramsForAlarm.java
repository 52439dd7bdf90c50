/*
 * Holds an alarm method name and a list of AlarmWebObject entries. create parses JSON into
 * ProgramsForAlarmRaw with Gson and turns each ProgramInfoForAlarm into an AlarmWebObject that
 * carries the shared method. The other methods read or update that list. They treat a null or
 * empty list as nothing to do and return 0, null or false where a value is needed.
 */
package com.galvadex.telefm.pojo.alarm;

import com.galvadex.telefm.pojo.Program;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ProgramsForAlarm {

    public String method;

    public List<AlarmWebObject> objects;

    /**
     * Never returns null: JSON that fails to parse, a null parse result or a missing programs
     * array gives an object with an empty list, and the first two also leave method null.
     */
    public static ProgramsForAlarm create(String json) {
        ProgramsForAlarmRaw rawPfa = new ProgramsForAlarmRaw();

        try {
            Gson gson = new Gson();
            rawPfa = gson.fromJson(json, ProgramsForAlarmRaw.class);
        } catch (Exception ex) {
            // malformed JSON leaves an empty result
        }
        if (rawPfa == null) {
            rawPfa = new ProgramsForAlarmRaw();
        }

        ProgramsForAlarm pfa = new ProgramsForAlarm();
        pfa.method = rawPfa.method;
        pfa.objects = new ArrayList<>();

        if (rawPfa.programs != null) {
            for (ProgramInfoForAlarm o : rawPfa.programs) {
                // Each entry takes the top-level method because ProgramInfoForAlarm has none of
                // its own; titles stay null until setOneNameForAll is called.
                pfa.objects.add(AlarmWebObject.getInstanceFrom(o).setMethod(rawPfa.method));
            }
        }

        return pfa;
    }

    /**
     * The result starts from 0, so starts of 100 and 250 give 250, but entries that are all
     * negative give 0.
     */
    public long getMaxTimeStart() {
        if (objects == null || objects.size() == 0) return 0;
        long max = 0;
        for (AlarmWebObject o : objects) {
            if (o.timeStart > max) max = o.timeStart;
        }
        return max;
    }

    /**
     * Reads only the first entry's shift; later entries may differ unless setTimeShift has given
     * them all the same value.
     */
    public int getFirstTimeShift() {
        int shift = 0;
        if (objects == null || objects.size() == 0) return shift;
        shift = objects.get(0).timeShift;
        return shift;
    }

    public AlarmWebObject getFirstProgram() {
        if (objects == null || objects.size() == 0)
            return null;
        return objects.get(0);
    }

    public boolean hasOneElement() {
        return objects != null && objects.size() == 1;
    }

    public void setTimeShift(int newTimeShift) {
        if (objects != null) {
            for (AlarmWebObject o : objects) {
                o.timeShift = newTimeShift;
            }
        }
    }

    /**
     * Gives every non-null entry the Program's name; a null program leaves all titles unchanged.
     */
    public void setOneNameForAll(Program program) {
        if (program != null && objects != null) {
            for (AlarmWebObject o : objects) {
                if (o != null) {
                    o.setTitle(program.name);
                }
            }
        }
    }
}

/*
 * Pairs an AlarmWebObject with its Program in two public mutable fields; the no-argument
 * constructor leaves both null.
 */
package com.galvadex.telefm.ui.alarm;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;

public class AlarmLocalItem {
    public AlarmWebObject alarmWebObject;
    public Program program;

    public AlarmLocalItem() {
    }

    public AlarmLocalItem(AlarmWebObject alarmWebObject, Program program) {
        this.alarmWebObject = alarmWebObject;
        this.program = program;
    }
}

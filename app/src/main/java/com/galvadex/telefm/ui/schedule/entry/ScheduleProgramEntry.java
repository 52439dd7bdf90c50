/*
 * Basic program row entry holding the display time, the name and the Program. An optional
 * animation time marks the entry as animating. Subclasses reuse these fields and change only the
 * view type, sometimes adding fields.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.animation.ProgramItemAnimationTime;
import com.galvadex.telefm.ui.schedule.EntryTypes;

public class ScheduleProgramEntry extends ScheduleEntry {

    public ScheduleProgramEntry(String time, String name, Program program) {
        this.time       = time;
        this.name       = name;
        this.program    = program;
    }

    public String   time;
    public String   name;
    public Program  program;

    public void setProgramItemAnimationTime(ProgramItemAnimationTime animationTime) {
        this.animationTime = animationTime;
    }

    public ProgramItemAnimationTime    animationTime;

    /**
     * The entry counts as animating exactly while an animation time is set; passing null to the
     * setter ends it.
     */
    public boolean                     isAnimating() {
        return animationTime != null;
    }

    @Override
    public int getViewType() {
        return EntryTypes.PROGRAM_ENTRY;
    }
}

/*
 * Callback that hands a selected ProgramsForAlarm to its implementer.
 */
package com.galvadex.telefm.ui.alarm;

import com.galvadex.telefm.pojo.alarm.ProgramsForAlarm;

public interface TimeSelectedManyCallback {
    void timeSelectedMany(ProgramsForAlarm selectedAlarm);
}

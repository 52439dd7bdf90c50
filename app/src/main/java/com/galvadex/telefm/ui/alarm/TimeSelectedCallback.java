package com.galvadex.telefm.ui.alarm;

import com.galvadex.telefm.pojo.alarm.AlarmWebObject;

/**
 * Fragments which may set alarm time should implement this interface.
 */
public interface TimeSelectedCallback {
    void timeSelected(AlarmWebObject selectedAlarm);
}

/*
 * Declares alarm operations: fetching alarm ids, fetching a user's alarm list through a callback
 * for a session, and adding or deleting an alarm.
 */
package com.galvadex.telefm.al;

import com.galvadex.telefm.api.ResponceCallback;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

public interface AlarmsAPI {

    public  void getAlarmsIds();

    public void getUserAlarmList(int session, ResponceCallback responceCallback);

    public void addAlarm(PostableStructure structure, int session);

    public void deleteAlarm(PostableStructure structure, int session);
}

/*
 * Keeps scheduled alarms in a map keyed by event id and persists the whole map as JSON in a
 * private SharedPreferences file. The constructor loads the map and drops entries that
 * AlarmBroadcastReceiver.isValidTime rejects. Each add, and each delete of a present id, rewrites
 * the stored JSON synchronously while holding the shared lock.
 */
package com.galvadex.telefm.ui.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.alarm.ProgramsForAlarm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlarmStorage {

    private static final String DEFAULT_VALUE = "";

    private static final String ALARM_STORAGE_KEY = "alarm_storage_key";

    private SharedPreferences sharedPreferences;

    private Object lock;

    private Map<Integer, AlarmLocalItem> alarms;

    public AlarmStorage(Context context) {
        lock = new Object();
        sharedPreferences = context.getSharedPreferences("tviz_alarm_storage", Context.MODE_PRIVATE);

        getAlarms();
    }

    public void addAlarm(AlarmLocalItem alarmLocalItem) {
        synchronized (lock) {

            // A second alarm with the same event id replaces the first.
            alarms.put(alarmLocalItem.alarmWebObject.eventId, alarmLocalItem);

            saveAlarms();

        }
    }

    public void addAlarms(ProgramsForAlarm programsForAlarm, Program program) {

        for (AlarmWebObject alarmWebObject : programsForAlarm.objects) {
            // Each item locks and saves separately, so a batch of n alarms writes the preferences
            // n times.
            addAlarm(new AlarmLocalItem(alarmWebObject, program));
        }

    }

    public void delAlarm(int id) {
        synchronized (lock) {

            if (alarms.containsKey(id)) {
                alarms.remove(id);

                saveAlarms();
            }

        }
    }

    public void delAlarms(ProgramsForAlarm programsForAlarm) {

        for (AlarmWebObject alarmWebObject : programsForAlarm.objects) {
            delAlarm(alarmWebObject.eventId);
        }

    }

    private void getAlarms() {
        synchronized (lock) {

            String json = sharedPreferences.getString(ALARM_STORAGE_KEY, DEFAULT_VALUE);

            Type sType = new TypeToken<HashMap<Integer, AlarmLocalItem>>() {}.getType();
            alarms = new Gson().fromJson(json, sType);

            // When the stored JSON yields null, the code starts from an empty map so later puts
            // and removes work.
            if (alarms == null) {
                alarms = new HashMap<>();
            }

            // Drop alarms whose time is no longer valid
            for (Iterator<Map.Entry<Integer, AlarmLocalItem>> it = alarms.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, AlarmLocalItem> entry = it.next();

                if (!AlarmBroadcastReceiver.isValidTime(entry.getValue().alarmWebObject)) {
                    // Pruned entries stay in the stored JSON until the next add or delete saves
                    // the map.
                    it.remove();
                }
            }

        }
    }

    private void saveAlarms() {
        sharedPreferences.edit().putString(ALARM_STORAGE_KEY, new Gson().toJson(alarms)).commit();
    }

    /**
     * Returns the live map, not a copy, and does not take the lock.
     */
    public Map<Integer, AlarmLocalItem> getAllAlarms() {
        return alarms;
    }
}

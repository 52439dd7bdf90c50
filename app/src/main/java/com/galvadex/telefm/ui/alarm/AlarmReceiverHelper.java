/*
 * Relays local broadcasts with action tviz_alarm_receiver to the AlarmManager singleton, turning
 * each intent into a program plus its alarm details. register and unregister must be called on the
 * same helper, because both use its single receiver instance.
 */
package com.galvadex.telefm.ui.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.google.gson.Gson;

public class AlarmReceiverHelper {

    private AppCompatActivity activity;

    public AlarmReceiverHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void register() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateListReceiver, new IntentFilter("tviz_alarm_receiver"));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateListReceiver);
    }

    private BroadcastReceiver updateListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The program comes from a parcelable extra and the alarm details from a JSON string
            // extra, both keyed by AlarmBroadcastReceiver constants. addProgram then copies the
            // alarm's title, id and start time onto the program.
            ParcelableProgram parcelableProgram = intent.getExtras()
                    .getParcelable(AlarmBroadcastReceiver.TVIZ_ALARM_EVENT_PROGRAM);
            AlarmWebObject alarmWebObject = new Gson().fromJson(
                    intent.getExtras().getString(AlarmBroadcastReceiver.TVIZ_ALARM_EVENT_OBJECT),
                    AlarmWebObject.class);

            AlarmManager.instance().addProgram(parcelableProgram, alarmWebObject);

        }
    };


}

/*
 * Listens for local broadcasts with the action tviz_preview_receiver and forwards the preview
 * notification carried in each one to the AlarmManager singleton. Callers pair register() and
 * unregister(); both use the same receiver field, so unregister removes exactly the receiver
 * register added.
 */
package com.galvadex.telefm.ui.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.pojo.parcelable.ParcelablePreviewNotification;
import com.galvadex.telefm.ui.alarm.AlarmManager;

public class PreviewNotificationReceiverHelper {
    private AppCompatActivity activity;

    public PreviewNotificationReceiverHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void register(){
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateListReceiver, new IntentFilter("tviz_preview_receiver"));
    }

    public void unregister(){
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateListReceiver);
    }

    private BroadcastReceiver updateListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read under the key tviz_preview_event and cast without a type check, so
            // a sender must put a ParcelablePreviewNotification there.
            ParcelablePreviewNotification parcelablePreviewNotification =
                    (ParcelablePreviewNotification) intent.getExtras().getParcelable("tviz_preview_event");
            AlarmManager.instance().addPreview(parcelablePreviewNotification);
        }
    };
}

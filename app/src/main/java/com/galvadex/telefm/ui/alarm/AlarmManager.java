/*
 * Queues alarm popups and shows them one at a time as a NotificationDialog on the most recently
 * bound activity. addProgram and addPreview push into one PublishSubject. bindAlarmService stores
 * the activity and, when no live subscription exists, subscribes a pipeline that releases items at
 * least four seconds apart. For each item, the pipeline dismisses the open dialog and then shows
 * it if it is a program. Previews therefore only dismiss the current dialog.
 */
package com.galvadex.telefm.ui.alarm;

import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.parcelable.ParcelablePreviewNotification;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.util.dialog.NotificationDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class AlarmManager {

    /**
     * The same tag is used to find the open dialog and to show the new one, which is how the
     * previous popup gets dismissed.
     */
    private String NOTIFICATION_TAG = "notification";

    private static AlarmManager manager;


    public static AlarmManager instance(){

        if (manager == null){
            manager = new AlarmManager();
        }

        return manager;

    }

    ActivityModelBase activity;

    private PublishSubject<Object> objects;


    /**
     * The subscription is static so the pipeline survives rebinding. The subscriber reads the
     * activity field at each emission, so a later bindAlarmService redirects popups without
     * subscribing again.
     */
    private static Subscription subscription;

    public AlarmManager(){
        objects = PublishSubject.create();
    }


    public void bindAlarmService(ActivityModelBase activity){

        this.activity = activity;

        showAlarmPopupDialog();
    }

    public void addProgram(ParcelableProgram program, AlarmWebObject object){

        // Overwrites the parcel's program with the alarm's title, event id and start time before
        // emitting, so the caller's object is changed in place.
        program.program.name = object.title;
        program.program.id = object.eventId;
        program.program.startsAt = object.timeStart;

        objects.onNext(program);

    }

    public void addPreview(ParcelablePreviewNotification preview){
        objects.onNext(preview);
    }





    private void showAlarmPopupDialog(){


        // Pacing example: objects arriving at 0 s, 1 s and 2 s pair with the start value and then
        // with timers ending at 4 s and 8 s, so they appear at 0, 4 and 8 seconds. An error
        // becomes a single null, which the check below skips. The stream then completes, and the
        // next bindAlarmService subscribes again.
        if (subscription == null || subscription.isUnsubscribed()) {

            // Paces incoming programs so that at most one popup is shown every 4 seconds
            subscription = Observable.zip(objects, objects.concatMap(ignored ->
                            Observable.timer(4, TimeUnit.SECONDS)
                    ).startWith(0L),
                    (first, second) -> first)
                    .onErrorReturn(throwable -> null)
                    .subscribe(object -> {
                        if (activity != null && object != null) {
                            ActivityModelBase current = activity;
                            current.runOnUiThread(() -> {
                                FragmentManager manager = current.getSupportFragmentManager();
                                NotificationDialog fragment = (NotificationDialog) manager.findFragmentByTag(NOTIFICATION_TAG);

                                if (fragment != null) {
                                    fragment.dismiss();
                                }

                                if (object instanceof ParcelableProgram) {
                                    ParcelableProgram program = (ParcelableProgram) object;
                                    showNotificationDialog(program);
                                }
                            });
                        }
                    });
        }
    }

    private void showNotificationDialog(ParcelableProgram program){




        Handler handler = new Handler();
        // The Handler belongs to the calling thread, the UI thread via runOnUiThread, and waits
        // 500 ms. An IllegalStateException from show schedules the same attempt again with another
        // delay.
        handler.postDelayed(() -> {

            try {
                NotificationDialog.newInstance(program).show(activity.getSupportFragmentManager(), NOTIFICATION_TAG);
            }catch (IllegalStateException e){
                showNotificationDialog(program);
            }

        }, 500);

    }

    private boolean isInit(){
        return objects != null && activity != null;
    }


}

/*
 * Turns each incoming push intent into one system notification. onCreate injects the sound
 * preference from the app component. onHandleIntent runs on the IntentService worker thread: it
 * parses the extras into PushData and, when a message is present, builds the notification, picks
 * the screen a tap opens and posts the notification under a fixed id.
 */
package com.galvadex.telefm.util.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.parcelable.ParcelablePremiere;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.util.prefs.StringPreference;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

/**
 * Receives the GCM push (action com.google.android.c2dm.intent.RECEIVE, payload in the extras,
 * read by PushData) and shows it as a notification. A premiere push with an id opens that
 * premiere's card; any other push opens MainActivity, on the favorites page when the push asks
 * for it.
 */
public class GCMIntentService extends IntentService {
    /**
     * Every push uses this one id, so a new push replaces a notification that is still shown
     * instead of adding another.
     */
    private static final int PUSH_NOTIFICATION_ID = 1;

    @Inject
    @Named("notification_sound")
    StringPreference notificationSoundPreference;

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onHandleIntent, so the sound preference is injected before any
        // intent is handled; the field is null until then.
        TvizApp.getApp().getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        PushData pushData = PushData.createData(intent.getExtras());
        Timber.d("GCMIntentService push " + pushData.getType() + " " + pushData.getPushMessage());
        // A push without a message has nothing to show.
        if (pushData.isMessageSet()) {
            showNotification(this, pushData);
        }
    }

    private void showNotification(Context context, PushData pushData) {
        // Auto-cancel removes the notification once it is tapped, and the sound comes from the
        // stored preference value through NotificationSound.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(-1114083)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(pushData.getPushMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushData.getPushMessage()))
                .setAutoCancel(true)
                .setSound(NotificationSound.get(context, notificationSoundPreference.get()));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // A premiere push needs an entity id to open a card; without one it falls back to
        // MainActivity. CardActivity's parent stack goes in first, so Back from the card leads to
        // its declared parent.
        if (pushData.getType() == PushType.Premiere && pushData.isEntityIdSet()) {
            stackBuilder.addParentStack(CardActivity.class);
            stackBuilder.addNextIntent(new Intent(context, CardActivity.class)
                    .putExtra(CardActivity.PREMIERE_KEY,
                            new ParcelablePremiere(Premiere.getPremiereWithIdOnly(pushData.getEntityId())))
                    .putExtra("from_notification_key", 1));
        } else {
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and hands it the
            // new intent instead of stacking another instance.
            stackBuilder.addNextIntent(new Intent(context, MainActivity.class)
                    .putExtra(MainActivity.FORCE_GO_TO_FAVORITES, pushData.getGoToFavorites())
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes each push overwrite the extras of the
        // previous pending intent, which matches the single notification id.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(PUSH_NOTIFICATION_ID, builder.build());
    }
}

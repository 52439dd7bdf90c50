/*
 * Rotates the widget through the user's saved channels, one every ten seconds on a single
 * background thread, showing each channel's current program, logo and badges. Each tick picks the
 * next channel and finds the program on air now. It takes that program from a one-day schedule
 * fetched for all saved channels at once and cached for up to two hours. It then loads the logo
 * synchronously and pushes the views to every widget of the provider. Broadcast receivers stop the
 * scheduler when the screen turns off, restart it when the screen turns on, and reload the channel
 * list when a settings broadcast arrives.
 */
package com.galvadex.telefm.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.model.program.ChannelShortInfo;
import com.galvadex.telefm.model.program.ChannelsWrapper;
import com.galvadex.telefm.model.program.ProgramShortInfo;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.util.date.DateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

/**
 * Service that periodically cycles through the saved channels and shows
 * the current program of each one in the app widget.
 */
public class TvizWidgetService extends Service {
    /**
     * Static, so it outlives a single service instance; startUpdater checks it to avoid creating a
     * second scheduler.
     */
    private static ScheduledExecutorService worker;
    private UpdateTask lastTask;
    private ScheduledFuture<?> scheduledFuture;
    private BroadcastReceiver screenStateReceiver;
    private BroadcastReceiver updateSettingsReceiver;
    /**
     * Index into channels of the last channel shown; -1 makes the next pick the first channel.
     */
    private int currentChannel;
    private ArrayList<Chanal> channels;
    private boolean screenOff = false;
    private AQuery aq;
    /**
     * Keyed by channel id; WeakHashMap entries can disappear once their keys are no longer
     * strongly held, so a lookup may miss and fall through to a new fetch.
     */
    private WeakHashMap<Integer, ArrayList<ProgramShortInfo>> programsCache = new WeakHashMap<>();
    /**
     * Time in milliseconds of the last non-empty fetch; it starts at 0, so the first lookup always
     * fetches.
     */
    private long lastCacheDrop;
    /**
     * Action of the broadcast that makes the service reload the saved channel list.
     */
    public static final String UPDATE_SETTINGS = "com.galvadex.telefm.widget.TvizWidgetService.UPDATE_SETTINGS";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; no binding is offered.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("TvizWidgetService", "onCreate");
        IntentFilter filterSettings = new IntentFilter(UPDATE_SETTINGS);
        updateSettingsReceiver = new ChannelSettingsReceiver();
        // Both receivers are registered here and unregistered in onDestroy.
        this.registerReceiver(updateSettingsReceiver, filterSettings);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateReceiver = new ScreenReceiver();
        this.registerReceiver(screenStateReceiver, filter);

        reloadSettings();
        super.onCreate();
    }

    private synchronized void reloadSettings() {
        // Resetting to -1 makes rotation restart from the first channel of the reloaded list.
        currentChannel = -1;
        channels = SettingsHelper.getSavedChanals(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TvizWidgetService", "onStartCommand");
        // While the screen is off, a start request builds no scheduler; ScreenReceiver starts it
        // when the screen comes back on.
        if (!screenOff) {
            startUpdater();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpdater() {
        if (worker == null || worker.isShutdown()) {
            Log.d("TvizWidgetService", "Start updater");
            worker = Executors.newSingleThreadScheduledExecutor();
            lastTask = new UpdateTask();
            // First tick runs at once, then one every 10 seconds; on this single thread ticks
            // never overlap, so a slow network call delays the next one.
            scheduledFuture = worker.scheduleAtFixedRate(lastTask, 0, 10, TimeUnit.SECONDS);
        }
    }

    private void updateWidget() {
        Log.d("TvizWidgetService", "updateWidget");

            // Runs on the worker thread, which is why the blocking network and image calls below
            // are allowed here.
            Chanal channel = getNextChannel();
            if (channel == null) {
                return;
            }

            // Null here, from a failed fetch or no airing program, leads setWidgetParams into its
            // error view.
            ProgramShortInfo program = getCurrentProgram(channel.id);

            Bitmap icon = getBitmap(channel.image_white);

            setWidgetParams(program, channel, icon);
    }

    @Nullable
    private Bitmap getBitmap(String image_white_url) {
        if (aq == null) {
            aq = new AQuery(this);
        }
        // A cache miss falls back to a blocking download; the result can still be null, which
        // makes setWidgetParams use the launcher icon.
        Bitmap bm = aq.getCachedImage(image_white_url);
        if (bm == null) {
            AjaxCallback<Bitmap> cb = new AjaxCallback<>();
            cb.url(image_white_url).type(Bitmap.class);
            aq.sync(cb);
            bm = cb.getResult();
        }
        return bm;
    }

    @Nullable
    private ProgramShortInfo getCurrentProgram(int id) {
        ArrayList<ProgramShortInfo> programs;
        long now = DateUtils.getCurrentTimeGMT();
        programs = getPrograms(id);
        if (programs != null) {
            for (ProgramShortInfo programShortInfo : programs) {
                // ts and tf are in seconds and now is in milliseconds, hence the factor 1000. For
                // example, ts=1000, tf=2800, now=1,500,000 matches because 1,000,000 <= 1,500,000
                // < 2,800,000.
                if ((programShortInfo.ts * 1000) <= now && (programShortInfo.tf * 1000) > now) {
                    return programShortInfo;
                }
            }
        }
        return null;
    }

    @Nullable
    private ArrayList<ProgramShortInfo> getPrograms(int id) {
        // 120*60*1000 = 7,200,000 ms, so cached schedules are used for two hours after the last
        // fetch.
        if (System.currentTimeMillis() - lastCacheDrop < 120 * 60 * 1000) {
            ArrayList<ProgramShortInfo> cached = programsCache.get(id);
            if (cached != null) {
                return cached;
            }
        }
        ArrayList<ProgramShortInfo> result;
        // The request window runs from now, in seconds, to 86,400 seconds (24 hours) later.
        long now = DateUtils.getCurrentTimeGMT() / 1000;
        // One request covers every saved channel, so a single fetch refills the cache for all of
        // them.
        String url = "http://content.tviz.tv/client/time/?channels=" + getChannelsIds() + "&time_start=" + now + "&time_finish=" + (now + 24 * 60 * 60) + "&mode=widget";
        AjaxCallback<String> cb = new AjaxCallback<>();
        cb.url(url).type(String.class);
        if (aq == null) {
            aq = new AQuery(this);
        }
        aq.sync(cb);
        String channelsJson = cb.getResult();
        Gson gson = new Gson();
        try {
            // A parse error, or an exception from reading a null wrapper or list, ends in the
            // catch block and yields null.
            ChannelsWrapper channelsWrapper = gson.fromJson(channelsJson, ChannelsWrapper.class);
            if (channelsWrapper.channels.size() < 1) {
                result = null;
            } else {
                for (ChannelShortInfo channelShortInfo : channelsWrapper.channels) {
                    // Every returned channel is cached, not just the one asked for.
                    programsCache.put(channelShortInfo.id, channelShortInfo.programs);
                }
                // Only a non-empty response resets the two-hour window; an empty one leaves the
                // timestamp alone.
                lastCacheDrop = System.currentTimeMillis();
                result = programsCache.get(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private String getChannelsIds() {
        String result = "";
        // Joins ids with commas, for example ids 5, 7, 9 give "5,7,9"; an empty list gives "".
        Iterator<Chanal> iterator = channels.iterator();
        while (iterator.hasNext()) {
            Chanal channel = iterator.next();
            result += channel.id;
            if (iterator.hasNext()) {
                result += ",";
            }
        }
        return result;
    }

    /**
     * Update appwidget params with program, channel and icon
     */
    private void setWidgetParams(ProgramShortInfo program, Chanal channel, Bitmap icon) {
        // Get the layout for the App Widget and attach an on-click listener
        // to the widget root
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.tviz_widget);
        // Both must be present; otherwise the else branch shows a fixed error message.
        if (program != null && channel != null) {
            remoteViews.setViewVisibility(R.id.programName, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.channelName, View.VISIBLE);
            remoteViews.setTextViewText(R.id.programName, program.title);
            remoteViews.setTextViewText(R.id.channelName, channel.name);
            if (icon != null) {
                remoteViews.setImageViewBitmap(R.id.icon, icon);
            } else {
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
            }
            // The VOD badge shows only when vod_id is set, and the second badge shows only when pl
            // is non-empty.
            remoteViews.setViewVisibility(R.id.vod_label, program.vod_id != null ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.tviz_label, !TextUtils.isEmpty(program.pl) ? View.VISIBLE : View.GONE);
            Intent intent = new Intent(getApplicationContext(), TeleFMMainActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", true);
            extras.putInt("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", program.pid);
            extras.putInt("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", channel.id);
            extras.putString("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME", program.title);
            intent.putExtras(extras);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extras are
            // replaced on each tick, so a tap opens the program shown at that moment.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_root, pendingIntent);
        } else {
            // Error view: launcher icon, message text, and channel name and badges hidden.
            Log.e("TvizWidgetSevice", "setWidgetParams: null data");
            remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
            remoteViews.setTextViewText(R.id.programName, "Извините, произошла ошибка передачи данных.");
            remoteViews.setViewVisibility(R.id.channelName, View.GONE);
            remoteViews.setViewVisibility(R.id.vod_label, View.GONE);
            remoteViews.setViewVisibility(R.id.tviz_label, View.GONE);
        }

        // Push update for this widget to the home screen
        ComponentName thisWidget = new ComponentName(this, TvizWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Updating by ComponentName applies the same views to every instance of the provider.
        manager.updateAppWidget(thisWidget, remoteViews);
    }

    /**
     * Get next channel in internal list, wrapping around to the first one, or null if no channels are saved
     */
    private synchronized Chanal getNextChannel() {
        // Synchronized with reloadSettings, because the settings receiver replaces the list on the
        // main thread while ticks read it on the worker.
        if (channels == null || channels.isEmpty()) {
            return null;
        }
        // With 3 channels and a start of -1, successive calls give indexes 0, 1, 2, 0, and so on.
        currentChannel++;
        if (currentChannel >= channels.size()) {
            currentChannel = 0;
        }
        return channels.get(currentChannel);
    }


    @Override
    public void onDestroy() {
        Log.d("TvizWidgetService", "onDestroy");
        // The null checks cover receivers that were never created.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        if (updateSettingsReceiver != null) {
            unregisterReceiver(updateSettingsReceiver);
        }
        stopUpdater();
        super.onDestroy();
    }

    private void stopUpdater() {
        Log.d("TvizWidgetService", "Stop updater");
        // cancel(true) interrupts a tick that is running, and shutdown lets startUpdater see
        // isShutdown and build a fresh worker later.
        scheduledFuture.cancel(true);
        worker.shutdown();
        lastTask = null;
    }

    class UpdateTask implements Runnable {
        @Override
        public void run() {
            // Each scheduled run performs one widget refresh.
            updateWidget();
        }
    }

    class ChannelSettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The next tick starts from the first channel of the new list.
            reloadSettings();
        }
    }

    class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off stops ticking to avoid background work; screen on resumes it at once with
            // an immediate first tick.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOff = true;
                Log.d("TvizWidgetService", "Screen off");
                stopUpdater();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOff = false;
                Log.d("TvizWidgetService", "Screen on");
                startUpdater();
            }
        }
    }
}

/*
 * Supplies the rows of a home-screen widget's list to Android's RemoteViews machinery. The
 * constructor reads the widget id and colour scheme from the launching intent. onDataSetChanged
 * then looks up that widget's state in the preferences and turns the shared static AppWidgetData
 * program or favourites list into typed entries, or broadcasts a request for fresh data when the
 * list is missing or flagged clean. getCount and getViewAt read those entries. Each row is
 * inflated from a layout that TvizAppWidgetViewLayouts picks by scheme and server delta, its image
 * is loaded synchronously, and fill-in intents carrying program extras are attached to it. Entries
 * therefore stay empty until onDataSetChanged has converted loaded data.
 */
package com.galvadex.telefm.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.galvadex.telefm.R;
import com.galvadex.telefm.appwidget.ui.WidgetListAlarmEntry;
import com.galvadex.telefm.appwidget.ui.WidgetListEntry;
import com.galvadex.telefm.appwidget.ui.WidgetListProgramBuyEntry;
import com.galvadex.telefm.appwidget.ui.WidgetListProgramEntry;
import com.galvadex.telefm.appwidget.ui.WidgetListProgramPayPlayEntry;
import com.galvadex.telefm.appwidget.ui.WidgetListProgramPlayEntry;
import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.appwidget.AppWidgetData;
import com.galvadex.telefm.util.date.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TvizAppWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private int appWidgetId;
    private AppWidgetPreferences appWidgetPreferences;
    /**
     * Rows shown by the list. Only programsToEntries, alarmsToEntries and setOfflinePlaceholder
     * rebuild it, and each clears it first, so rows from the program and alarm states never mix.
     */
    private List<WidgetListEntry> entries = new ArrayList<>();
    /**
     * Colour scheme from the intent; 0 when the extra is absent, which is WIDGET_TRANS.
     */
    private int widgetType;
    /**
     * Set in the constructor and refreshed after each successful conversion. Any non-zero value
     * makes the program rows use the "_region" layouts.
     */
    private long deltaWithServer = 0;

    /**
     * Static so that every factory instance shares one options object. It is built by the first
     * constructor that finds it null and enables disk caching for loaded logos and images.
     */
    private static DisplayImageOptions displayImageOptions = null;

    public TvizAppWidgetViewsFactory(Context context, Intent intent,
                                     AppWidgetPreferences appWidgetPreferences) {
        Timber.d("DBGWDG TvizAppWidgetViewsFactory constructor");
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        this.appWidgetPreferences = appWidgetPreferences;
        widgetType = intent.getIntExtra(TvizAppWidgetViewLayouts.WIDGET_COLOR_TYPE, 0);
        deltaWithServer = DateUtils.getServerDeltaTime();
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .build();
        }
    }

    public void onCreate() {
        Timber.d("DBGWDG TvizAppWidgetViewsFactory onCreate");
    }

    public void onDataSetChanged() {
        Timber.d("DBGWDG TvizAppWidgetViewsFactory onDataSetChanged");
        // A widget id with no preferences entry leaves the current entries untouched and sends no
        // broadcast.
        if (appWidgetPreferences.get().containsKey(appWidgetId)) {
            Timber.d("DBGWDG TvizAppWidgetViewsFactory onDataSetChanged containsKey(" + appWidgetId + ") true");
            // state 0 is the program list, anything else the alarm list
            if (appWidgetPreferences.get().get(appWidgetId).state == 0) {
                Timber.d("DBGWDG TvizAppWidgetViewsFactory onDataSetChanged == STATE_PROGRAM");
                if (AppWidgetData.appWidgetPrograms != null) {
                    // A clean list only triggers a data update request, and the existing entries
                    // stay as they were until a later call finds data that is not clean.
                    if (AppWidgetData.appWidgetPrograms.clean) {
                        AppWidgetBroadcast.send_update_data(context);
                    } else {
                        // Offline data empties the list rather than showing stale rows.
                        if (!AppWidgetData.appWidgetPrograms.offline) {
                            programsToEntries(AppWidgetData.appWidgetPrograms.getPrograms());
                        } else {
                            setOfflinePlaceholder();
                        }
                        // The delta is refreshed before the UI update broadcast, so rows built
                        // afterwards pick region or plain layouts from the latest value.
                        deltaWithServer = DateUtils.getServerDeltaTime();
                        AppWidgetBroadcast.send_need_update_ui(context);
                    }
                } else {
                    Timber.d("DBGWDG TvizAppWidgetViewsFactory AppWidgetData.appWidgetPrograms == null");
                    AppWidgetBroadcast.send_update_data(context);
                }
            } else {
                Timber.d("DBGWDG TvizAppWidgetViewsFactory onDataSetChanged == STATE_ALARM");
                if (AppWidgetData.appWidgetFavourites != null) {
                    if (AppWidgetData.appWidgetFavourites.clean) {
                        AppWidgetBroadcast.send_update_data(context);
                    } else {
                        if (!AppWidgetData.appWidgetFavourites.offline) {
                            alarmsToEntries(AppWidgetData.appWidgetFavourites.getPrograms());
                        } else {
                            // clear entries
                            setOfflinePlaceholder();
                        }
                        deltaWithServer = DateUtils.getServerDeltaTime();
                        AppWidgetBroadcast.send_need_update_ui(context);
                    }
                } else {
                    AppWidgetBroadcast.send_update_data(context);
                }

            }
        }
    }

    private void programsToEntries(List<Program> programs) {
        entries.clear();
        // Order of the checks sets priority: a program with a free broadcast becomes a play row
        // even if it also has a paid or blocked broadcast, and only a program with none of the
        // three becomes a plain row.
        for (Program program : programs) {
            if (program.hasFreeBroadcast()) {
                entries.add(new WidgetListProgramPlayEntry(program));
            } else if (program.hasPaidMiBroadcast()) {
                entries.add(new WidgetListProgramPayPlayEntry(program));
            } else if (program.hasBlockedBroadcast()) {
                entries.add(new WidgetListProgramBuyEntry(program));
            } else {
                entries.add(new WidgetListProgramEntry(program));
            }
        }
    }

    /**
     * Every favourite becomes an alarm row, whatever its broadcast status.
     */
    private void alarmsToEntries(List<Program> alarms) {
        entries.clear();
        for (Program program : alarms) {
            entries.add(new WidgetListAlarmEntry(program));
        }
    }

    // offline mode shows an empty list
    private void setOfflinePlaceholder() {
        entries.clear();
    }

    public void onDestroy() {
    }

    /**
     * Returns 0 until onDataSetChanged has filled entries, so the list shows nothing before then.
     */
    public int getCount() {
        return entries.size();
    }

    public RemoteViews getViewAt(int position) {
        if (entries == null) return null;
        // A position at or past the end, for example 3 in a list of 3, yields null instead of
        // throwing.
        if (entries.size() <= position) return null;
        RemoteViews rv = null;
        WidgetListEntry entry = entries.get(position);
        // view types: 0 program, 1 free play, 2 paid play, 3 blocked play, 4 alarm
        if (entry.getViewType() == 0) {
            // Plain program rows are filled inline, not through setupProgramRemoteViews, so they
            // never set the play button's visibility and get only the item click intent.
            WidgetListProgramEntry programEntry = (WidgetListProgramEntry) entry;
            rv = new RemoteViews(context.getPackageName(), TvizAppWidgetViewLayouts.getLayoutWidgetProgramItem(widgetType, deltaWithServer));

            rv.setTextViewText(R.id.program_text, programEntry.name);
            rv.setTextViewText(R.id.time_text, programEntry.startTime);
            rv.setTextViewText(R.id.channel_number, getFormattedStringForChannelNumber(programEntry.userChannelTitle));
            rv.setProgressBar(R.id.progress, 100, programEntry.progress, false);
            // The entry itself is passed as the LogoProvider, and the scheme decides whether its
            // black or white logo is loaded.
            rv.setImageViewBitmap(R.id.image, loadBitmap(TvizAppWidgetViewLayouts.getChannelLogo(widgetType, programEntry)));

            Intent fillInIntent = new Intent();
            Bundle extras = new Bundle();
            // Click type 1 marks a tap on the row body; the play button rows below add type 2 for
            // a tap on the play button.
            extras.putInt("com.galvadex.telefm.appwidget.CLICK_ITEM_TYPE", 1);
            extras.putLong("com.galvadex.telefm.appwidget.PROGRAM_ID", programEntry.program_id);
            extras.putString("com.galvadex.telefm.appwidget.CHANNEL_TITLE", programEntry.channelTitle);
            extras.putString("com.galvadex.telefm.appwidget.PROGRAM_TITLE", programEntry.name);
            extras.putLong("com.galvadex.telefm.appwidget.PROGRAM_START", programEntry.startsAt);
            extras.putLong("com.galvadex.telefm.appwidget.PROGRAM_FINISH", programEntry.finishesAt);
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.item_container, fillInIntent);
        } else if (entry.getViewType() == 1) {
            // Free play rows get the shared row setup, the row click intent and a play intent
            // without the paid channel extras.
            WidgetListProgramPlayEntry programPlayEntry = (WidgetListProgramPlayEntry) entry;
            rv = new RemoteViews(context.getPackageName(), TvizAppWidgetViewLayouts.getLayoutWidgetProgramVideoItem(widgetType, deltaWithServer));
            setupProgramRemoteViews(rv, programPlayEntry);
            setupProgramIntent(rv, programPlayEntry);
            setupProgramPlayIntent(rv, programPlayEntry);
        } else if (entry.getViewType() == 2) {
            WidgetListProgramPayPlayEntry programPlayEntry = (WidgetListProgramPayPlayEntry) entry;
            rv = new RemoteViews(context.getPackageName(), TvizAppWidgetViewLayouts.getLayoutWidgetProgramPaidVideoItem(widgetType, deltaWithServer));
            setupProgramRemoteViews(rv, programPlayEntry);
            setupProgramIntent(rv, programPlayEntry);
            setupProgramPayPlayIntent(rv, programPlayEntry);
        } else if (entry.getViewType() == 3) {
            // The buy entry is handed to setupProgramBuyPlayIntent, which takes a pay-play entry,
            // so it carries the same fields and differs only in the block flag it sends.
            WidgetListProgramBuyEntry programPlayEntry = (WidgetListProgramBuyEntry) entry;
            rv = new RemoteViews(context.getPackageName(), TvizAppWidgetViewLayouts.getLayoutWidgetProgramBuyVideoItem(widgetType, deltaWithServer));
            setupProgramRemoteViews(rv, programPlayEntry);
            setupProgramIntent(rv, programPlayEntry);
            setupProgramBuyPlayIntent(rv, programPlayEntry);
        } else if (entry.getViewType() == 4) {
            WidgetListAlarmEntry alarmEntry = (WidgetListAlarmEntry) entry;
            // Alarm rows pick their layout by scheme alone, and their image comes from the entry's
            // own URL, not from a channel logo.
            rv = new RemoteViews(context.getPackageName(), TvizAppWidgetViewLayouts.getLayoutWidgetAlarmItem(widgetType));
            rv.setTextViewText(R.id.name, alarmEntry.name);
            rv.setTextViewText(R.id.info, alarmEntry.info);
            rv.setImageViewBitmap(R.id.image, loadBitmap(alarmEntry.image));

            Intent fillInIntent = new Intent();
            Bundle extras = new Bundle();
            // Click type 3 marks an alarm tap, and the id travels under ALARM_ID rather than
            // PROGRAM_ID.
            extras.putInt("com.galvadex.telefm.appwidget.CLICK_ITEM_TYPE", 3);
            extras.putLong("com.galvadex.telefm.appwidget.ALARM_ID", alarmEntry.program_id);
            extras.putString("com.galvadex.telefm.appwidget.CHANNEL_TITLE", alarmEntry.channelTitle);
            extras.putString("com.galvadex.telefm.appwidget.PROGRAM_TITLE", alarmEntry.name);
            extras.putLong("com.galvadex.telefm.appwidget.PROGRAM_START", alarmEntry.startsAt);
            extras.putLong("com.galvadex.telefm.appwidget.PROGRAM_FINISH", alarmEntry.finishesAt);
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.item_container, fillInIntent);
        }

        return rv;
    }

    /**
     * Blocks until the image is fetched or read from cache, using the shared options, and returns
     * the result to be embedded directly in the RemoteViews.
     */
    private Bitmap loadBitmap(String imgUrl) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        return imageLoader.loadImageSync(imgUrl, displayImageOptions);
    }

    /**
     * Returning null lets Android show its default loading view while rows are built.
     */
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * The id is the position itself, so a row's id follows its place in the list and not its
     * program.
     */
    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Shared by free, paid and blocked rows. It fills the same text, progress and logo fields as
     * plain rows, with progress out of 100, and also shows the play button.
     */
    private void setupProgramRemoteViews(RemoteViews rv, WidgetListProgramPlayEntry programPlayEntry) {
        rv.setTextViewText(R.id.program_text, programPlayEntry.name);
        rv.setTextViewText(R.id.time_text, programPlayEntry.startTime);
        rv.setTextViewText(R.id.channel_number, getFormattedStringForChannelNumber(programPlayEntry.userChannelTitle));
        rv.setProgressBar(R.id.progress, 100, programPlayEntry.progress, false);
        rv.setImageViewBitmap(R.id.image, loadBitmap(TvizAppWidgetViewLayouts.getChannelLogo(widgetType, programPlayEntry)));
        rv.setViewVisibility(R.id.video_play, View.VISIBLE);
    }

    /**
     * Tapping the row body sends click type 1 with the program id, titles and start and finish
     * times, the same extras as a plain program row.
     */
    private void setupProgramIntent(RemoteViews rv, WidgetListProgramPlayEntry programPlayEntry) {
        Intent fillInProgramIntent = new Intent();
        Bundle extrasProgram = new Bundle();
        extrasProgram.putInt("com.galvadex.telefm.appwidget.CLICK_ITEM_TYPE", 1);
        extrasProgram.putLong("com.galvadex.telefm.appwidget.PROGRAM_ID", programPlayEntry.program_id);
        extrasProgram.putString("com.galvadex.telefm.appwidget.CHANNEL_TITLE", programPlayEntry.channelTitle);
        extrasProgram.putString("com.galvadex.telefm.appwidget.PROGRAM_TITLE", programPlayEntry.name);
        extrasProgram.putLong("com.galvadex.telefm.appwidget.PROGRAM_START", programPlayEntry.startsAt);
        extrasProgram.putLong("com.galvadex.telefm.appwidget.PROGRAM_FINISH", programPlayEntry.finishesAt);
        fillInProgramIntent.putExtras(extrasProgram);
        rv.setOnClickFillInIntent(R.id.item_container, fillInProgramIntent);
    }

    /**
     * The play button gets its own fill-in intent, so a tap on it sends play extras instead of the
     * row's type 1 extras.
     */
    private void setupProgramPlayIntent(RemoteViews rv, WidgetListProgramPlayEntry programPlayEntry) {
        Intent fillInPlayIntent = new Intent();
        Bundle extrasPlay = new Bundle();
        fillInExtrasPlay(extrasPlay, programPlayEntry);
        fillInPlayIntent.putExtras(extrasPlay);
        rv.setOnClickFillInIntent(R.id.video_play, fillInPlayIntent);
    }

    /**
     * Click type 2 carries everything needed to start playback: both broadcast URLs, the channel
     * id, and the title and times.
     */
    private void fillInExtrasPlay(Bundle extrasPlay, WidgetListProgramPlayEntry programPlayEntry) {
        extrasPlay.putInt("com.galvadex.telefm.appwidget.CLICK_ITEM_TYPE", 2);
        extrasPlay.putLong("com.galvadex.telefm.appwidget.PROGRAM_ID", programPlayEntry.program_id);
        extrasPlay.putString("com.galvadex.telefm.appwidget.CHANNEL_TITLE", programPlayEntry.channelTitle);
        extrasPlay.putString("com.galvadex.telefm.appwidget.BROADCAST_URL", programPlayEntry.broadcast);
        extrasPlay.putString("com.galvadex.telefm.appwidget.BROADCAST_URL_HTML", programPlayEntry.broadcast_html);
        extrasPlay.putInt("com.galvadex.telefm.appwidget.BROADCAST_CHANNEL_ID", programPlayEntry.channelId);
        extrasPlay.putString("com.galvadex.telefm.appwidget.PROGRAM_TITLE", programPlayEntry.name);
        extrasPlay.putLong("com.galvadex.telefm.appwidget.PROGRAM_START", programPlayEntry.startsAt);
        extrasPlay.putLong("com.galvadex.telefm.appwidget.PROGRAM_FINISH", programPlayEntry.finishesAt);
    }

    private void setupProgramPayPlayIntent(RemoteViews rv, WidgetListProgramPayPlayEntry programPlayEntry) {
        Intent fillInPlayIntent = new Intent();
        Bundle extrasPlay = new Bundle();
        fillInExtrasPayPlay(extrasPlay, programPlayEntry);
        fillInPlayIntent.putExtras(extrasPlay);
        rv.setOnClickFillInIntent(R.id.video_play, fillInPlayIntent);
    }

    /**
     * Builds on the free-play extras and adds the channel MI id with BLOCK_FLAG false, so the
     * receiver still sees click type 2.
     */
    private void fillInExtrasPayPlay(Bundle extrasPlay, WidgetListProgramPayPlayEntry programPlayEntry) {
        fillInExtrasPlay(extrasPlay, programPlayEntry);
        extrasPlay.putLong("com.galvadex.telefm.appwidget.CHANNEL_MI_ID", programPlayEntry.miChannelId);
        extrasPlay.putBoolean("com.galvadex.telefm.appwidget.BLOCK_FLAG", false);
    }

    private void setupProgramBuyPlayIntent(RemoteViews rv, WidgetListProgramPayPlayEntry programPlayEntry) {
        Intent fillInPlayIntent = new Intent();
        Bundle extrasPlay = new Bundle();
        fillInExtrasBuyPlay(extrasPlay, programPlayEntry);
        fillInPlayIntent.putExtras(extrasPlay);
        rv.setOnClickFillInIntent(R.id.video_play, fillInPlayIntent);
    }

    /**
     * Same extras as the paid case, but BLOCK_FLAG is true; this is the only difference between
     * paid and blocked play taps.
     */
    private void fillInExtrasBuyPlay(Bundle extrasPlay, WidgetListProgramPayPlayEntry programPlayEntry) {
        fillInExtrasPlay(extrasPlay, programPlayEntry);
        extrasPlay.putLong("com.galvadex.telefm.appwidget.CHANNEL_MI_ID", programPlayEntry.miChannelId);
        extrasPlay.putBoolean("com.galvadex.telefm.appwidget.BLOCK_FLAG", true);
    }


    /**
     * Wraps the user channel title in parentheses, so "12" becomes "(12)", while null or empty
     * gives "" so no empty brackets show.
     */
    private String getFormattedStringForChannelNumber(String userChannelTitle) {
        return TextUtils.isEmpty(userChannelTitle) ? "" : "(" + userChannelTitle + ")";
    }

}

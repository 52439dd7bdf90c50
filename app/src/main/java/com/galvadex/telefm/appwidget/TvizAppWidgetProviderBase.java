/*
 * Drives a home-screen app widget with two tabs, a program list and an alarm list, and routes its
 * button, list-item and placeholder clicks. onUpdate and the periodic alarm build a RemoteViews
 * layout per widget id, record a default tab in AppWidgetPreferences and start a populate service
 * for the tab each widget shows. Tab switches and refresh requests arrive as broadcasts in
 * onReceive, which queues layout rebuilds or list notifications on one static worker thread, keyed
 * by interned tokens so a newer request replaces a waiting one. Placeholder visibility is read
 * from the shared flags in AppWidgetData.appWidgetPrograms and AppWidgetData.appWidgetFavourites,
 * so those flags must be set before a rebuild runs. Subclasses supply the widget type and their
 * own provider class, which becomes the target of every broadcast built here.
 */
package com.galvadex.telefm.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.galvadex.telefm.R;
import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.appwidget.util.AppWidgetState;
import com.galvadex.telefm.database.download.DownloadTask;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.appwidget.AppWidgetData;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.pojo.program.ProgramBuilder;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.ui.start_screens.BootstrapActivity;
import com.galvadex.telefm.util.net.NetUtils;

import timber.log.Timber;

/**
 * Subclasses pass their own class to the constructor, so each concrete provider addresses click
 * and alarm broadcasts to itself while sharing this logic.
 */
public class TvizAppWidgetProviderBase extends AppWidgetProvider {
    /**
     * Extra keys read from list-item click intents; the item's fill-in intent supplies them,
     * merged into the template built in buildLayout.
     */
    public static final String CLICK_ITEM_TYPE = "com.galvadex.telefm.appwidget.CLICK_ITEM_TYPE";
    public static final String PROGRAM_ID = "com.galvadex.telefm.appwidget.PROGRAM_ID";
    public static final String ALARM_ID = "com.galvadex.telefm.appwidget.ALARM_ID";

    public static final String PROGRAM_TITLE = "com.galvadex.telefm.appwidget.PROGRAM_TITLE";
    public static final String CHANNEL_TITLE = "com.galvadex.telefm.appwidget.CHANNEL_TITLE";

    public static final String PROGRAM_START = "com.galvadex.telefm.appwidget.PROGRAM_START";
    public static final String PROGRAM_FINISH = "com.galvadex.telefm.appwidget.PROGRAM_FINISH";

    /**
     * Stream data for the play click, copied into the CardActivity intent by
     * callCardActivityWithForcePlay.
     */
    public static final String BROADCAST_URL = "com.galvadex.telefm.appwidget.BROADCAST_URL";
    public static final String BROADCAST_URL_HTML = "com.galvadex.telefm.appwidget.BROADCAST_URL_HTML";
    public static final String BROADCAST_CHANNEL_ID = "com.galvadex.telefm.appwidget.BROADCAST_CHANNEL_ID";
    /**
     * When CHANNEL_MI_ID is present, this flag picks start type 2 when true or missing, and 1 when
     * false.
     */
    public static final String BLOCK_FLAG = "com.galvadex.telefm.appwidget.BLOCK_FLAG";
    public static final String CHANNEL_MI_ID = "com.galvadex.telefm.appwidget.CHANNEL_MI_ID";

    /**
     * Values of the CLICK_ITEM_TYPE extra; CLICK_UNKNOWN is the default when the extra is missing,
     * and onReceive ignores it.
     */
    public static final int CLICK_UNKNOWN = 0;
    public static final int CLICK_PROGRAM = 1;
    public static final int CLICK_PROGRAM_PLAY = 2;
    public static final int CLICK_ALARM = 3;

    /**
     * One worker thread and handler shared by every provider instance and subclass in the process,
     * created by the first constructor that finds them null.
     */
    private static Handler workerHandler = null;
    private static HandlerThread workerThread = null;

    /** The same object for the same provider and kind (an interned string), as the handler compares tokens by identity. */
    private Object workerToken(String kind) {
        // Example: kind "tab7" on a provider class gives the class name, "#" and "tab7", so tab
        // switches of widget 7 on two provider classes get different tokens and never cancel each
        // other.
        return (providerClass.getName() + "#" + kind).intern();
    }

    /**
     * Actions of broadcasts addressed to the provider class: tab buttons, list-item clicks, the
     * two placeholder clicks, and DATA_FETCHED, which refreshes every list of this provider.
     */
    public static final String
            SELECT_PROGRAM_TAB = "com.galvadex.telefm.appwidget.SELECT_PROGRAM_TAB",
            SELECT_ALARMS_TAB = "com.galvadex.telefm.appwidget.SELECT_ALARMS_TAB",
            DATA_FETCHED = "com.galvadex.telefm.appwidget.DATA_FETCHED",
            CLICK_LIST_ITEM = "com.galvadex.telefm.appwidget.CLICK_LIST_ITEM",
            CLICK_PLACEHOLDER = "com.galvadex.telefm.appwidget.CLICK_PLACEHOLDER",
            CLICK_UPDATE_OLD_SCHEDULE_PLACEHOLDER = "com.galvadex.telefm.appwidget.CLICK_UPDATE_OLD_SCHEDULE_PLACEHOLDER";

    /**
     * Refresh actions handled in onReceive: rebuild every layout, restart the populate services,
     * or make sure the periodic update alarm is scheduled.
     */
    public static final String NEED_TO_UPDATE_UI = "com.galvadex.telefm.appwidget.NEED_TO_UPDATE_UI";
    public static final String NEED_TO_UPDATE_DATA = "com.galvadex.telefm.appwidget.NEED_TO_UPDATE_DATA";
    public static final String NEED_TO_UPDATE_ALARM_MANAGER = "com.galvadex.telefm.appwidget.NEED_TO_UPDATE_ALARM_MANAGER";

    /**
     * Repeat interval of the update alarm in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static final int WIDGET_UPDATE_TIMEOUT = 60 * 1000;

    /**
     * Passed to TvizAppWidgetViewLayouts to choose the layout, tab backgrounds and tab text
     * colors, and sent to the list service as the color-type extra.
     */
    private int appWidgetType;
    /**
     * Created on first use by getAppWidgetPreferences; code here reaches it only through that
     * method so it is never null.
     */
    AppWidgetPreferences appWidgetPreferences;
    /**
     * Target component for every broadcast this class builds and the component whose widget ids
     * are looked up.
     */
    private Class providerClass;

    public TvizAppWidgetProviderBase(int appWidgetType, Class providerClass) {
        // Each constructor call checks the static fields, so only the first provider instance
        // starts the thread; later instances reuse its handler.
        if (workerThread == null || workerHandler == null) {
            workerThread = new HandlerThread("TvizAppWidgetProvider-worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        this.appWidgetType = appWidgetType;
        this.providerClass = providerClass;
    }

    /**
     * Wraps the private shared preferences file that stores each widget's AppWidgetState, keyed by
     * widget id.
     */
    private AppWidgetPreferences getAppWidgetPreferences(Context context) {
        if (appWidgetPreferences == null) {
            appWidgetPreferences = new AppWidgetPreferences(context.getSharedPreferences("APP_WIDGET_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE));
        }
        return appWidgetPreferences;
    }

    /**
     * Rebuilds every given widget, starts data loading for the tab it shows, runs the base
     * handler, and ensures the one-minute alarm exists; the alarm's own broadcast comes back here
     * through super.onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Timber.d("DBGWDG TvizAppWidgetProviderBase onUpdate");
        // Building the layout first also stores the default state 0 for a widget seen for the
        // first time, before the populate step reads it.
        updateLayout(context, appWidgetManager, appWidgetIds);
        startPopulateAllService(context, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Called on every update, including the alarm's; the FLAG_NO_CREATE probe in
        // setupAlarmManager keeps this from rescheduling a running alarm.
        setupAlarmManager(context);
    }

    /**
     * Replaces the whole RemoteViews of each widget; an empty id array does nothing.
     */
    private void updateLayout(final Context context,
                              final AppWidgetManager manager,
                              final int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Timber.d("DBGWDG TvizAppWidgetProviderBase updateLayout for appWidgetId " + appWidgetId);
            final RemoteViews layout = buildLayout(context, appWidgetId, getAppWidgetPreferences(context));
            manager.updateAppWidget(appWidgetId, layout);
        }
    }

    /**
     * Starts one service per widget id: the programs service for state 0 and the alarms service
     * for any other state value.
     */
    private void startPopulateAllService(Context context, final int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AppWidgetPreferences appWidgetPreferences = getAppWidgetPreferences(context);
            // state 0 is the programs tab, state 1 is the alarms tab
            if (appWidgetPreferences.get().isEmpty() || !appWidgetPreferences.get().containsKey(appWidgetId)) {
                appWidgetPreferences.set(appWidgetId, new AppWidgetState(appWidgetId, 0));
            }
            // Never null here, because a missing entry was written just above.
            AppWidgetState currentState = appWidgetPreferences.get().get(appWidgetId);
            if (currentState.state == 0) {
                startPopulateProgramsService(context, appWidgetId);
            } else {
                startPopulateAlarmsService(context, appWidgetId);
            }
        }
    }

    /**
     * Only the widget id is sent; the service works out what to load on its own.
     */
    private void startPopulateAlarmsService(Context context, int appWidgetId) {
        Intent serviceIntent = new Intent(context, TvizAppPopulateAlarmsWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        context.startService(serviceIntent);
    }

    private void startPopulateProgramsService(Context context, int appWidgetId) {
        Intent serviceIntent = new Intent(context, TvizAppPopulateWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        context.startService(serviceIntent);
    }

    /**
     * Builds the full widget view for one id: list adapter, click intents for both tab buttons,
     * both clickable placeholders and list items, then tab styling and placeholder visibility for
     * the stored tab. Writes state 0 for an id with no stored state.
     */
    private RemoteViews buildLayout(final Context context,
                                    final int appWidgetId,
                                    AppWidgetPreferences appWidgetPreferences) {

        Timber.d("DBGWDG buildLayout() call, appWidgetId " + appWidgetId);

        // Intent that binds the list to TvizAppWidgetService, carrying the widget id and the color
        // type.
        final Intent intent = new Intent(context, TvizAppWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("com.galvadex.telefm.appwidget.WIDGET_COLOR_TYPE", appWidgetType);
        // Intent equality ignores extras, so the intent is written into its own data URI; this
        // gives each widget id and type a distinct intent, and so a distinct list factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // The layout resource depends only on appWidgetType.
        final RemoteViews rv = new RemoteViews(context.getPackageName(), TvizAppWidgetViewLayouts.getAppWidgetLayout(appWidgetType));

        rv.setRemoteAdapter(R.id.widget_list, intent);
        // The list shows widget_empty_placeholder whenever the adapter has no rows.
        rv.setEmptyView(R.id.widget_list, R.id.widget_empty_placeholder);

        // Every click intent below uses request code 0; the data URI carries action and widget id,
        // which keeps their PendingIntents apart so FLAG_UPDATE_CURRENT does not overwrite another
        // widget's or another button's.
        final Intent onSelectProgramTabIntent = new Intent(context, this.providerClass);
        onSelectProgramTabIntent.setAction(SELECT_PROGRAM_TAB);
        onSelectProgramTabIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onSelectProgramTabIntent.setData(Uri.parse(onSelectProgramTabIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent onSelectProgramTabPendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        0, // requestCode
                        onSelectProgramTabIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        rv.setOnClickPendingIntent(R.id.widget_button_program, onSelectProgramTabPendingIntent);

        final Intent onClickAlarmPlaceholderIntent = new Intent(context, this.providerClass);
        onClickAlarmPlaceholderIntent.setAction(CLICK_PLACEHOLDER);
        onClickAlarmPlaceholderIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onClickAlarmPlaceholderIntent.setData(Uri.parse(onClickAlarmPlaceholderIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent onClickAlarmPlaceholderPendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        0, // requestCode
                        onClickAlarmPlaceholderIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        // The same placeholder view is the list's empty view on both tabs; tapping it opens
        // BootstrapActivity through onReceive.
        rv.setOnClickPendingIntent(R.id.widget_empty_placeholder, onClickAlarmPlaceholderPendingIntent);

        final Intent onClickUpdateOldSchedulePlaceholderIntent = new Intent(context, this.providerClass);
        onClickUpdateOldSchedulePlaceholderIntent.setAction(CLICK_UPDATE_OLD_SCHEDULE_PLACEHOLDER);
        onClickUpdateOldSchedulePlaceholderIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onClickUpdateOldSchedulePlaceholderIntent.setData(Uri.parse(onSelectProgramTabIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent onClickUpdateOldSchedulePlaceholderPendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        0, // requestCode
                        onClickUpdateOldSchedulePlaceholderIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        // Tapping the too-old placeholder leads to updateTooOldSchedule, which flips the schedule
        // flags and starts a full download.
        rv.setOnClickPendingIntent(R.id.program_is_too_old_placeholder, onClickUpdateOldSchedulePlaceholderPendingIntent);

        final Intent onSelectAlarmsTabIntent = new Intent(context, this.providerClass);
        onSelectAlarmsTabIntent.setAction(SELECT_ALARMS_TAB);
        onSelectAlarmsTabIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onSelectAlarmsTabIntent.setData(Uri.parse(onSelectAlarmsTabIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent onSelectAlarmsTabPendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        0, // requestCode
                        onSelectAlarmsTabIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        rv.setOnClickPendingIntent(R.id.widget_button_alarms, onSelectAlarmsTabPendingIntent);

        // Template for list-row clicks; each row's fill-in intent adds CLICK_ITEM_TYPE and the
        // program or alarm extras that onReceive reads.
        final Intent onClickListItemIntent = new Intent(context, this.providerClass);
        onClickListItemIntent.setAction(CLICK_LIST_ITEM);
        onClickListItemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onClickListItemIntent.setData(Uri.parse(onClickListItemIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent onClickListItemPendingIntent = PendingIntent.getBroadcast(context, 0, onClickListItemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.widget_list, onClickListItemPendingIntent);

        // First sight of this widget id: stores state 0 and draws the programs tab; the styling
        // matches the state-0 branch below.
        if (appWidgetPreferences.get().isEmpty() || !appWidgetPreferences.get().containsKey(appWidgetId)) {
            Timber.d("DBGWDG buildLayout() page: STATE_PROGRAM (first entry)");
            appWidgetPreferences.set(appWidgetId, new AppWidgetState(appWidgetId, 0));
            rv.setInt(R.id.widget_button_program, "setBackgroundResource", TvizAppWidgetViewLayouts.getWidgetTabSelectedSelector(appWidgetType));
            rv.setInt(R.id.widget_button_alarms, "setBackgroundResource", TvizAppWidgetViewLayouts.getWidgetTabSelector(appWidgetType));
            rv.setInt(R.id.no_alarm_placeholder, "setVisibility", View.GONE);
            AppWidgetData.appWidgetPrograms.logFlags();
            // Placeholder priority on the programs tab: offline, then schedule too old, then
            // schedule updating, else none; no_alarm_placeholder stays hidden throughout.
            if (AppWidgetData.appWidgetPrograms.offline) {
                rv.setInt(R.id.no_internet_placeholder, "setVisibility", View.VISIBLE);
                rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
            } else {
                if (AppWidgetData.appWidgetPrograms.need_update_schedule) {
                    rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.VISIBLE);
                    rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                } else {
                    if (AppWidgetData.appWidgetPrograms.updating_schedule) {
                        rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                        rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.VISIBLE);
                    } else {
                        rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                        rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                    }
                }
                rv.setInt(R.id.no_internet_placeholder, "setVisibility", View.GONE);
            }
            rv.setInt(R.id.widget_button_program, "setTextColor", ContextCompat.getColor(context, TvizAppWidgetViewLayouts.getTabTextColorSelected(appWidgetType)));
            rv.setInt(R.id.widget_button_alarms, "setTextColor", ContextCompat.getColor(context, TvizAppWidgetViewLayouts.getTabTextColor(appWidgetType)));
        } else {
            // Any stored state other than 0 is drawn as the alarms tab.
            AppWidgetState currentState = appWidgetPreferences.get().get(appWidgetId);
            if (currentState.state == 0) {
                Timber.d("DBGWDG buildLayout() page: STATE_PROGRAM");
                rv.setInt(R.id.widget_button_program, "setBackgroundResource", TvizAppWidgetViewLayouts.getWidgetTabSelectedSelector(appWidgetType));
                rv.setInt(R.id.widget_button_alarms, "setBackgroundResource", TvizAppWidgetViewLayouts.getWidgetTabSelector(appWidgetType));
                rv.setInt(R.id.no_alarm_placeholder, "setVisibility", View.GONE);
                AppWidgetData.appWidgetPrograms.logFlags();
                if (AppWidgetData.appWidgetPrograms.offline) {
                    rv.setInt(R.id.no_internet_placeholder, "setVisibility", View.VISIBLE);
                    rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                    rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                } else {
                    if (AppWidgetData.appWidgetPrograms.need_update_schedule) {
                        rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.VISIBLE);
                        rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                    } else {
                        if (AppWidgetData.appWidgetPrograms.updating_schedule) {
                            rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                            rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.VISIBLE);
                        } else {
                            rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                            rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                        }
                    }
                }
                rv.setInt(R.id.widget_button_program, "setTextColor", ContextCompat.getColor(context, TvizAppWidgetViewLayouts.getTabTextColorSelected(appWidgetType)));
                rv.setInt(R.id.widget_button_alarms, "setTextColor", ContextCompat.getColor(context, TvizAppWidgetViewLayouts.getTabTextColor(appWidgetType)));
            } else {
                Timber.d("DBGWDG buildLayout() page: STATE_ALARM");
                rv.setInt(R.id.widget_button_program, "setBackgroundResource", TvizAppWidgetViewLayouts.getWidgetTabSelector(appWidgetType));
                rv.setInt(R.id.widget_button_alarms, "setBackgroundResource", TvizAppWidgetViewLayouts.getWidgetTabSelectedSelector(appWidgetType));
                // Alarms tab priority: offline shows no_internet_placeholder; while favourites
                // load every placeholder is hidden; a non-empty list hides them all; an empty
                // finished list shows no_alarm_placeholder.
                AppWidgetData.appWidgetFavourites.logFlags();
                if (AppWidgetData.appWidgetFavourites.offline) {
                    rv.setInt(R.id.no_internet_placeholder, "setVisibility", View.VISIBLE);
                    rv.setInt(R.id.no_alarm_placeholder, "setVisibility", View.GONE);
                    rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                    rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                } else {
                    if (AppWidgetData.appWidgetFavourites.loading_favorites) {
                        rv.setInt(R.id.no_internet_placeholder, "setVisibility", View.GONE);
                        rv.setInt(R.id.no_alarm_placeholder, "setVisibility", View.GONE);
                        rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                        rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                    } else {
                        if (!AppWidgetData.appWidgetFavourites.isEmpty()) {
                            rv.setInt(R.id.no_internet_placeholder, "setVisibility", View.GONE);
                            rv.setInt(R.id.no_alarm_placeholder, "setVisibility", View.GONE);
                            rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                            rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                        } else {
                            rv.setInt(R.id.no_alarm_placeholder, "setVisibility", View.VISIBLE);
                            rv.setInt(R.id.no_internet_placeholder, "setVisibility", View.GONE);
                            rv.setInt(R.id.program_is_too_old_placeholder, "setVisibility", View.GONE);
                            rv.setInt(R.id.program_is_updating_placeholder, "setVisibility", View.GONE);
                        }
                    }
                }
                // Text colors are swapped against the programs tab so the selected tab is
                // highlighted.
                rv.setInt(R.id.widget_button_program, "setTextColor", ContextCompat.getColor(context, TvizAppWidgetViewLayouts.getTabTextColor(appWidgetType)));
                rv.setInt(R.id.widget_button_alarms, "setTextColor", ContextCompat.getColor(context, TvizAppWidgetViewLayouts.getTabTextColorSelected(appWidgetType)));
            }
        }
        return rv;
    }

    /**
     * Handles this provider's custom actions first, then always passes the intent to the base
     * class, which dispatches the standard widget actions such as the alarm's update broadcast.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Timber.d("DBGWDG onReceive; action " + action);

        if (action.equals(SELECT_PROGRAM_TAB)) {
            Timber.d("DBGWDG onReceive SELECT_PROGRAM_TAB");

            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            final AppWidgetState currentState = getAppWidgetPreferences(context).get().get(appWidgetId);
            // Writes the state only when it changes; a missing entry also counts as a change.
            if (currentState == null || currentState.state != 0) {
                getAppWidgetPreferences(context).set(appWidgetId, new AppWidgetState(appWidgetId, 0));
            }
            // Tab switches are queued with a token per provider and widget id. This drops only a
            // tab switch of this widget still waiting on the worker, so only the newest rebuild runs.
            final Object tabToken = workerToken("tab" + appWidgetId);
            workerHandler.removeCallbacksAndMessages(tabToken);
            // Runs on the worker as soon as it is free; it rebuilds the layout with the new tab
            // and tells the list to reload its rows.
            workerHandler.postAtTime(() -> {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.updateAppWidget(appWidgetId, buildLayout(context, appWidgetId, getAppWidgetPreferences(context)));
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
            }, tabToken, SystemClock.uptimeMillis());

            // Sent at once on the receiving thread, even when a later tab switch replaces the
            // queued rebuild.
            GA.sendAction(Category.WIDGET, Action.SHOW_TV_WIDGET);
        } else if (action.equals(SELECT_ALARMS_TAB)) {
            Timber.d("DBGWDG onReceive SELECT_ALARMS_TAB");

            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            final AppWidgetState currentState = getAppWidgetPreferences(context).get().get(appWidgetId);
            if (currentState == null || currentState.state != 1) {
                getAppWidgetPreferences(context).set(appWidgetId, new AppWidgetState(appWidgetId, 1));
            }
            // Set before the rebuild is queued so the rebuilt alarms tab hides every placeholder
            // while favourites load.
            AppWidgetData.appWidgetFavourites.loading_favorites = true;
            final Object tabToken = workerToken("tab" + appWidgetId);
            workerHandler.removeCallbacksAndMessages(tabToken);
            // Same token as the program-tab switch, so switching tabs quickly on one widget leaves
            // only the last request waiting.
            workerHandler.postAtTime(() -> {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.updateAppWidget(appWidgetId, buildLayout(context, appWidgetId, getAppWidgetPreferences(context)));
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
                // Loading starts after the layout with the loading state has been pushed.
                startPopulateAlarmsService(context, appWidgetId);
            }, tabToken, SystemClock.uptimeMillis());

            GA.sendAction(Category.WIDGET, Action.SHOW_NOTIF_WIDGET);
        } else if (action.equals(CLICK_PLACEHOLDER)) {
            Timber.d("DBGWDG onReceive CLICK_PLACEHOLDER");
            callBootstrapActivity(context);
        } else if (action.equals(CLICK_UPDATE_OLD_SCHEDULE_PLACEHOLDER)) {
            Timber.d("DBGWDG onReceive CLICK_UPDATE_OLD_SCHEDULE_PLACEHOLDER");
            updateTooOldSchedule(context);
        } else if (action.equals(CLICK_LIST_ITEM)) {
            Timber.d("DBGWDG onReceive CLICK_LIST_ITEM");

            int item_type = intent.getIntExtra(CLICK_ITEM_TYPE, CLICK_UNKNOWN);
            if (item_type == CLICK_PROGRAM) {
                long program_id = intent.getLongExtra(PROGRAM_ID, -1);
                if (program_id != -1) {
                    if (NetUtils.isOnline(context)) {
                        // Only the id, channel title and start and finish times from the click go
                        // into the program passed to the card; the times default to 0 when
                        // missing.
                        Intent cardIntent = new Intent(context, CardActivity.class)
                                .putExtra("program_key",
                                        new ParcelableProgram(new ProgramBuilder().setProgramId(program_id)
                                                .setChannelTitle(intent.getStringExtra(CHANNEL_TITLE))
                                                .setStartsAt(intent.getLongExtra(PROGRAM_START, 0))
                                                .setFinishesAt(intent.getLongExtra(PROGRAM_FINISH, 0))
                                                .getProgram()))
                                .putExtra("appwidget_parent_activity_key", 0)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        context.startActivity(cardIntent);
                    } else {
                        callBootstrapActivity(context);
                    }

                    // Analytics are sent for program clicks whether the card or BootstrapActivity
                    // opened.
                    GA.sendAction(Category.WIDGET, Action.TAP_CARD_WIDGET, intent.getStringExtra(PROGRAM_TITLE));
                    GA.sendAction(Category.WIDGET, Action.TAP_CHAN_WIDGET, intent.getStringExtra(CHANNEL_TITLE));
                }
            } else if (item_type == CLICK_ALARM) {
                final long alarm_id = intent.getLongExtra(ALARM_ID, -1);
                if (alarm_id != -1) {
                    if (NetUtils.isOnline(context)) {
                        Intent cardIntent = new Intent(context, CardActivity.class)
                                .putExtra("program_key",
                                        new ParcelableProgram(new ProgramBuilder().setProgramId(alarm_id)
                                                .setChannelTitle(intent.getStringExtra(CHANNEL_TITLE))
                                                .setStartsAt(intent.getLongExtra(PROGRAM_START, 0))
                                                .setFinishesAt(intent.getLongExtra(PROGRAM_FINISH, 0))
                                                .getProgram()))
                                .putExtra("appwidget_parent_activity_key", 1)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(cardIntent);
                    } else {
                        callBootstrapActivity(context);
                    }
                }
            } else if (item_type == CLICK_PROGRAM_PLAY) {
                long program_id = intent.getLongExtra(PROGRAM_ID, -1);
                if (program_id != -1) {
                    if (NetUtils.isOnline(context)) {
                        callCardActivityWithForcePlay(context, intent);
                    } else {
                        callBootstrapActivity(context);
                    }

                    GA.sendAction(Category.WIDGET, Action.TAP_ONLINE_CARD_WIDGET, intent.getStringExtra(PROGRAM_TITLE));
                    GA.sendAction(Category.WIDGET, Action.TAP_ONLINE_CHAN_WIDGET, intent.getStringExtra(CHANNEL_TITLE));
                }
            }

        } else if (action.equals(DATA_FETCHED)) {
            Timber.d("DBGWDG onReceive DATA_FETCHED");

            // DATA_FETCHED requests queued before the worker runs collapse into one pass, which
            // asks every widget of this provider class to reload its list.
            final Object fetchedToken = workerToken(DATA_FETCHED);
            workerHandler.removeCallbacksAndMessages(fetchedToken);
            workerHandler.postAtTime(() -> {
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.providerClass));
                for (int id : ids) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.widget_list);
                }
            }, fetchedToken, SystemClock.uptimeMillis());
        } else if (action.equals(NEED_TO_UPDATE_UI)) {
            Timber.d("DBGWDG onReceive NEED_TO_UPDATE_UI");

            // Rebuilds the layouts of every widget of this provider but does not restart data
            // loading.
            final Object uiToken = workerToken(NEED_TO_UPDATE_UI);
            workerHandler.removeCallbacksAndMessages(uiToken);
            workerHandler.postAtTime(() -> {
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.providerClass));
                updateLayout(context, appWidgetManager, appWidgetIds);
            }, uiToken, SystemClock.uptimeMillis());
        } else if (action.equals(NEED_TO_UPDATE_DATA)) {
            Timber.d("DBGWDG onReceive NEED_TO_UPDATE_DATA");

            // Restarts the populate service for every widget id of this provider, per its stored
            // tab.
            final Object dataToken = workerToken(NEED_TO_UPDATE_DATA);
            workerHandler.removeCallbacksAndMessages(dataToken);
            workerHandler.postAtTime(() -> {
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.providerClass));
                startPopulateAllService(context, appWidgetIds);
            }, dataToken, SystemClock.uptimeMillis());
        } else if (action.equals(NEED_TO_UPDATE_ALARM_MANAGER)) {
            Timber.d("DBGWDG onReceive NEED_TO_UPDATE_ALARM_MANAGER");

            // Runs right away, not on the worker; it schedules the alarm only if none exists.
            setupAlarmManager(context);
        }
        // Custom actions are not standard widget actions, so after the branches above the base
        // class does nothing more with them.
        super.onReceive(context, intent);
    }

    /**
     * Drops the stored tab state of each removed widget, so a reused id starts on the programs
     * tab.
     */
    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            getAppWidgetPreferences(context).delete(appWidgetIds[i]);
        }
    }

    /**
     * Starts the periodic update alarm when the first widget of this provider is placed.
     */
    @Override
    public void onEnabled(final Context context) {
        Timber.d("DBGWDG onEnabled called()");
        setupAlarmManager(context);
        GA.sendAction(Category.WIDGET, Action.SHOW_TV_WIDGET);
    }

    /**
     * Stops the periodic alarm when the last widget of this provider is removed.
     */
    @Override
    public void onDisabled(Context context) {
        cancelAlarmManager(context);
    }

    /**
     * Schedules a repeating broadcast of the standard update action to this provider, carrying the
     * current widget ids, so that onUpdate runs every minute.
     */
    private void setupAlarmManager(final Context context) {
        Timber.d("DBGWDG setupAlarmManager");
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, this.providerClass));
        Intent alarm = new Intent(context, this.providerClass);
        alarm.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        alarm.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // PendingIntent matching ignores extras, so the probe finds an existing alarm even when
        // the id list has changed since it was made.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_NO_CREATE) != null);
        Timber.d("DBGWDG setupAlarmManager alarmUp " + alarmUp);
        if (!alarmUp) {
            // The ids extra is fixed when the PendingIntent is created, so later repeats carry the
            // id list from this moment.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_CANCEL_CURRENT);
            // First firing is right away, then every 60000 ms; RTC uses wall-clock time and does
            // not wake a sleeping device.
            alarmManager.setRepeating(
                    AlarmManager.RTC,
                    System.currentTimeMillis(),
                    WIDGET_UPDATE_TIMEOUT,
                    pendingIntent);
        }
    }

    /**
     * Must build an intent that matches the one in setupAlarmManager, with the same action,
     * component, data and request code, or the cancel would miss the alarm.
     */
    private void cancelAlarmManager(final Context context) {
        Timber.d("DBGWDG cancelAlarmManager");
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, this.providerClass));
        Intent alarm = new Intent(context, this.providerClass);
        alarm.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        alarm.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // FLAG_CANCEL_CURRENT cancels the existing PendingIntent, and the fresh one is cancelled
        // below. A later FLAG_NO_CREATE probe in setupAlarmManager then returns null and schedules
        // a new alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Fallback screen for offline clicks and the empty-list placeholder; NEW_TASK is needed
     * because a receiver context has no activity task.
     */
    private void callBootstrapActivity(Context context) {
        Intent phIntent = new Intent(context, BootstrapActivity.class);
        phIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(phIntent);
    }

    /**
     * Builds the same card intent as a program click, plus the stream URL, HTML URL and channel
     * id; the channel id defaults to -1 when missing.
     */
    private void callCardActivityWithForcePlay(Context context, Intent intent) {
        long program_id = intent.getLongExtra(PROGRAM_ID, -1);

        Intent cardIntent = new Intent(context, CardActivity.class)
                .putExtra("program_key",
                        new ParcelableProgram(new ProgramBuilder().setProgramId(program_id)
                                .setChannelTitle(intent.getStringExtra(CHANNEL_TITLE))
                                .setStartsAt(intent.getLongExtra(PROGRAM_START, 0))
                                .setFinishesAt(intent.getLongExtra(PROGRAM_FINISH, 0))
                                .getProgram()))
                .putExtra("appwidget_parent_activity_key", 0)
                .putExtra("appwidget_force_start_play_key", intent.getStringExtra(BROADCAST_URL))
                .putExtra("appwidget_force_start_play_html_key", intent.getStringExtra(BROADCAST_URL_HTML))
                .putExtra("appwidget_force_start_play_channelid_key", intent.getIntExtra(BROADCAST_CHANNEL_ID, -1))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // start type: 0 - none, 1 - tab, 2 - popup
        if (intent.hasExtra(CHANNEL_MI_ID)) {
            // Example: CHANNEL_MI_ID present and BLOCK_FLAG false gives start type 1; BLOCK_FLAG
            // true or missing gives 2; no CHANNEL_MI_ID gives 0 and no id extra.
            cardIntent.putExtra("appwidget_force_start_mi_id_key", intent.getLongExtra(CHANNEL_MI_ID, 0));
            if (intent.getBooleanExtra(BLOCK_FLAG, true)) {
                cardIntent.putExtra("appwidget_force_start_type_key", 2);
            } else {
                cardIntent.putExtra("appwidget_force_start_type_key", 1);
            }
        } else {
            cardIntent.putExtra("appwidget_force_start_type_key", 0);
        }
        context.startActivity(cardIntent);
    }

    /**
     * Handles a tap on the too-old placeholder by switching the programs tab from the too-old
     * state to the updating state and starting a full schedule download.
     */
    private void updateTooOldSchedule(Context context) {
        Timber.d("DBGWDG updateTooOldSchedule call()");
        // Both flags change before the broadcast, so any layout built afterwards shows the
        // updating placeholder, because buildLayout checks need_update_schedule before
        // updating_schedule.
        AppWidgetData.appWidgetPrograms.updating_schedule = true;
        AppWidgetData.appWidgetPrograms.need_update_schedule = false;
        AppWidgetBroadcast.send_need_update_ui(context);
        // The download is started last, after the refresh request for the updating state has been
        // sent.
        DownloadTask.startFullDownloadService(context);
    }
}

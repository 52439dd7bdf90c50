/*
 * Drives the home-screen widgets: each one shows the program now on air for one channel from its
 * configured list, and steps through that list on a timer or when its buttons are tapped. Start
 * requests and timer ticks are all posted to UpdateHandler, so start handling, frame changes and
 * redraws run one at a time on the main thread; the single-thread scheduled executor only posts
 * MSG_CHANGE_FRAME messages. Each widget's state lives in an AppwidgetInstanceInfo. changeFrame
 * fills its view models from TeleFMReceiver's program JSON, and updateInstance turns them into a
 * fresh RemoteViews for AppWidgetManager. When program data or an image is not ready, an async
 * request is made, and onProgramAppwidgetLoaded or onNewImageLoaded later posts MSG_UPDATE_FRAME
 * to redraw every active widget.
 */
package com.galvadex.telefm.appwidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.galvadex.telefm.BaseActivityParams;
import com.galvadex.telefm.ImageLoader;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ScheduleDetailsActivity;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMBroadcastReceiver;
import com.galvadex.telefm.TeleFMEventReceiver;
import com.galvadex.telefm.TeleFMInternetInteraction;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.TeleFMReceiver;
import com.galvadex.telefm.TeleFMSettings;
import com.galvadex.telefm.TeleFMTwitterInteraction;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the core engine for every widget.
 *
 */

public class UpdateService extends Service implements TeleFMEventReceiver
{
    /**
     * Broadcast actions for widget clicks. updateInstance puts the back and next actions on
     * broadcast PendingIntents, and each of those intents also carries EXTRA_APPWIDGET_ID.
     */
    public static final String ACTION_IMAGE_CLICK = "com.galvadex.telefm.UpdateService.ACTION_IMAGE_CLICK";
    public static final String ACTION_NEXT_CLICK  = "com.galvadex.telefm.UpdateService.ACTION_NEXT_CLICK";
    public static final String ACTION_BACK_CLICK  = "com.galvadex.telefm.UpdateService.ACTION_BACK_CLICK";
    
    /**
     * Extras read by handleServiceStart: the action code picks the switch branch,
     * EXTRA_APPWIDGET_ID names the single widget for back or next, and EXTRA_APPWIDGET_IDS lists
     * the widgets for update, add or delete. EXTRA_LAUNCHED_FROM_WIDGET is set to true on the
     * configure intent.
     */
    public static final String EXTRA_CHANNELS = "com.galvadex.telefm.UpdateService.EXTRA_CHANNELS";
    public static final String EXTRA_ACTION_CODE = "com.galvadex.telefm.UpdateService.EXTRA_ACTION_CODE";
    public static final String EXTRA_LAUNCHED_FROM_WIDGET = "com.galvadex.telefm.UpdateService.EXTRA_LAUNCHED_FROM_WIDGET";
    public static final String EXTRA_APPWIDGET_ID = "com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_ID";
    public static final String EXTRA_APPWIDGET_IDS = "com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_IDS";
    
    /**
     * Values of EXTRA_ACTION_CODE. NONE is the default when the extra is missing, and like RESTART
     * it matches no case in handleServiceStart, so such an intent only reloads widget state from
     * the database.
     */
    public static final int ACTION_CODE_NONE = 0;
    public static final int ACTION_CODE_BACK = 1;
    public static final int ACTION_CODE_NEXT = 2;
    public static final int ACTION_CODE_RESTART = 3;
    public static final int ACTION_CODE_UPDATE = 4;
    public static final int ACTION_CODE_ADD_NEW = 5;
    public static final int ACTION_CODE_DELETE_WIDGETS = 6;
    
    public static final String CHANNELS_FILENAME = "channels_list.dat";
    public static final String WIDGETS_FILENAME = "widgets_list.dat";
    
    /**
     * Milliseconds the fake arrow buttons stay visible after a frame change; used as the delay of
     * the MSG_HIDE_BUTTONS message.
     */
    private static final int BUTTONS_ON_TIME = 1500;
    
    /**
     * UpdateHandler message codes. MSG_CHANGE_FRAME carries the direction in arg1 and the widget
     * id in arg2. MSG_HIDE_BUTTONS carries the widget id in arg1 and the instance info in obj,
     * which doubles as the removeMessages token. MSG_HANDLE_SERVICE_START carries the start intent
     * in obj.
     */
    private static final int MSG_CHANGE_FRAME = 0;
    private static final int MSG_UPDATE_FRAME = 1;
    private static final int MSG_HIDE_BUTTONS = 2;
    private static final int MSG_HANDLE_SERVICE_START = 3;
    
    /**
     * Direction values placed in arg1 of MSG_CHANGE_FRAME.
     */
    private static final int ARG_NEXT = 0;
    private static final int ARG_PREVIOUS = 1;
    
    /**
     * Id passed to ImageLoader.display together with category 17; onNewImageLoaded checks for the
     * same pair. Every widget uses this one id, so any finished image redraws all widgets.
     */
    private static final int UNIQUE_ID_APPWIDGET_IMAGE_MAIN = 0;
    
    /**
     * Static, so its value outlives a service instance while the process lives; onDestroy resets
     * it so the next start initializes again.
     */
    private static boolean mServiceInitialized = false; 
    
    /**
     * handleServiceStart replaces this list from the database on each start, and the add and
     * delete branches edit it in between.
     */
    private static ArrayList<Integer> mActiveAppWidgetIds = new ArrayList<Integer>();
    /**
     * Per-widget state keyed by appwidget id. getAppwidgetInfoById creates entries on first use.
     */
    private static SparseArray<AppwidgetInstanceInfo> mAppwidgetInstances = new SparseArray<AppwidgetInstanceInfo>();

    /**
     * Created lazily by getExecutorService. Its tasks only post messages, so no widget state is
     * touched off the main thread.
     */
    private ScheduledExecutorService mExecutorService = null;
    /**
     * Pending refresh timer per widget id. scheduleNewUpdateTask cancels the old one first, so
     * there is at most one per widget.
     */
    private SparseArray<ScheduledFuture<?>> mUpdateTasks = new SparseArray<ScheduledFuture<?>>();
    /**
     * Shared calendar set by setCalendarToCurrentServerDay. changeFrame uses it as the
     * program-list day, and updateInstance reads it for the date extra of the detail intent.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the service, which is the main thread.
     */
    private UpdateHandler mHandler = new UpdateHandler();
    private WidgetsDBManager mDBWidgets = null;
    
    // State of the Internet connection
    private int mInetStatus = -1;
    /**
     * Kept so onDestroy can unregister the same entry from TeleFMBroadcastReceiver.
     */
    private TeleFMSettings.TELE_FM_ACTIVITY_LIST mActivityType = null;

    /**
     * Because onStartCommand is overridden without calling super, the platform's default
     * forwarding to onStart does not happen; this runs only where the platform calls onStart
     * directly.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        mHandler.obtainMessage(MSG_HANDLE_SERVICE_START, intent).sendToTarget();
    }
    
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        // Posting instead of handling inline queues starts behind any pending ticks. START_STICKY
        // lets the system restart a killed service with a null intent, and handleServiceStart
        // treats that as a reschedule of all widgets.
        mHandler.obtainMessage(MSG_HANDLE_SERVICE_START, intent).sendToTarget();
        
        return START_STICKY;
    }
    
    /**
     * Runs on the handler thread. It initializes once, then reloads ids, channel lists and the
     * screenshot flag from WidgetsDBManager on every start, so configuration changes made
     * elsewhere take effect. After that it acts on the intent's action code.
     */
    private void handleServiceStart(final Intent intent)
    {
        if (!mServiceInitialized)
        {
            // Initialize core classes
            initializeService();
            
            mServiceInitialized = true;
        }
            
        // Ids added by the add branch but not yet in the database drop out here at the next start.
        mActiveAppWidgetIds = mDBWidgets.getWidgetIds();
        
        for (Integer id : mActiveAppWidgetIds)
        {
            // getAppwidgetInfoById creates the entry if missing, so each listed id ends up with
            // state.
            getAppwidgetInfoById(id).channels = mDBWidgets.getChannelsList(id);
            getAppwidgetInfoById(id).screenshotsEnabled = mDBWidgets.getScreenshotsState(id);
        }
        
        // A null intent comes from a sticky restart. Each widget is rescheduled with zero initial
        // delay, so its first tick fires at once.
        if (intent == null)
        {
            for (Integer id : mActiveAppWidgetIds)
                scheduleNewUpdateTask(id, false);
            
            return;
        }
        
        // Missing extra gives ACTION_CODE_NONE, which falls through the switch with nothing more
        // to do.
        final int actionCode = intent.getIntExtra(EXTRA_ACTION_CODE, ACTION_CODE_NONE);
        
        switch (actionCode)
        {
            case ACTION_CODE_BACK:
            {
                // A missing id gives -1. The change is posted rather than called directly so it
                // takes the same path as a timer tick: buttons shown, frame moved, timer restarted
                // with its full delay.
                final int widgetId = intent.getIntExtra(EXTRA_APPWIDGET_ID, -1);
                
                mHandler.obtainMessage(MSG_CHANGE_FRAME, ARG_PREVIOUS, widgetId).sendToTarget();
                
                break;
            }
            
            case ACTION_CODE_NEXT:
            {
                final int widgetId = intent.getIntExtra(EXTRA_APPWIDGET_ID, -1);
                
                mHandler.obtainMessage(MSG_CHANGE_FRAME, ARG_NEXT, widgetId).sendToTarget();
                
                break;
            }
            
            // Update and add share this branch. Unknown ids are appended; a widget with no
            // channels gets the no-channels message pushed at once. Every listed widget then gets
            // a timer with zero delay. Its first tick calls nextFrame, which advances the index
            // before drawing (for example, index 0 of 3 channels shows index 1), and leaves a
            // channel-less widget unchanged.
            case ACTION_CODE_UPDATE:
            case ACTION_CODE_ADD_NEW:
            {
                int[] widgetIds = intent.getIntArrayExtra(EXTRA_APPWIDGET_IDS);
                
                if (widgetIds != null)
                {
                    for (int id : widgetIds)
                    {
                        if (!mActiveAppWidgetIds.contains(id))
                            mActiveAppWidgetIds.add(id);
                        
                        // channels here is the list just loaded from the database, or the empty
                        // default for an id with no stored entry.
                        if (getAppwidgetInfoById(id).channels.size() == 0)
                        {
                            /* Show "no channels" message */
                            setNoChannelsMessageVisibility(id, true);
                            getAppwidgetInfoById(id).updateInstance();
                        }
                        
                        scheduleNewUpdateTask(id, false);
                    }
                }
                
                break;
            }
            
            // For each deleted id still active: drop it from the list, stop its timer, and remove
            // its database row.
            case ACTION_CODE_DELETE_WIDGETS:
            {
                final int[] widgetIds = intent.getIntArrayExtra(EXTRA_APPWIDGET_IDS);
                int ix = -1;
                
                for (int id : widgetIds)
                {
                    // indexOf boxes the id to search by value, and remove then gets the position.
                    // Passing the int id straight to remove would treat it as a position.
                    ix = mActiveAppWidgetIds.indexOf(id);
                    
                    if (ix != -1)
                    {
                        mActiveAppWidgetIds.remove(ix);
                        
                        cancelUpdateTask(id);
                        
                        if (mDBWidgets.widgetEntryExists(id))
                            mDBWidgets.deleteWidgetEntry(id);
                        mDBWidgets.dbPrintout();
                    }
                }
                
                // Once the last widget is gone, the image loader thread and cache are shut down
                // and the service stops itself; onDestroy then unregisters and shuts down the
                // executor.
                if (mActiveAppWidgetIds.isEmpty())
                {
                    ImageLoader.stopThread();
                    ImageLoader.clearCacheAndCloseDB();
                    UpdateService.this.stopSelf();
                }
                
                break;
            }
        }
    }
    
    /**
     * Order matters: core classes first, then registration with the broadcast receiver, then the
     * database manager. handleServiceStart reads mDBWidgets right after this returns.
     */
    private void initializeService()
    {
        ((TeleFMApplication) getApplication()).initializeTeleFMCoreClasses();
        initializeReceptionParams();
        initializeWidgetsDBManager();
    }
    
    /**
     * Registers this service with TeleFMBroadcastReceiver under the APPWIDGET_PROVIDER type, with
     * the image-loaded and program-list-appwidget flags set.
     */
    private void initializeReceptionParams()
    {
        BaseActivityParams params = new BaseActivityParams();
        
        params.enableImageLoadedReceiver = true;
        params.enableProgramListAppwidgetReceiver = true;
        
        setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.APPWIDGET_PROVIDER, params);
    }
    
    private void initializeWidgetsDBManager()
    {
        mDBWidgets = WidgetsDBManager.getInstance(getApplicationContext());
    }

    /**
     * Never returns null. A new entry starts with an empty channel list, index 0, no current
     * program and the default view set.
     */
    private AppwidgetInstanceInfo getAppwidgetInfoById(int appwidgetId)
    {
        AppwidgetInstanceInfo info = mAppwidgetInstances.get(appwidgetId);
        
        if (info == null)
        {
            info = new AppwidgetInstanceInfo(appwidgetId);
            mAppwidgetInstances.put(appwidgetId, info);
        }
        
        return info;
    }
    
    /**
     * Stores the type for onDestroy, points the params at this service, and hands them to
     * TeleFMBroadcastReceiver.
     */
    protected void setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST activityType, BaseActivityParams params)
    {
        mActivityType = activityType;
        
        params.mActivity = this;
        
        TeleFMBroadcastReceiver.addActivity(mActivityType, params);
    }
    
    /**
     * getAppwidgetInfoById returns the same cached object each time, so removeMessages finds the
     * earlier hide message by that token. Rapid taps keep the buttons up until 1500 ms after the
     * last one. The show itself reaches the screen with the updateInstance of the following frame
     * change.
     */
    private void showButtonsTemporary(final int appwidgetId)
    {
        setFakeButtonsVisibility(appwidgetId, true);
        mHandler.removeMessages(MSG_HIDE_BUTTONS, getAppwidgetInfoById(appwidgetId));
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_BUTTONS, appwidgetId, 0, getAppwidgetInfoById(appwidgetId)), BUTTONS_ON_TIME);
    }
    
    /**
     * Creates the single-thread scheduler on first use.
     */
    private ScheduledExecutorService getExecutorService()
    {
        if (mExecutorService == null)
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
        
        return mExecutorService;
    }
    
    private void shutdownExecutorService()
    {
        if (mExecutorService != null)
            mExecutorService.shutdownNow();
    }
    
    /**
     * Replaces the widget's timer with a fixed-rate one whose period is the stored refresh rate in
     * seconds; the first run comes after 0 or one full period. Each tick's MSG_CHANGE_FRAME calls
     * this again with delayed true, so the period restarts after every change. With a 10 s rate
     * and a tap at 7 s, the tick due at 10 s is cancelled and the next comes at 17 s. A rate of 0
     * makes scheduleAtFixedRate throw IllegalArgumentException.
     */
    private void scheduleNewUpdateTask(final int widgetId, boolean delayed)
    {
        final int refreshRate = mDBWidgets.getRefreshRate(widgetId);
        
        cancelUpdateTask(widgetId);
        
        final ScheduledFuture<?> future = getExecutorService().scheduleAtFixedRate(new Runnable() {
            public void run()
            {
                mHandler.obtainMessage(MSG_CHANGE_FRAME, ARG_NEXT, widgetId).sendToTarget();
            }
        }, delayed ? refreshRate : 0, refreshRate, TimeUnit.SECONDS);
        
        // SparseArray.append behaves like put, and is faster when the key is larger than all
        // existing keys.
        mUpdateTasks.append(widgetId, future);
    }
    
    /**
     * cancel(false) does not interrupt a tick already running; such a tick only posts a message,
     * so one extra frame change can still arrive.
     */
    private void cancelUpdateTask(final int widgetId)
    {
        final ScheduledFuture<?> future = mUpdateTasks.get(widgetId);
        
        if (future != null)
        {
            future.cancel(false);
            mUpdateTasks.remove(widgetId);
        }
    }
    
    /**
     * Wraps around the list: index 2 of 3 channels goes to 0. Taking the modulo also pulls an
     * index left over from a longer list back into range; for example, index 4 with 3 channels
     * gives 2.
     */
    private void nextFrame(final int appwidgetId)
    {
        final AppwidgetInstanceInfo info = getAppwidgetInfoById(appwidgetId);
        
        if (info != null && info.channels != null && !info.channels.isEmpty())
        {
            setNoChannelsMessageVisibility(appwidgetId, false);
            info.currentChannelIndex = (info.currentChannelIndex + 1) % info.channels.size();
            changeFrame(appwidgetId);
        }
    }
    
    /**
     * Adds size before subtracting so the operand is never negative; Java's % would otherwise give
     * -1 for index 0. With 3 channels, 0 becomes (0+3-1)%3 = 2.
     */
    private void previousFrame(final int appwidgetId)
    {
        final AppwidgetInstanceInfo info = getAppwidgetInfoById(appwidgetId);
        
        if (info != null && info.channels != null && !info.channels.isEmpty())
        {
            setNoChannelsMessageVisibility(appwidgetId, false);
            info.currentChannelIndex = (info.currentChannelIndex + info.channels.size() - 1) % info.channels.size();
            changeFrame(appwidgetId);
        }
    }
    
    /**
     * Rebuilds one widget's view models for its current channel and pushes them. With program data
     * present, it looks for the entry spanning the current time and fills title, times, progress
     * and images. Without data, it shows the loading state and asks for the list asynchronously;
     * onProgramAppwidgetLoaded later triggers a redraw that comes back here.
     */
    @SuppressLint("NewApi")
    private void changeFrame(final int appwidgetId)
    {
        final AppwidgetInstanceInfo info = getAppwidgetInfoById(appwidgetId);
        
        if (!info.channels.isEmpty())
        {
            // Reset first so that updateInstance cancels the detail click unless a program
            // spanning now is found below.
            info.currentProgram = -1;
            setCalendarToCurrentServerDay();
            
            final int chId = info.channels.get(info.currentChannelIndex);
            
            // A null result sends control to the loading branch, which requests the data.
            final JSONObject data = TeleFMReceiver.getProgramListAppwidget(chId, mCalendar.getTimeInMillis());
            
            if (data != null)
            {
                setLoadingMessageVisibility(appwidgetId, false);
                info.loadingChannels.remove((Integer) chId);
                setNoDataMessageVisibility(appwidgetId, false);

                try
                {
                    // Set only when a program spanning now is found; otherwise the fallback block
                    // below fills the placeholders.
                    boolean imageUpdated = false;
                    boolean imageExists = false;
                    
                    try
                    {
                        // A nonzero "oim" value turns on the screenshot path below; a missing key
                        // or a parse error leaves it false.
                        if (data.has("oim"))
                            imageExists = (data.getInt("oim") != 0);
                    }
                    catch  (JSONException e)
                    {
                        e.printStackTrace(); 
                    }
                    
                    String defaultImageUrl = null;
                    
                    try
                    {
                        // The "i" value is appended to the icon base address. When it is missing
                        // the icon URL is left unchanged from the previous frame.
                        defaultImageUrl = data.getString("i");
                    }
                    catch  (JSONException e)
                    {
                        e.printStackTrace(); 
                    }
                    
                    boolean exactProgramFound = false;
                    
                    // curTime is in milliseconds and shifted by the preferences' GMT offset;
                    // program timestamps are seconds and are scaled by 1000 before comparing.
                    final long offsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
                    final long curTime = System.currentTimeMillis() + offsetGMT;
                    
                    // Programs sit under keys "0", "1", … The loop stops at the first missing key
                    // or the first match; with keys 0 to 5 and a match at 3, keys 4 and 5 are
                    // never read.
                    for (int i = 0; data.has(String.valueOf(i)) && !exactProgramFound; i++)
                    {
                        final JSONObject program = data.getJSONObject(String.valueOf(i));
                        
                        // Held in long, so the later *1000 is done in long arithmetic and does not
                        // overflow int.
                        final long progStart = program.getInt("start_ts");
                        final long progEnd = program.getInt("finish_ts");
                        
                        // Both ends are inclusive. At a second where one program ends and the next
                        // begins, the lower key wins.
                        if (progStart * 1000 <= curTime && progEnd * 1000 >= curTime)
                        {
                            exactProgramFound = true;
                            // Stored for updateInstance, which puts it in the detail intent.
                            info.currentProgram = program.getInt("ev");
                            
                            String title = program.getString("title"),
                                   subTitle = null;
                            
                            try
                            {
                                // The subtitle is optional; when non-empty it is added in
                                // parentheses, so "News" and "Evening" give "News (Evening)".
                                subTitle = program.getString("subtitle");
                            }
                            catch (JSONException e1)
                            {
                                e1.printStackTrace();
                            }
                            
                            if (subTitle != null && !subTitle.equals(""))
                                title = title + " (" + subTitle + ")";
                            
                            String imageUrl = null;
                            
                            // Screenshot mode: useBitmap makes ImageAppwidgetView draw the
                            // downloaded bitmap instead of loading a URL through ImageLoader.
                            if (imageExists && info.screenshotsEnabled)
                            {
                                ((ImageAppwidgetView)info.getViewById(R.id.channelNowExtImage)).useBitmap = true;
                                
                                PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                
                                // Downloads only while the screen is on. With the screen off, the
                                // cached bitmap is dropped, so the stub shows and the next
                                // download forces a push.
                                boolean isScreenTurnedOn = manager.isScreenOn();

                                if (isScreenTurnedOn)
                                {
                                    imageUrl = getScreenshotUrl(chId, 0);
                                    
                                    // Cancels an earlier download for this channel so only the
                                    // newest result lands.
                                    DownloadImageTask task = info.dlTaskByChannel.get(chId, null);
                                    
                                    if (task != null)
                                        task.cancel(true);
                                    
                                    // With a cached bitmap, the frame shows it now and the new
                                    // download only refreshes the cache. With none cached,
                                    // onPostExecute pushes the result as soon as it arrives,
                                    // provided the channel is still shown.
                                    final boolean forceUpdate = (info.screenshotsByChannel.get(chId) == null);
                                    
                                    task = new DownloadImageTask().setWidgetId(appwidgetId).setChannelId(chId).setForceUpdate(forceUpdate);
                                    info.dlTaskByChannel.put(chId, task);
                                    
                                    // AsyncTask runs doInBackground off the main thread and
                                    // onPostExecute back on it.
                                    task.execute(imageUrl);
                                }
                                else
                                {
                                    info.screenshotsByChannel.put(chId, null);
                                }
                                
                                ((ImageAppwidgetView)info.getViewById(R.id.channelNowExtImage)).bitmap = info.screenshotsByChannel.get(chId);
                            }
                            else
                            {
                                ((ImageAppwidgetView)info.getViewById(R.id.channelNowExtImage)).useBitmap = false;
                                
                                // Without screenshots, the image URL falls back from "image_s" to
                                // "image_u" to "image"; if all three are missing it stays null and
                                // the stub drawable shows.
                                try
                                {
                                    imageUrl = program.getString("image_s");
                                }
                                catch  (JSONException e1)
                                {
                                    try
                                    {
                                        imageUrl = program.getString("image_u");
                                    }
                                    catch  (JSONException e2)
                                    {
                                        try
                                        {
                                            imageUrl = program.getString("image");
                                        }
                                        catch  (JSONException e3)
                                        {
                                        }
                                    }
                                }
                            }
                            
                            // An empty string is treated like a missing URL so the stub shows
                            // instead of an empty load.
                            if (imageUrl != null && imageUrl.equals(""))
                                imageUrl = null;
    
                            // The channel icon address is a fixed base with the "i" value
                            // appended.
                            if (defaultImageUrl != null)
                                ((ImageAppwidgetView)info.getViewById(R.id.channelNowExtChannelIcon)).url = "http://content.tvguide.example:22222/searchcontent/gfx/48/48" + defaultImageUrl;
                            
                            // Remaining time until the end. setTimeInMillis fixes the instant
                            // regardless of the calendar's zone, so the value read back is
                            // progEnd*1000.
                            Calendar tmpCalendar = Calendar.getInstance();
                            
                            tmpCalendar.clear();
                            TeleFMReceiver.makeTimeZoneCorrectionGMTtoLocal(tmpCalendar);
                            tmpCalendar.setTimeInMillis(progEnd * 1000);
                            
                            // Dividing by 6000 gives tenths of a minute. Since the program spans
                            // curTime, the difference is not negative here.
                            long tmpTime = (tmpCalendar.getTimeInMillis() - System.currentTimeMillis() - offsetGMT) / 6000;
                            long offsetTime = tmpTime % 10;
                            
                            // Rounds up to whole minutes, adding a full minute when the value is
                            // already exact. For 95 s: 15 tenths, 15%10 = 5, (15+5)/10 = 2 min
                            // gives "-00:02". For 3725 s: 620, remainder 0, 630/10 = 63 min gives
                            // "-01:03".
                            tmpTime = (tmpTime + (10 - offsetTime)) / 10;
                            
                            long tmpHour = tmpTime / 60;
                            long tmpMin = tmpTime % 60;
                            
                            String tmpTimeString = String.format(Locale.ENGLISH, "-%02d:%02d", tmpHour, tmpMin);
                            
                            ((TextAppwidgetView)info.getViewById(R.id.channelNowExtEndTime)).text = tmpTimeString;
                            
                            // Here the zone correction matters, because HOUR_OF_DAY and MINUTE are
                            // read from the calendar's fields.
                            tmpCalendar.clear();
                            TeleFMReceiver.makeTimeZoneCorrectionGMTtoLocal(tmpCalendar);
                            tmpCalendar.setTimeInMillis(progStart * 1000);
                            
                            // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
                            tmpTimeString = String.format(Locale.ENGLISH, "%02d:%02d", tmpCalendar.get(Calendar.HOUR_OF_DAY), tmpCalendar.get(Calendar.MINUTE));
                            
                            ((TextAppwidgetView)info.getViewById(R.id.channelNowExtStartTime)).text = tmpTimeString;
                            
                            ((TextAppwidgetView)info.getViewById(R.id.channelNowExtTitle)).text = title;
                            ((ImageAppwidgetView)info.getViewById(R.id.channelNowExtImage)).url = imageUrl;
                            ((ProgressAppwidgetView)info.getViewById(R.id.channelNowExtProgress)).max = (int) (progEnd - progStart);
                            ((ProgressAppwidgetView)info.getViewById(R.id.channelNowExtProgress)).current = (int) (curTime / 1000 - progStart);
                            
                            // exactProgramFound already ends the loop; this flag only skips the
                            // fallback below.
                            imageUpdated = true;
                        }
                    }
                    
                    // No program spans now, or the list is empty: "no program" text, blank times,
                    // and a progress bar at 1 of 1.
                    if (!imageUpdated)
                    {
                        if (defaultImageUrl != null)
                            ((ImageAppwidgetView)info.getViewById(R.id.channelNowExtChannelIcon)).url = "http://content.tvguide.example:22222/searchcontent/gfx/48/48" + defaultImageUrl;

                        ((ImageAppwidgetView)info.getViewById(R.id.channelNowExtImage)).url = null;
                        ((TextAppwidgetView)info.getViewById(R.id.channelNowExtTitle)).text = getApplicationContext().getResources().getString(R.string.appwidget_no_program_available);
                        ((TextAppwidgetView)info.getViewById(R.id.channelNowExtStartTime)).text = "";
                        ((TextAppwidgetView)info.getViewById(R.id.channelNowExtEndTime)).text = "";
                        ((ProgressAppwidgetView)info.getViewById(R.id.channelNowExtProgress)).max = 1;
                        ((ProgressAppwidgetView)info.getViewById(R.id.channelNowExtProgress)).current = 1;
                    }
                }
                catch (JSONException e)
                {
                    // A missing required key (start_ts, finish_ts, ev, title) aborts the parse
                    // here. Control still reaches the no-data check and updateInstance, so any
                    // fields already set are pushed.
                    e.printStackTrace();
                }
            }
            else
            {
                // No data yet: the channel is marked as loading so the no-data check below can
                // count it.
                setLoadingMessageVisibility(appwidgetId, true);
                
                if (!info.loadingChannels.contains(chId))
                    info.loadingChannels.add(chId);
                
                ((TeleFMApplication) getApplication()).initializeTeleFMCoreClasses();
                // Same channel as chId; the answer comes back through onProgramAppwidgetLoaded.
                updateChannelProgram(info.channels.get(info.currentChannelIndex));
            }
            
            // No-data is shown once every channel of the widget is waiting. For channels [5, 7]
            // with loading [5, 7] it shows; its click sends the next broadcast, so the user can
            // move on.
            if (info.loadingChannels.containsAll(info.channels) && getAppwidgetInfoById(appwidgetId).channels.size() != 0)
                setNoDataMessageVisibility(appwidgetId, true);
            
            // Each changeFrame ends with a push, including the loading case.
            info.updateInstance();
        }
    }
    
    /**
     * Start of the server's broadcast day. The calendar is cleared, moved into the server zone,
     * set to now, shifted back 5 hours and truncated to midnight. At 03:00 on day D it yields
     * midnight of D-1; at 06:00 it yields midnight of D.
     */
    private void setCalendarToCurrentServerDay()
    {
        mCalendar.clear();
        TeleFMReceiver.makeTimeZoneCorrectionLocaltoServer(mCalendar);
        mCalendar.setTime(new Date());
        mCalendar.add(Calendar.HOUR_OF_DAY, -5);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
    }
    
    /**
     * Async load for one channel and day; completion arrives through onProgramAppwidgetLoaded.
     */
    private void updateChannelProgram(int chId)
    {
        setCalendarToCurrentServerDay();
        TeleFMReceiver.getProgramListAppwidgetAsync(getApplicationContext(), chId, mCalendar.getTimeInMillis());
    }

    /**
     * Only changes the models; the caller must call updateInstance. Configure stays visible either
     * way, while progress, image and arrows are hidden while the message shows.
     */
    private void setNoChannelsMessageVisibility(int appwidgetId, boolean visible)
    {
        final AppwidgetInstanceInfo info = getAppwidgetInfoById(appwidgetId);
        
        info.getViewById(R.id.channelNowExtNoChannels).isVisibile = visible;
        info.getViewById(R.id.channelNowExtConfigure).isVisibile = true;
        info.getViewById(R.id.channelNowExtProgress).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtImage).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtNextButton).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtBackButton).isVisibile = !visible;
    }

    /**
     * Same pattern as the no-channels toggle, for the no-data message.
     */
    private void setNoDataMessageVisibility(int appwidgetId, boolean visible)
    {
        final AppwidgetInstanceInfo info = getAppwidgetInfoById(appwidgetId);
        
        info.getViewById(R.id.channelNowExtNoData).isVisibile = visible;
        info.getViewById(R.id.channelNowExtConfigure).isVisibile = true;
        info.getViewById(R.id.channelNowExtProgress).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtImage).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtNextButton).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtBackButton).isVisibile = !visible;
    }

    /**
     * Loading hides time, icon, title, time background, progress and configure. It also clears the
     * image URL so the stub shows; hiding the message does not restore the URL, which changeFrame
     * sets again.
     */
    private void setLoadingMessageVisibility(int appwidgetId, boolean visible)
    {
        final AppwidgetInstanceInfo info = getAppwidgetInfoById(appwidgetId);
        
        info.getViewById(R.id.channelNowExtLoadingMessage).isVisibile = visible;
        info.getViewById(R.id.channelNowExtStartTime).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtEndTime).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtChannelIcon).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtTitle).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtTimeBackground).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtProgress).isVisibile = !visible;
        info.getViewById(R.id.channelNowExtConfigure).isVisibile = !visible;
        ((ImageAppwidgetView)info.getViewById(R.id.channelNowExtImage)).url = null;
    }
    
    /**
     * Model change only; it is drawn by the next updateInstance.
     */
    private void setFakeButtonsVisibility(int appwidgetId, boolean visible)
    {
        final AppwidgetInstanceInfo info = getAppwidgetInfoById(appwidgetId);
        info.getViewById(R.id.channelNowExtFakeButtonLeft).isVisibile = visible;
        info.getViewById(R.id.channelNowExtFakeButtonRight).isVisibile = visible;
    }

    /**
     * Builds the screenshot address from the channel id and a day offset; changeFrame passes 0.
     */
    private String getScreenshotUrl(int id, int daysOffset)
    {
        return "http://content.tvguide.example:22222/searchcontent/get_tv_image.php?i=" + String.valueOf(id) + "&d=" + String.valueOf(daysOffset) + "&r=1";
    }
    
    /**
     * Inner class containing the widget's unique information.
     *
     */
    private class AppwidgetInstanceInfo
    {
        /**
         * One view model per layout id. updateInstance applies them all to a fresh RemoteViews, so
         * each one must hold the view's full state.
         */
        private SparseArray<AppwidgetView> viewList = new SparseArray<AppwidgetView>();
        /**
         * Widget id, used for updateAppWidget and as the request code of every PendingIntent, so
         * intents of different widgets stay distinct.
         */
        private int mId = -1;
        
        /**
         * Index into channels. Program "ev" value, or -1 for none. Bitmaps and the newest download
         * task, each keyed by channel id. Channel ids still waiting for program data.
         */
        public int currentChannelIndex = 0;
        public int currentProgram = -1;
        public boolean screenshotsEnabled = false;
        public ArrayList<Integer> channels = new ArrayList<Integer>();
        public SparseArray<Bitmap> screenshotsByChannel = new SparseArray<Bitmap>();
        public SparseArray<DownloadImageTask> dlTaskByChannel = new SparseArray<DownloadImageTask>();
        public ArrayList<Integer> loadingChannels = new ArrayList<Integer>();
        
        /**
         * Views start visible except the loading, no-data and no-channels messages and the fake
         * buttons. Icon and image get the stub drawables shown when they have no URL or bitmap.
         */
        AppwidgetInstanceInfo(int instanceId)
        {
            mId = instanceId;
            
            viewList.put(R.id.channelNowExtTitle, new TextAppwidgetView(R.id.channelNowExtTitle));
            viewList.put(R.id.channelNowExtStartTime, new TextAppwidgetView(R.id.channelNowExtStartTime));
            viewList.put(R.id.channelNowExtEndTime, new TextAppwidgetView(R.id.channelNowExtEndTime));
            viewList.put(R.id.channelNowExtTimeBackground, new AppwidgetView(R.id.channelNowExtTimeBackground));
            viewList.put(R.id.channelNowExtProgress, new ProgressAppwidgetView(R.id.channelNowExtProgress));
            viewList.put(R.id.channelNowExtBackButton, new AppwidgetView(R.id.channelNowExtBackButton));
            viewList.put(R.id.channelNowExtNextButton, new AppwidgetView(R.id.channelNowExtNextButton));
            viewList.put(R.id.channelNowExtConfigure, new AppwidgetView(R.id.channelNowExtConfigure));

            ImageAppwidgetView channelIconView = new ImageAppwidgetView(R.id.channelNowExtChannelIcon);
            channelIconView.stub = R.drawable.channel_default48;
            viewList.put(R.id.channelNowExtChannelIcon, channelIconView);
            
            ImageAppwidgetView imageView = new ImageAppwidgetView(R.id.channelNowExtImage);
            imageView.stub = R.drawable.appwidget_stub_background;
            viewList.put(R.id.channelNowExtImage, imageView);
            
            AppwidgetView loadingMessageView = new AppwidgetView(R.id.channelNowExtLoadingMessage); 
            loadingMessageView.isVisibile = false;
            viewList.put(R.id.channelNowExtLoadingMessage, loadingMessageView);
            
            AppwidgetView noDataView = new AppwidgetView(R.id.channelNowExtNoData); 
            noDataView.isVisibile = false;
            viewList.put(R.id.channelNowExtNoData, noDataView);
            
            AppwidgetView noChannelsView = new AppwidgetView(R.id.channelNowExtNoChannels); 
            noChannelsView.isVisibile = false;
            viewList.put(R.id.channelNowExtNoChannels, noChannelsView);
            
            AppwidgetView fakeButtonLeftView = new AppwidgetView(R.id.channelNowExtFakeButtonLeft); 
            fakeButtonLeftView.isVisibile = false;
            viewList.put(R.id.channelNowExtFakeButtonLeft, fakeButtonLeftView);
            
            AppwidgetView fakeButtonRightView = new AppwidgetView(R.id.channelNowExtFakeButtonRight); 
            fakeButtonRightView.isVisibile = false;
            viewList.put(R.id.channelNowExtFakeButtonRight, fakeButtonRightView);
        }
        
        /**
         * Returns null for ids not registered above. Callers cast the result, so the id must match
         * the subclass registered here; for example, channelNowExtImage is an ImageAppwidgetView.
         */
        public AppwidgetView getViewById(int id)
        {
            return viewList.get(id);
        }
        
        /**
         * Builds a new RemoteViews each time: every model is applied, then click intents are
         * attached, and the whole widget is replaced.
         */
        public void updateInstance()
        {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.telefm_appwidget_layout);
            
            for (int i = 0; i < viewList.size(); i++)
            {
                viewList.get(viewList.keyAt(i)).applyTo(remoteViews);
            }
            
            // With no current program, the matching activity PendingIntent is cancelled so an old
            // detail click stops working. Matching uses request code and intent filter, not
            // extras.
            if (channels.size() > 0)
            {
                if (currentProgram == -1)
                {
                    PendingIntent.getActivity(getApplicationContext(), 
                            mId,
                            new Intent(getApplicationContext(), ScheduleDetailsActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT).cancel();
                }
                else
                {
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so the
                    // click opens the program now shown.
                    remoteViews.setOnClickPendingIntent(R.id.channelNowExtImage,
                        PendingIntent.getActivity(getApplicationContext(),
                                mId,
                                new Intent(getApplicationContext(), ScheduleDetailsActivity.class)
                                .putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", currentProgram)
                                .putExtra("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE", channels.get(currentChannelIndex))
                                .putExtra("TELE_FM_PROGRAM_DETAIL_DATE_VALUE", mCalendar.getTimeInMillis())
                                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
            
            // Back and next carry the widget id; their distinct actions keep the two
            // PendingIntents apart under the shared request code.
            remoteViews.setOnClickPendingIntent(R.id.channelNowExtBackButton,
                    PendingIntent.getBroadcast(getApplicationContext(),
                            mId,
                            new Intent().setAction(ACTION_BACK_CLICK).putExtra(EXTRA_APPWIDGET_ID, mId),
                            PendingIntent.FLAG_UPDATE_CURRENT));
            
            remoteViews.setOnClickPendingIntent(R.id.channelNowExtNextButton,
                    PendingIntent.getBroadcast(getApplicationContext(),
                            mId,
                            new Intent().setAction(ACTION_NEXT_CLICK).putExtra(EXTRA_APPWIDGET_ID, mId),
                            PendingIntent.FLAG_UPDATE_CURRENT));
            
            // Tapping the no-data message sends the same next broadcast, skipping to another
            // channel.
            remoteViews.setOnClickPendingIntent(R.id.channelNowExtNoData,
                    PendingIntent.getBroadcast(getApplicationContext(),
                            mId,
                            new Intent().setAction(ACTION_NEXT_CLICK).putExtra(EXTRA_APPWIDGET_ID, mId),
                            PendingIntent.FLAG_UPDATE_CURRENT));
            
            // Opens the preference screen for this widget, marked as launched from the widget.
            remoteViews.setOnClickPendingIntent(R.id.channelNowExtConfigure,
                    PendingIntent.getActivity(getApplicationContext(),
                            mId,
                            new Intent(getApplicationContext(), AppwidgetPreferenceActivity.class)
                            .setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mId)
                            .putExtra(EXTRA_LAUNCHED_FROM_WIDGET, true)
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK),
                            PendingIntent.FLAG_UPDATE_CURRENT));
            
            AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(mId, remoteViews);
        }
    }
    
    /**
     * All service work is serialized here: starts, timer ticks, redraw requests and button hiding.
     */
    private class UpdateHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_HANDLE_SERVICE_START:
                    handleServiceStart((Intent) msg.obj);
                    break;
                // Arrows flash only when there is more than one channel to move to. After the
                // move, the timer restarts with a full period, so a manual tap resets the
                // countdown.
                case MSG_CHANGE_FRAME:
                    
                    final int widgetId = msg.arg2;
                    
                    if (getAppwidgetInfoById(widgetId).channels.size() > 1)
                        showButtonsTemporary(widgetId);
                    
                    switch (msg.arg1)
                    {
                        case ARG_NEXT:
                            nextFrame(widgetId);
                            break;
                        case ARG_PREVIOUS:
                            previousFrame(widgetId);
                            break;
                    }
                    
                    scheduleNewUpdateTask(widgetId, true);
                    
                    break;
                // Redraws every active widget without moving its index. It is used once data or an
                // image has arrived.
                case MSG_UPDATE_FRAME:
                    for (Integer appwidgetId : mActiveAppWidgetIds)
                        changeFrame(appwidgetId);
                    break;
                // The delayed hide: the model is changed, then pushed at once.
                case MSG_HIDE_BUTTONS:
                    setFakeButtonsVisibility(msg.arg1, false);
                    getAppwidgetInfoById(msg.arg1).updateInstance();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * shutdownNow drops pending ticks. The static flag is reset so the next start initializes
     * again.
     */
    @Override
    public void onDestroy()
    {
        TeleFMBroadcastReceiver.removeActivity(mActivityType);
        shutdownExecutorService();
        
        mServiceInitialized = false;
        
        super.onDestroy();
    }
    
    /**
     * Started-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Repeated statuses are ignored; since the field starts at -1, the first report counts as a
     * change. Status 1, the same value DownloadImageTask requires before downloading, returns
     * early. Any other new value re-pushes every widget's current models without a frame change.
     */
    @Override
    public void onInternetStatusChange(int status)
    {
        if ((status != mInetStatus))
        {
            mInetStatus = status;
            
            if (mInetStatus == 1)
                return;
            
            if (mActiveAppWidgetIds == null)
                return;
            
            for (Integer id : mActiveAppWidgetIds)
                getAppwidgetInfoById(id).updateInstance();
        }
    }

    @Override
    public void onNewImageLoaded(int category, int id)
    {
        // Matches the category and id that ImageAppwidgetView passes to ImageLoader.display.
        if (category == 17 &&
            id == UNIQUE_ID_APPWIDGET_IMAGE_MAIN)
        {
            mHandler.obtainMessage(MSG_UPDATE_FRAME).sendToTarget();
        }
    }

    /**
     * Text is sent only while visible; a hidden text view gets no setTextViewText in this update.
     */
    private class TextAppwidgetView extends AppwidgetView implements IAppliable 
    {
        public String text = null;
        
        TextAppwidgetView(int viewId)
        {
            super(viewId);
        }
        
        @Override
        public void applyTo(RemoteViews view)
        {
            super.applyTo(view);
            
            if (isVisibile)
            {
                view.setTextViewText(id, text);
            }
        }
    }
    
    /**
     * Base model: visibility only. Hidden views use INVISIBLE, so they keep their layout space.
     */
    private class AppwidgetView implements IAppliable 
    {
        public int id = -1;
        public boolean isVisibile = true;
        
        AppwidgetView(int viewId)
        {
            id = viewId;
        }
        
        @Override
        public void applyTo(RemoteViews view)
        {
            if (isVisibile)
                view.setViewVisibility(id, View.VISIBLE);
            else
                view.setViewVisibility(id, View.INVISIBLE);
        }
    }
    
    /**
     * Three cases: no URL shows the stub; a URL without useBitmap is handed to ImageLoader at size
     * 480 on API 14 and later (320 before); a URL with useBitmap shows the downloaded bitmap, or
     * the stub if none.
     */
    private class ImageAppwidgetView extends AppwidgetView implements IAppliable 
    {
        public String url = null;
        public boolean useBitmap = false;
        public int stub = -1;
        public Bitmap bitmap = null;
        
        ImageAppwidgetView(int viewId)
        {
            super(viewId);
        }

        @Override
        public void applyTo(RemoteViews view)
        {
            super.applyTo(view);
            
            if (isVisibile)
            {
                if (url != null)
                {
                    if (!useBitmap)
                    {
                        int requiredSize = 320;
                        
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                            requiredSize = 480;
                        
                        ImageLoader.display(url, 17, UNIQUE_ID_APPWIDGET_IMAGE_MAIN, view, id, stub, requiredSize);
                    }
                    else
                    {
                        if (bitmap != null)
                            view.setImageViewBitmap(id, bitmap);
                        else
                            view.setImageViewResource(id, stub);
                    }
                }
                else
                {
                    view.setImageViewResource(id, stub);
                }
            }
        }
    }
    
    /**
     * Values are seconds set by changeFrame; a 3600 s program 900 s in shows 900 of 3600. The bar
     * is never indeterminate.
     */
    private class ProgressAppwidgetView extends AppwidgetView implements IAppliable 
    {
        public int current = 0;
        public int max = 0;
        
        ProgressAppwidgetView(int viewId)
        {
            super(viewId);
        }

        @Override
        public void applyTo(RemoteViews view)
        {
            super.applyTo(view);
            
            if (isVisibile)
                view.setProgressBar(id, max, current, false);
        }
    }
    
    /**
     * Contract for writing a model's state into a RemoteViews.
     */
    private interface IAppliable
    {
        public void applyTo(RemoteViews view);
    }
    
    /**
     * This callback and the empty ones below are required by TeleFMEventReceiver; the widget
     * service ignores them.
     */
    @Override
    public void onUpdateChannel(int channelNumber, boolean wasLoaded, int categoryId)
    {
    }

    @Override
    public void onProgramLoaded()
    {
    }

    @Override
    public void onProgramDetailLoaded()
    {
    }

    @Override
    public void onChannelFoundConfidently()
    {
    }

    @Override
    public void onInstantInfoUpdate(int addInfo)
    {
    }

    @Override
    public void onCheckTimeInfo()
    {
    }

    @Override
    public void onGameStats()
    {
    }

    @Override
    public void onGameBadgeInfo()
    {
    }

    @Override
    public void onGameNewLevel()
    {
    }

    @Override
    public void onClearHistory()
    {
    }

    @Override
    public void onTwitterGotStatusInfo(long messageID)
    {
    }

    @Override
    public void onTwitterGotStatusInfo(int searchType)
    {
    }
    
    @Override
    public void onTwitterGotUserInfo(String credentials)
    {
    }

    @Override
    public void onPrefChannelModeChanged()
    {
    }

    @Override
    public void onProgramSearchList()
    {
    }

    @Override
    public void onChooseCity()
    {
    }

    @Override
    public void onChooseCityFull()
    {
    }

    @Override
    public void onTwitterStatusChange(TeleFMTwitterInteraction.TWITTER_AUTH_STATE errorType)
    {
    }

    /**
     * Redraws all widgets, so channels left in the loading state call getProgramListAppwidget
     * again.
     */
    @Override
    public void onProgramAppwidgetLoaded()
    {
        mHandler.obtainMessage(MSG_UPDATE_FRAME).sendToTarget();
    }

    @Override
    public void onChatMessage(Bundle bundle) {

        //Do nothing
    }

    public void onSearchState() {
        // do nothing
    }

    public void onChannelList(int isLoaded) {
        // do nothing, not used in appwidget
    }

    @Override
    public void onTwitterChangeFriendship(String screenName) {
    
    }

    @Override
    public void onTwitterSearched(int searchId, boolean isScreenScrolled) {
        
    }

    @Override
    public void forceUpdateChannel() {
        
    }

    @Override
    public void onClearFileCache() {
        
    }
    
    /**
     * Fetches one screenshot for one widget and channel. The chained setters must run before
     * execute, since onPostExecute reads these fields.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        /**
         * Target widget, channel, and whether the result is pushed at once.
         */
        private int mWidgetId = -1;
        private int mChannelId = -1;
        private boolean mForceUpdate = false;
        
        public DownloadImageTask setWidgetId(int appwidgetId)
        {
            mWidgetId = appwidgetId;
            return this;
        }
        
        public DownloadImageTask setChannelId(int channelId)
        {
            mChannelId = channelId;
            return this;
        }
        
        public DownloadImageTask setForceUpdate(boolean enabled)
        {
            mForceUpdate = enabled;
            return this;
        }
        
        @Override
        protected void onPreExecute()
        {
        }
        
        /**
         * Downloads only when the status is 1; otherwise it returns null, and onPostExecute
         * ignores null. The stream closes in finally even if decoding throws. Connection errors
         * are logged and give null, as does data that BitmapFactory cannot decode.
         */
        protected Bitmap doInBackground(String ... urls)
        {
            Bitmap img = null;
            
            if (TeleFMInternetInteraction.getInetStatus() == 1)
                try
                {
                    final URL  newurl = new URL(urls[0]);
                    final InputStream in = newurl.openConnection().getInputStream();
                    try
                    {
                        img = BitmapFactory.decodeStream(in);
                    }
                    finally
                    {
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            
            return img;
        }

        /**
         * Runs on the main thread. A result is cached for the channel, and it is pushed to the
         * widget at once only when the task was started with no cached bitmap and its channel is
         * still the one shown.
         */
        @Override
        protected void onPostExecute(Bitmap result)
        {
            if (result != null)
            {
                final AppwidgetInstanceInfo info = getAppwidgetInfoById(mWidgetId);
             
                if (info != null)
                    info.screenshotsByChannel.put(mChannelId, result);
            
                // The bound check covers a channel list that shrank during the download. The
                // Integer from the list unboxes for the == test; for channels [4, 9], index 1 and
                // mChannelId 9, it matches.
                if (mForceUpdate && info.currentChannelIndex < info.channels.size()
                        && info.channels.get(info.currentChannelIndex) == mChannelId)
                {
                    ((ImageAppwidgetView) info.getViewById(R.id.channelNowExtImage)).bitmap = result;
                    info.updateInstance();
                }
            }
        }

        /**
         * A task cancelled by changeFrame gets this call instead of onPostExecute, so its bitmap
         * is neither cached nor shown.
         */
        @Override
        protected void onCancelled()
        {
        }
    }
}

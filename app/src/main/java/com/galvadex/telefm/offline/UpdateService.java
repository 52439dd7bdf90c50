/*
 * Runs offline-database maintenance requests one at a time on a background handler thread. The
 * static start helpers send an Intent with one of four actions. onStartCommand turns an accepted
 * Intent into a Message whose arg2 picks the action, and ServiceHandler opens the database, runs
 * the matching handle method and closes the database again. While currentRequest is set, any new
 * start is dropped rather than queued. Each handle method writes a numeric progress marker to
 * offlineState: 1 for full update, 2 for partial update or delete in progress, 3 after delete and
 * 0 after clear-all.
 */
package com.galvadex.telefm.offline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.injection.DaggerUpdateServiceComponent;
import com.galvadex.telefm.injection.ModelModule;
import com.galvadex.telefm.injection.ServiceModule;
import com.galvadex.telefm.injection.UpdateServiceComponent;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.offline.pojo.DBChannel;
import com.galvadex.telefm.offline.pojo.DBChannelOrder;
import com.galvadex.telefm.offline.pojo.DBGenre;
import com.galvadex.telefm.offline.pojo.DBProgram;
import com.galvadex.telefm.offline.pojo.DBQueue;
import com.galvadex.telefm.offline.pojo.DBSchedule;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.exception.ExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class UpdateService extends Service {
    /**
     * Each action string is matched with equals in onStartCommand and mapped to one of the integer
     * keys below, which travels to the handler thread in Message.arg2.
     */
    private static final String ACTION_UPDATE = "com.galvadex.telefm.offline.action.UPDATE";
    private static final String ACTION_PARTIAL_UPDATE = "com.galvadex.telefm.offline.action.ACTION_PARTIAL_UPDATE";
    private static final String ACTION_DELETE = "com.galvadex.telefm.offline.action.ACTION_DELETE";
    private static final String ACTION_CLEAR_ALL = "com.galvadex.telefm.offline.action.ACTION_CLEAR_ALL";

    /**
     * Carries the channel id for a delete; onStartCommand reads it with a default of -1, and
     * performDelete deletes nothing for -1.
     */
    public static final String INTENT_EXTRA_DELETE_CHANNEL_ID_KEY = "INTENT_EXTRA_DELETE_CHANNEL_ID_KEY";

    public static final String TAG = "UpdateService ";
    /**
     * Stored in Message.arg2 so handleMessage can choose a branch, while arg1 holds the startId,
     * or the channel id for a delete.
     */
    private static final int ACTION_UPDATE_KEY = 0;
    private static final int ACTION_PARTIAL_UPDATE_KEY = 1;
    private static final int ACTION_DELETE_KEY = 2;
    private static final int ACTION_CLEAR_ALL_KEY = 3;
    /**
     * Holds the startId of the request in progress, or null when idle. It is set in onStartCommand
     * and cleared when a request finishes, when the device is offline, or when the
     * ExceptionManager reports an error.
     */
    private Integer currentRequest = null;

    @Inject ExceptionManager exceptionManager;
    @Inject @Named("offline_state") IntPreference offlineState;
    @Inject @Named("offline_last_timestamp") LongPreference offlineLastTimestamp;
    @Inject @Named("offline_city") IntPreference offlineCity;
    @Inject @Named("city_id") IntPreference cityId;
    @Inject @Named("update_dictionary_model") DictionaryModel dictionaryModel;
    @Inject @Named("update_schedule_model") ScheduleModel scheduleModel;

    private static final int CHANNEL_LIMIT = 100;
    private Looper serviceLooper;
    private UpdateService.ServiceHandler serviceHandler;

    // params for sync
    private ExecutorService executorService;
    private Map<Long, Boolean> dbDates;

    // params for save
    OfflineSQLiteOpenHelper dbHelper;
    /**
     * Opened by initForUpdate at the start of each handled message and closed at its end; every
     * database helper below works on this shared field, so they must run between those two calls
     * on the handler thread.
     */
    SQLiteDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection has to finish before exceptionManager is used a few lines below, since the
        // field is null until component.inject runs.
        UpdateServiceComponent component = DaggerUpdateServiceComponent.builder()
                .serviceModule(new ServiceModule(this))
                .modelModule(new ModelModule())
                .applicationComponent(TvizApp.getApp().getComponent())
                .build();
        component.inject(this);

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("UpdateService ", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler
        serviceLooper = thread.getLooper();
        serviceHandler = new UpdateService.ServiceHandler(serviceLooper);

        executorService = Executors.newSingleThreadExecutor();
        dbDates = new HashMap<>();

        // Clearing currentRequest when the ExceptionManager reports a response code lets the next
        // onStartCommand accept a new request after an error.
        exceptionManager.addHandler(new ExceptionHandler(){
            @Override
            public boolean handle(int responseCode) {
                currentRequest = null;
                return true;
            }
            @Override public void reset() { }
            @Override public void handleOffline() { }
            @Override public void release() { }
        });
    }

    /**
     * Handler of incoming messages from clients.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // initForUpdate runs before the online check, so the offline path still has an open
            // database to close, and both paths clear currentRequest so the next start is
            // accepted.
            if(msg.arg2 == ACTION_UPDATE_KEY) {
                initForUpdate();
                if (NetUtils.isOnline(TvizApp.getApp().getApplicationContext())) {
                    // A full update wipes all six tables before refilling them, while the partial
                    // update below keeps the existing rows.
                    clearDB();
                    handleActionUpdate();
                    db.close();
                    currentRequest = null;
                } else {
                    db.close();
                    currentRequest = null;
                }
            } else if(msg.arg2 == ACTION_PARTIAL_UPDATE_KEY) {
                initForUpdate();
                if (NetUtils.isOnline(TvizApp.getApp().getApplicationContext())) {
                    handleActionPartialUpdate();
                    db.close();
                    currentRequest = null;
                } else {
                    db.close();
                    currentRequest = null;
                }
            } else if(msg.arg2 == ACTION_DELETE_KEY) {
                // Here arg1 is the channel id rather than the startId; handleActionDelete clears
                // currentRequest itself.
                initForUpdate();
                handleActionDelete(msg.arg1);
                db.close();
            } else if(msg.arg2 == ACTION_CLEAR_ALL_KEY) {
                initForUpdate();
                handleActionClearAll();
                db.close();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("UpdateService onStartCommand startId = " + startId);

        // Only one request runs at a time: for example, calling startUpdate and then startClearAll
        // before the update finishes logs and drops the clear-all.
        if(currentRequest == null) {
            Timber.d("UpdateService onStartCommand currentRequest == null");
            Timber.d("UpdateService set currentRequest = " + startId);
            currentRequest = startId;

            if (intent != null) {
                final String action = intent.getAction();
                if (ACTION_UPDATE.equals(action)) {
                    Message msg = serviceHandler.obtainMessage();
                    msg.arg1 = startId;
                    msg.arg2 = ACTION_UPDATE_KEY;
                    serviceHandler.sendMessage(msg);
                } else if (ACTION_PARTIAL_UPDATE.equals(action)) {
                    Message msg = serviceHandler.obtainMessage();
                    msg.arg1 = startId;
                    msg.arg2 = ACTION_PARTIAL_UPDATE_KEY;
                    serviceHandler.sendMessage(msg);
                } else if (ACTION_DELETE.equals(action)) {
                    Message msg = serviceHandler.obtainMessage();
                    // For a delete, arg1 holds the channel id from the extra instead of startId,
                    // or -1 when the extra is absent.
                    msg.arg1 = intent.getIntExtra(INTENT_EXTRA_DELETE_CHANNEL_ID_KEY, -1);
                    msg.arg2 = ACTION_DELETE_KEY;
                    serviceHandler.sendMessage(msg);
                } else if (ACTION_CLEAR_ALL.equals(action)) {
                    Message msg = serviceHandler.obtainMessage();
                    msg.arg1 = startId;
                    msg.arg2 = ACTION_CLEAR_ALL_KEY;
                    serviceHandler.sendMessage(msg);
                }
            }
        } else {
            Timber.d("UpdateService onStartCommand currentRequest != null. Skip request.");
        }

        // If we get killed, after returning from here, don't restart
        return START_NOT_STICKY;
    }

    /**
     * Starts this service to perform action. If
     * the service is already performing a task this action is skipped.
     */
    public static void startUpdate(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_UPDATE);
        context.startService(intent);
    }

    public static void startPartialUpdate(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_PARTIAL_UPDATE);
        context.startService(intent);
    }

    public static void startExplicitDelete(Context context, Integer channel_id) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DELETE);
        intent.putExtra(INTENT_EXTRA_DELETE_CHANNEL_ID_KEY, channel_id);
        context.startService(intent);
    }

    public static void startClearAll(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_CLEAR_ALL);
        context.startService(intent);
    }

    /**
     * Each request opens a fresh helper and writable database. Every branch of the handler
     * closes it again.
     */
    private void initForUpdate() {
        dbHelper = new OfflineSQLiteOpenHelper(this);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * A null selection deletes every row, so this empties the six offline tables; the null check
     * skips all of it if no database has been opened.
     */
    private void clearDB() {
        if(db != null) {
            cupboard().withDatabase(db).delete(DBChannelOrder.class, null);
            cupboard().withDatabase(db).delete(DBSchedule.class, null);
            cupboard().withDatabase(db).delete(DBGenre.class, null);
            cupboard().withDatabase(db).delete(DBQueue.class, null);
            cupboard().withDatabase(db).delete(DBChannel.class, null);
            cupboard().withDatabase(db).delete(DBProgram.class, null);
        }
    }

    private void handleActionUpdate() {
        Timber.d("UpdateService handleActionUpdate()");
        // Marker 1 is written before the work starts, so readers see an update in progress.
        offlineState.set(1);

        performUpdate();
    }

    private void handleActionPartialUpdate() {
        Timber.d("UpdateService handleActionPartialUpdate()");
        offlineState.set(2);

        performPartialUpdate();
    }

    /**
     * Sets the marker to 2, deletes the channel's rows, sets it to 3, and then frees
     * currentRequest for the next start.
     */
    private void handleActionDelete(Integer channel_id) {
        Timber.d("UpdateService handleActionDelete() channel_id =" + channel_id);
        offlineState.set(2);

        performDelete(channel_id);
        Timber.d("UpdateService handleActionDelete() DONE channel_id =" + channel_id);
        offlineState.set(3);
        currentRequest = null;
    }

    /**
     * Besides emptying the tables, this resets the stored last timestamp to 0 and the state marker
     * to 0.
     */
    private void handleActionClearAll() {
        Timber.d("UpdateService handleActionClearAll()");
        offlineState.set(0);

        clearDB();
        offlineLastTimestamp.set((long)0);
        currentRequest = null;
    }

    /**
     * Returns null for a null list, and duplicate ids collapse into one key: [5, 5, 7] with true
     * gives {5=true, 7=true}.
     */
    private static Map<Long, Boolean> listToMap(List<Long> list, Boolean value) {
        if (list == null) {
            return null;
        }
        Map<Long, Boolean> map = new HashMap<>();
        for (Long i : list) {
            map.put(i, value);
        }
        return map;
    }

    /**
     * Counts the map values equal to value, so {1=true, 2=false, 3=true} with true gives 2; a null
     * value in the map throws NullPointerException when it is unboxed.
     */
    private static int howManyBooleans(Map<Long, Boolean> map, boolean value) {
        int count = 0;
        Collection<Boolean> res = map.values();
        for (boolean r : res) {
            if (r == value) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clearing the three dictionary tables first makes the save a replacement rather than an
     * append; schedule dates, genre types and channel order are then written in that order.
     */
    private void saveDictionaries(DictionaryModel.Dictionaries dicts) {
        clearDictionaries();
        // Save in DB
        DBDictionaryHelper dbDictionaryHelper = new DBDictionaryHelper(db);

        dbDictionaryHelper.saveScheduleDates(dicts.scheduleDates);

        dbDictionaryHelper.saveGenreTypeList(dicts.genreTypeList);

        dbDictionaryHelper.saveChannelOrder(dicts.userChannels);
    }

    /**
     * Empties only the channel order, schedule and genre tables, leaving the queue, channel and
     * program tables untouched, unlike clearDB.
     */
    private void clearDictionaries() {
        if(db != null) {
            cupboard().withDatabase(db).delete(DBChannelOrder.class, null);
            cupboard().withDatabase(db).delete(DBSchedule.class, null);
            cupboard().withDatabase(db).delete(DBGenre.class, null);
        }
    }
    private void performUpdate() {
        Timber.d("UpdateService performUpdate()");
    }

    private void performPartialUpdate() {
        Timber.d("UpdateService performPartialUpdate()");
    }

    private void performDelete(Integer channel_id) {
        Timber.d("UpdateService performDelete() id = " + channel_id);
        // -1 is the default when no channel id was supplied, so nothing is deleted; otherwise the
        // id is turned into a string to build the selections for the channel and program tables.
        if(channel_id != -1) {
            cupboard().withDatabase(db).delete(DBChannel.class, DBChannel.getScheduleSelection("" + channel_id));
            cupboard().withDatabase(db).delete(DBProgram.class, DBProgram.getScheduleForChannelListSelection("" + channel_id));
        }
    }

    /**
     * Builds one UserChannel per id, in list order and keeping duplicates.
     */
    private List<UserChannel> getEmptyUserChannelsWithIds(List<Integer> schedules) {
        List<UserChannel> dbUserChannels = new ArrayList<>();
        for (Integer i : schedules) {
            UserChannel channel = new UserChannel(i);
            dbUserChannels.add(channel);
        }
        return dbUserChannels;
    }

    /**
     * Joins the ids with commas, so [3, 8, 12] gives "3,8,12" because the substring drops the
     * trailing comma; an empty collection, as judged by CollectionUtils, gives null.
     */
    private String getChannelsString(List<Integer> schedules) {
        String selectedChannels;
        if (CollectionUtils.isEmpty(schedules)) {
            selectedChannels = null;
        } else {
            StringBuilder channels = new StringBuilder();
            for (Integer id: schedules) {
                channels.append(id).append(',');
            }
            selectedChannels = channels.substring(0, channels.length() - 1);
        }
        return selectedChannels;
    }

    @Override
    public void onDestroy() {
        Timber.d("UpdateService onDestroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    /**
     * Asks Glide to fetch each channel logo at 200x200 into its cache without a target view; the
     * returned futures are not awaited, so the loop does not wait for the downloads.
     */
    private void cacheLogos(List<DBChannel> channels) {
        for (DBChannel dbChannel : channels) {
            Glide.with(TvizApp.getApp().getApplicationContext())
                    .load(dbChannel.logo)
                    .downloadOnly(200, 200);
        }
    }
}

/*
 * Runs a background service that keeps per-date, per-channel schedule files on local storage in
 * step with the server's dictionaries and channel updates. Start requests are posted to a private
 * handler thread, wrapped as tasks and held in a static queue that skips duplicate commands.
 * doNext starts one task at a time, and finishService ends it, either moving on to the next task
 * or putting a copy back at the head for a retry. A download run reads date rows from the
 * dictionaries database, builds a map from each date to the channel ids to fetch, and downloads
 * day by day starting with today. It then removes outdated dates and the files of channels the
 * user no longer has. A terminate request raises a shared flag that the long loops poll, and the
 * static needTo helpers compare timestamps kept in TvizApp.downloadServiceValidator.
 */
package com.galvadex.telefm.database.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.WorkerThread;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appwidget.AppWidgetBroadcast;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.database.dictionaries.entry.DataBaseDates;
import com.galvadex.telefm.injection.DaggerUpdateServiceComponent;
import com.galvadex.telefm.injection.ModelModule;
import com.galvadex.telefm.injection.ServiceModule;
import com.galvadex.telefm.injection.UpdateServiceComponent;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheHelper;
import com.galvadex.telefm.pojo.UpdateChannelData;
import com.galvadex.telefm.pojo.UpdatesInformation;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class DownloadService extends Service {
    public static final String TAG = "DownloadService";

    /**
     * Looper of the handler thread created in onCreate; onDestroy quits it, which ends the thread
     * without handling messages still pending.
     */
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    /**
     * Raised by addNewTask when a terminating task arrives while other tasks wait; the download
     * and delete loops poll it through hasTerminated and stop early. It is read and written under
     * taskQueueLock.
     */
    private volatile boolean terminateFlag = false;
    /**
     * UUID of the task that raised terminateFlag. When that same task starts,
     * clearTerminationIfNeeded lowers the flag, so only work queued ahead of it is cut short.
     */
    private volatile String terminateUUID = null;
    private DictionariesSQLiteHelper dbReadableHelper = null, dbWritableHelper = null;
    /**
     * Built lazily by getReadDBDictionary and getWriteDBDictionary and then reused for the life of
     * this service instance.
     */
    private DictionariesDataBaseHelper dbReadableDictionary = null, dbWritableDictionary = null;
    private String mName;
    /**
     * Latest start id seen; doNext passes it to stopSelf when nothing is left to run.
     */
    private volatile int lastStartId;

    /**
     * Static, so waiting tasks outlive a service instance within the process. It holds waiting
     * tasks only, because doNext removes the task it starts. Every access is guarded by
     * taskQueueLock.
     */
    private static List<DownloadTask> taskQueue;
    /**
     * Task now running, or null when idle; doNext starts a task only while this is null, and
     * finishService clears it.
     */
    private static DownloadTask currentTask = null;
    private static final Object taskQueueLock = new Object();
    /**
     * Only doNext holds both locks, taking currentTaskLock first and then taskQueueLock; any new
     * nested use should keep that order.
     */
    private static final Object currentTaskLock = new Object();

    /**
     * Filled by the Dagger component in onCreate and null before that, so nothing may use them
     * from the constructor.
     */
    @Inject @Named("city_id") IntPreference cityId;
    @Inject @Named("update_dictionary_model") DictionaryModel dictionaryModel;
    @Inject NetworkModel networkModel;
    @Inject @Named("signal_to_reload_schedule") BehaviorSubject<Boolean> signalToReloadSchedule;

    public DownloadService() {
        super();
        mName = "DownloadService";
        // The queue is static, so a recreated service keeps tasks queued by an earlier instance.
        if (taskQueue == null) {
            taskQueue = new ArrayList<>();
        }
    }

    private boolean hasTerminated() {
        synchronized (taskQueueLock) {
            return terminateFlag;
        }
    }

    /**
     * Called as each task starts. It lowers the flag when the starting task is the one that raised
     * it, or when no task waits behind it. Otherwise the flag stays up and onHandleIntent skips
     * the starting task. terminateUUID is non-null whenever the flag is set, because addNewTask
     * sets both together.
     */
    private void clearTerminationIfNeeded(DownloadTask newTask) {
        synchronized (taskQueueLock) {
            if (terminateFlag && (terminateUUID.equals(newTask.getUUID()) || taskQueue.size() == 0)) {
                terminateFlag = false;
                terminateUUID = null;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every task is handled in order on this thread; onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);


        // Injection has to finish before any task runs, since the handlers use cityId, both models
        // and the reload subject.
        UpdateServiceComponent updateServiceComponent = DaggerUpdateServiceComponent.builder()
                .serviceModule(new ServiceModule(this))
                .modelModule(new ModelModule())
                .applicationComponent(TvizApp.getApp().getComponent())
                .build();
        updateServiceComponent.inject(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Each start request becomes one message; the intent travels in obj and becomes a
        // DownloadTask on the handler thread.
        lastStartId = startId;
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("DBGOFFLOADSRV DownloadService onStartCommand(); call; flags " + flags + "; startId " + startId);
        onStart(intent, startId);
        // START_STICKY asks the system to restart the service if it is killed while started.
        return START_STICKY;
    }

    /**
     * Returns true when the last local request is older than UPDATES_TIMEOUT or when the stored
     * city differs from cityUser. For example, with stored city 1 and cityUser 2 the result is
     * true even right after a request.
     */
    public static boolean needToCall(int cityUser) {
        Timber.d("DBGOFFLOADSRV DownloadService needToCall city " + cityUser);
        boolean needToCall = false;
        if (System.currentTimeMillis() - TvizApp.downloadServiceValidator.getLastRequestLocalTime() > DownloadConstants.UPDATES_TIMEOUT ||
                TvizApp.downloadServiceValidator.getLastCityId() != cityUser) {   // 2 hours = 2 * 60 mins * 60 secs * 1000 ms
            needToCall = true;
        }
        Timber.d("DBGOFFLOADSRV DownloadService needToCall result " + needToCall);
        return needToCall;
    }

    /**
     * Only the age of the last local request counts here; the city is not compared.
     */
    public static boolean needToReload() {
        Timber.d("DBGOFFLOADSRV DownloadService needToReload ");
        boolean needToReload = false;
        if (System.currentTimeMillis() - TvizApp.downloadServiceValidator.getLastRequestLocalTime() > DownloadConstants.RELOAD_TIMEOUT) {   // 24 hours = 24 * 60 mins * 60 secs * 1000 ms
            needToReload = true;
        }
        Timber.d("DBGOFFLOADSRV DownloadService needToReload result " + needToReload);
        return needToReload;
    }

    /**
     * Uses the global request time, which notifyThisDateInStatus refreshes on every date status
     * change. A stored -1, as set by processDeleteAll, means there is no record and never blocks.
     */
    public static boolean needToBlockForTooLongOffline(Context context) {
        Timber.d("DBGOFFLOADSRV DownloadService needToBlockForTooLongOffline");
        boolean needToBlock = false;
        Timber.d("DBGOFFLOADSRV DownloadService getLastRequestGlobalTime = " + TvizApp.downloadServiceValidator.getLastRequestGlobalTime(context));
        if (TvizApp.downloadServiceValidator.getLastRequestGlobalTime(context) != -1) {
            if (System.currentTimeMillis() - TvizApp.downloadServiceValidator.getLastRequestGlobalTime(context)
                    > DownloadConstants.BLOCK_TIMEOUT) {   // 4 days = 4 * 24 hours * 60 mins * 60 secs * 1000 ms
                needToBlock = true;
            }
        }
        Timber.d("DBGOFFLOADSRV DownloadService needToBlockForTooLongOffline result " + needToBlock);
        return needToBlock;
    }

    /**
     * Unlike needToBlockForTooLongOffline, a missing global time (-1) yields true, so a first run
     * with no downloads triggers a widget reload.
     */
    public static boolean needToWodgetReloadForTooLongOffline(Context context) {
        Timber.d("DBGWDG DownloadService needToWodgetReloadForTooLongOffline");
        boolean needToBlock = false;
        Timber.d("DBGWDG DownloadService needToWodgetReloadForTooLongOffline = " + TvizApp.downloadServiceValidator.getLastRequestGlobalTime(context));
        if (TvizApp.downloadServiceValidator.getLastRequestGlobalTime(context) != -1) {
            needToBlock = false;
            if (System.currentTimeMillis() - TvizApp.downloadServiceValidator.getLastRequestGlobalTime(context)
                    > DownloadConstants.APPWIDGET_DATA_TOO_OLD_TIMEOUT) {   // 3 days = 3 * 24 hours * 60 mins * 60 secs * 1000 ms
                needToBlock = true;
            }
            Timber.d("DBGWDG DownloadService needToWodgetReloadForTooLongOffline result " + needToBlock);
        } else needToBlock = true; // first request - for downloading for new user
        return needToBlock;
    }


    public static void setDownloadServiceValidatorCity(int cityUser) {
        TvizApp.downloadServiceValidator.setLastCityId(TvizApp.getApp().getApplicationContext(), cityUser);
    }

    /**
     * Records now as the local request time that needToCall and needToReload measure against. The
     * full and add-channels runs call it only after processing ends without an exception.
     */
    public static void setDownloadServiceValidatorTime() {
        TvizApp.downloadServiceValidator.setLastRequestLocalTime(System.currentTimeMillis());
    }

    /**
     * Called from notifyThisDateInStatus on each status change, and read by
     * needToBlockForTooLongOffline and needToWodgetReloadForTooLongOffline.
     */
    public static void setDownloadServiceValidatorGlobalTime() {
        TvizApp.downloadServiceValidator.setLastRequestGlobalTime(TvizApp.getApp().getApplicationContext(), System.currentTimeMillis());
    }


    @Override
    public void onDestroy() {
        // quit() ends the handler thread without handling messages still pending.
        mServiceLooper.quit();

        dbReadableHelper = null;
        dbWritableHelper = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    /**
     * Runs one dequeued task, called from doNext while both locks are held. If a termination is
     * pending, the task is dropped through finishService(false); otherwise it dispatches on the
     * command. Each branch reaches finishService, either directly or from its Rx subscriber, and
     * that call is what lets the next task start.
     */
    @WorkerThread
    protected void onHandleIntent(DownloadTask intent) {
        // Clearing comes first, so the terminating task itself runs instead of being skipped.
        clearTerminationIfNeeded(intent);
        if (hasTerminated()) {
            Timber.d("DBGOFFLOADSRV DownloadService onHandleIntent() hasTerminated flag!");
            finishService(false);
        } else {
            int type = intent.getCommand();
            switch (type) {
                case DownloadTask.SERVICE_COMMAND_FULL:
                    onHandleIntentFullDownloadService();
                    break;

                case DownloadTask.SERVICE_COMMAND_ADDCHANNELS:
                    onHandleIntentAddChannelsDownloadService();
                    break;

                case DownloadTask.SERVICE_COMMAND_TERMINATE_IF_RUNNING:
                    onHandleTerminateService();
                    break;

                case DownloadTask.SERVICE_COMMAND_DELETE_ALL:
                    onHandleDeleteAllService(intent);
                    break;
            }
        }
    }

        /**
         * Resets local data first if the city changed or the last status change is older than the
         * block timeout. It then combines the channel-updates stream with the schedule
         * dictionaries and processes each emitted pair on an io thread. A stream error becomes
         * null, which skips processing and finishes without a retry. An exception during
         * processing finishes with a retry, and only a run that completes records the local
         * request time.
         */
        private void onHandleIntentFullDownloadService() {
            // This is full data update. City id may change whitout deleting data.
            if (TvizApp.downloadServiceValidator.getLastCityId() != cityId.get()) {
                // Queues every date, clears update times and deletes downloaded files, so the
                // processing below fetches all user channels for each date.
                processResetForFullReload();
                // The city is stored right after the reset, so later full runs reset again only if
                // the city changes once more.
                DownloadService.setDownloadServiceValidatorCity(cityId.get());
            }

            // if there is a big hole in time - then all downloaded data need to reload.
            if (DownloadService.needToBlockForTooLongOffline(DownloadService.this)) {
                // Same reset when the global time is too old; no city is stored on this path.
                processResetForFullReload();
            }

            Observable.combineLatest(
                    networkModel.getChannelsUpdateOnlyIfNew(),
                    dictionaryModel.getDictionaries_Schedule(),
                    (o, o1) -> new ImmutablePair<UpdatesInformation, DictionaryModel.Dictionaries>(o, o1))
                    .observeOn(Schedulers.io())
                    .onErrorReturn(e -> {
                        return null;
                    })
                    .subscribe(updates_dictionaries -> {
                        boolean needToRepeat = false;
                        if (updates_dictionaries != null) {
                            try {
                                // Left holds the channel updates and right the dictionaries,
                                // following the order of the combiner above.
                                processFullCheckingAndDownload(updates_dictionaries.getLeft(), updates_dictionaries.getRight());
                                setDownloadServiceValidatorTime();
                            } catch (UnknownHostException e) {
                                Timber.e("DBGOFFLOADSRV DownloadService processIntentWithDictionary UnknownHostException " + e.getMessage());
                                needToRepeat = true;
                            } catch (Exception e) {
                                Timber.e("DBGOFFLOADSRV DownloadService processIntentWithDictionary exception " + e.getMessage());
                                needToRepeat = true;
                            }
                        }
                        // This runs on the io thread, so the next task starts from there and not
                        // from the handler thread.
                        finishService(needToRepeat);
                    });
        }

        /**
         * Processes the dictionaries without channel updates, so only queued dates and files
         * missing from date folders are fetched. Only an UnknownHostException leads to a retry
         * here; any other exception finishes the task normally.
         */
        private void onHandleIntentAddChannelsDownloadService() {
            // if there are new channels, such as new full data appearing
            dictionaryModel.getDictionaries_Schedule()
                    .observeOn(Schedulers.io())
                    .onErrorReturn(e -> {
                        return null;
                    })
                    .subscribe(dictionaries -> {
                        boolean needToRepeat = false;
                        if (dictionaries != null) {
                            try {
                                // A null update set leaves the updated-channel list empty in
                                // populateWithUpdatedChannels, so only files missing from each
                                // date folder are credited.
                                processFullCheckingAndDownload(null, dictionaries);
                                setDownloadServiceValidatorTime();
                            } catch (UnknownHostException e) {
                                Timber.e("DBGOFFLOADSRV DownloadService onHandleIntentAddChannelsDownloadService processIntentWithDictionary UnknownHostException " + e.getMessage());
                                needToRepeat = true;
                            } catch (Exception e) {
                                Timber.e("DBGOFFLOADSRV DownloadService onHandleIntentAddChannelsDownloadService processIntentWithDictionary exception " + e.getMessage());
                            }
                        }
                        finishService(needToRepeat);
                    });
        }

    private void onHandleTerminateService() {
        Timber.d("DBGOFFLOADSRV DownloadService onHandleTerminateService(); call offthread " + Thread.currentThread().getName());
        finishService(false);
    }

    /**
     * Deletion runs synchronously on the handler thread before the reload signal goes out, so
     * subscribers reload from the emptied data. When getDownloadAll is set, the dictionaries are
     * fetched again with the true argument and processed like an add-channels run. Any processing
     * exception then leads to a retry, but this path does not record the local request time.
     */
    private void onHandleDeleteAllService(DownloadTask intent) {
        Timber.d("DBGOFFLOADSRV DownloadService onHandleDeleteAllService(); call offthread " + Thread.currentThread().getName());
        processDeleteAll();
        signalToReloadSchedule.onNext(true);

        if (intent.getDownloadAll()) {
            dictionaryModel.getDictionaries_Schedule(true)
                    .observeOn(Schedulers.io())
                    .onErrorReturn(e -> {
                        return null;
                    })
                    .subscribe(dictionaries -> {
                        boolean needToRepeat = false;
                        if (dictionaries != null) {
                            Timber.d("DBGOFFLOADSRV DownloadService onHandleDeleteAllService dictionaries != null;");
                            try {
                                processFullCheckingAndDownload(null, dictionaries);
                            } catch (UnknownHostException e) {
                                Timber.d("DBGOFFLOADSRV DownloadService onHandleDeleteAllService processIntentWithDictionary UnknownHostException " + e.getMessage());
                                needToRepeat = true;
                            } catch (Exception e) {
                                Timber.d("DBGOFFLOADSRV DownloadService onHandleDeleteAllService 2 exception " + e.getMessage() + " " + e.toString());
                                needToRepeat = true;
                            }
                        }

                        finishService(needToRepeat);
                    });
        } else finishService(false);
    }

    /**
     * Without a repeat, currentTask is cleared and doNext starts the next waiting task or stops
     * the service. With a repeat, a copy goes to the head of the queue, unless a task with the
     * same command already waits, in which case addNewTask drops the copy. The repeat branch does
     * not call doNext, so the copy starts at the next doNext, for example when handleMessage
     * handles the next start request.
     */
    private void finishService(boolean needToRepeat) {
        Timber.d("DBGOFFLOADSRV DownloadService finishService called: needToRepeat " + needToRepeat);
        if (!needToRepeat) {
            synchronized (currentTaskLock) {
                currentTask = null;
            }
            mServiceHandler.doNext();
        } else {
            DownloadTask repeatCurrentTask;
            synchronized (currentTaskLock) {
                // The copy is made and currentTask cleared under the same lock, so doNext cannot
                // see a half-finished hand-over.
                repeatCurrentTask = new DownloadTask(currentTask);
                currentTask = null;
            }
            mServiceHandler.addNewTask(repeatCurrentTask, true);
        }
    }


    /**
     * The list of dates with isNew status are populated.
     * For NEW status dates downloadCredits should contain all user channels to populate for these dates.
     * For these dates this list for this dates destroyed if previously populated.
     */
    private void populateWithNewDates(List<DataBaseDates> datesSortedInOrder, Map<Long, List<Long>> downloadCredits, DictionaryModel.Dictionaries dictionaries) {
        // Each QUEUED date is credited with every user channel. For example, with user channels 3
        // and 8 a queued date gets [3, 8] whatever files already exist. This runs before
        // populateWithUpdatedChannels, so dates that method later switches to QUEUED do not get
        // the full list.
        for (DataBaseDates next_date : datesSortedInOrder) {
            if (next_date.status == DataBaseDates.STATUS_QUEUED) {
                downloadCredits.put(next_date.date, CollectionUtils.listToList(dictionaries.userChannels, userChannel -> (long)userChannel.id));
            }
        }
    }

    /**
     * The list of dates with isUpdate or isUpdating statuses are populated with updating and new channels.
     * For these dates this list for this dates destroyed if previously populated.
     */
    private void populateWithUpdatedChannels(List<DataBaseDates> datesSortedInOrder, Map<Long, List<Long>> downloadCredits, DictionaryModel.Dictionaries dictionaries, UpdatesInformation updatesInformation) {
        // Filled only from real network updates, and not when updatesInformation is null, empty or
        // flagged isNew. Only ids that are also user channels are kept.
        List<Long> updateChannelsWithPossibleMissedNewChannels = new ArrayList<>();
        if (updatesInformation != null && updatesInformation.updates != null && !updatesInformation.updates.isEmpty() && !updatesInformation.isNew) {
            // These are real updates returned from network.
            Map<Integer, Long> updatedMap = CollectionUtils.listToMap(updatesInformation.updates, updateChannelData -> updateChannelData.id, updateChannelData -> updateChannelData.time);
            for (UserChannel userChannel : dictionaries.userChannels) {
                if (updatedMap.containsKey(userChannel.id)) {
                    updateChannelsWithPossibleMissedNewChannels.add((long) userChannel.id);
                }
            }
        }

        // Maps date folder names to the file names inside them; a date with no folder gets no
        // missing-file ids.
        Map<String, List<String>> existedFiles = DownloadServiceHelper.getExistedFilesMap(this);

        for (DataBaseDates next_date : datesSortedInOrder) {
            // Every READY or UPDATING date gets an entry, even an empty list, and
            // downloadByCredits still marks such a date READY.
            if (next_date.status == DataBaseDates.STATUS_READY || next_date.status == DataBaseDates.STATUS_UPDATING) {
                List<Long> specificNewChannels = new ArrayList<>();
                List<String> listFound = existedFiles.get(DownloadConstants.getDateName(next_date.date));
                if (listFound != null) {
                    // Real possibly missing channels for this date are added added into a list
                    for (UserChannel user_channel : dictionaries.userChannels) {
                        // A channel counts as missing when the date folder has no "<id>.db" file.
                        // Example: with user channels 5 and 6, a folder holding only 5.db and
                        // updates for 5 and 7, the update list is [5], the missing list is [6],
                        // and both are joined for this date.
                        if (listFound.indexOf(user_channel.id + ".db") == -1) {
                            specificNewChannels.add((long) user_channel.id);
                        }
                    }
                }
                List<Long> allChannelsForDate = CollectionUtils.combineLists(updateChannelsWithPossibleMissedNewChannels, specificNewChannels);

                downloadCredits.put(next_date.date, allChannelsForDate);
                // Marking QUEUED saves the row at once. If the run stops before this date
                // finishes, the next run sees a queued date and credits it with all channels.
                notifyThisDateInStatus(next_date, DataBaseDates.STATUS_QUEUED);
            }
        }

    }

    /**
     * Dates with isNew status are populated with the user channels that do not exist as files for these dates yet.
     * Old channels that not related now to user - are ignored and they will be deleted later.
     */
    private void populateWithNewChannels(List<DataBaseDates> datesSortedInOrder, Map<Long, List<Long>> downloadCredits, DictionaryModel.Dictionaries dictionaries) {

        Map<String, List<String>> existedFiles = DownloadServiceHelper.getExistedFilesMap(this);

        for (DataBaseDates next_date : datesSortedInOrder) {
            if (next_date.status == DataBaseDates.STATUS_QUEUED) {
                List<String> listFound = existedFiles.get(DownloadConstants.getDateName(next_date.date));
                // Queued dates without a folder get no entry here, and the list replaces any
                // earlier entry for that date.
                if (listFound != null) {
                    List<Long> specificNewChannels = new ArrayList<>();
                    // populating wity new file ids
                    for (UserChannel user_channel : dictionaries.userChannels) {
                        if (listFound.indexOf(user_channel.id + ".db") == -1) {
                            specificNewChannels.add((long) user_channel.id);
                        }
                    }
                    downloadCredits.put(next_date.date, specificNewChannels);
                }
            }
        }
    }

    /**
     * Collects OUTDATED dates for deleteDatesByCredits; no status is changed here.
     */
    private void populateWithOldDates(List<DataBaseDates> datesSortedInOrder, List<Long> deleteDatesCredits) {
        for (DataBaseDates next_date : datesSortedInOrder) {
            if (next_date.status == DataBaseDates.STATUS_OUTDATED) {
                deleteDatesCredits.add(next_date.date);
            }
        }
    }


    private void LOG_dates(List<DataBaseDates> datesSortedInOrder) {
        // just log for dates
        Timber.d("DBGOFFLOADSRV DownloadService log dates from DB...");
        String str_dates2 = "";
        for (DataBaseDates date_for_log : datesSortedInOrder) {
            // One bracket of month-day and status per date, joined into a single log line.
            str_dates2 += "[" + DateUtils.getCorrectedDate("MMdd", date_for_log.date) + ", " + date_for_log.getStringStatus() + "] ";
        }
        Timber.d("DBGOFFLOADSRV DownloadService log dates from DB2: " + str_dates2);
    }

    private void LOG_channels(Map<Long, List<Long>> downloadCredits) {
        // just log for downloadCredits
        Timber.d("DBGOFFLOADSRV DownloadService log downloadCredits...");
        for (Iterator<Map.Entry<Long, List<Long>>> entries = downloadCredits.entrySet().iterator(); entries.hasNext(); ) {
            Map.Entry<Long, List<Long>> thisEntry = entries.next();
            List<Long> list = thisEntry.getValue();
            String channels_string = "[";
            for (Long channel_id : list) {
                channels_string += "" + channel_id + ",";
            }
            channels_string += "]";
            Timber.d("DBGOFFLOADSRV downloadCredits: date[" + thisEntry.getKey() + "] - " + channels_string);
        }
    }

    /**
     * Logs each date folder under the base path with the names of its files.
     */
    private void LOG_existing_files() {
        // just log for existing files
        Timber.d("DBGOFFLOADSRV DownloadService log existing files...");
        List<String> allFolders = DownloadServiceHelper.getFolderList(DownloadConstants.getBaseFolderPath(this));
        for (String folderName : allFolders) {
            List<String> allFiles = DownloadServiceHelper.getFileList(DownloadConstants.getBaseFolderPath(this) + folderName);
            String fileliststr = "";
            for (String filestr : allFiles) {
                fileliststr += filestr + ", ";
            }
            Timber.d("DBGOFFLOADSRV folder[" + folderName + "] - " + fileliststr);
        }
    }

    @SuppressWarnings("unused")
    private void LOG_channels_from_dictionaries(DictionaryModel.Dictionaries dictionaries) {
        if(dictionaries != null) {
            Timber.d("DBGOFFLOADSRV DownloadService log channels from dictionaries...");
            String channels_string = "[";
            for (UserChannel userChannel : dictionaries.userChannels) {
                channels_string += "" + userChannel.id + ",";
            }
            channels_string += "]";
            Timber.d("DBGOFFLOADSRV DownloadService LOG_channels_from_dictionaries: " + channels_string);
        }
    }

    private void LOG_updates(UpdatesInformation updatesInformation) {
        Timber.d("DBGOFFLOADSRV DownloadService log updatesInformation...");
        if(updatesInformation == null) {
            Timber.d("DBGOFFLOADSRV DownloadService updatesInformation == null");
        } else if(updatesInformation.updates == null) {
            Timber.d("DBGOFFLOADSRV DownloadService updatesInformation.updates == null");
        } else {
            Timber.d("DBGOFFLOADSRV DownloadService updatesInformation size = " + updatesInformation.updates.size() + "; isNew = " + updatesInformation.isNew);
            String str_to_log = "";
            for (UpdateChannelData updateChannelData : updatesInformation.updates) {
                str_to_log += "[" + updateChannelData.id + ", " + updateChannelData.time + "] ";
            }
            Timber.d("DBGOFFLOADSRV DownloadService updatesInformation: " + str_to_log);
        }
    }

    /**
     * Built on first use from the shared DictionariesSQLiteHelper instance and reused afterwards.
     */
    private DictionariesDataBaseHelper getReadDBDictionary() {
        if(dbReadableDictionary == null) {
            dbReadableHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
            dbReadableDictionary = new DictionariesDataBaseHelper(dbReadableHelper.getReadableDatabase(), 0);
        }
        return dbReadableDictionary;
    }

    /**
     * Same lazy pattern as getReadDBDictionary, but over the writable database.
     */
    private DictionariesDataBaseHelper getWriteDBDictionary() {
        if(dbWritableDictionary == null) {
            dbWritableHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
            dbWritableDictionary = new DictionariesDataBaseHelper(dbWritableHelper.getWritableDatabase(), 1);
        }
        return dbWritableDictionary;
    }

    /**
     * All dates and statuses are loaded from Database.
     * Basing on these data and the given channels it makes a decision what actually need to download and what need to delete.
     * It downloads channels group by dates
     * @throws UnknownHostException
     */
    private void processFullCheckingAndDownload(UpdatesInformation updatesInformation, DictionaryModel.Dictionaries dictionaries) throws UnknownHostException {
        Timber.d("DBGOFFLOADSRV DownloadService processFullCheckingAndDownload() call;");
        // Only channels in dictionaries will be downloaded. All channels for dates saved in updatesInformation may not be downloaded,
        // as they may be not associated as user channels for this date.

        DictionariesDataBaseHelper dbDictionary = getReadDBDictionary();

        // This runs before getDates, so the status checks below see the rows as setAllDatesStatus
        // leaves them.
        dbDictionary.setAllDatesStatus(DataBaseDates.STATUS_READY, DataBaseDates.STATUS_UPDATING);

        // Sorting puts today first, so today's files are fetched before those of other dates.
        List<DataBaseDates> datesSortedInOrder = sortDates(dbDictionary.getDates());
        Map<Long, List<Long>> downloadCredits = new HashMap<>();
        List<Long> deleteDatesCredits = new ArrayList<>();


        // Order matters: new dates are credited first, then updated channels. If the order were
        // reversed, dates switched to QUEUED would then be given every channel.
        populateWithNewDates(datesSortedInOrder, downloadCredits, dictionaries);
        populateWithUpdatedChannels(datesSortedInOrder, downloadCredits, dictionaries, updatesInformation);
        populateWithOldDates(datesSortedInOrder, deleteDatesCredits);


        // An UnknownHostException from a download leaves the method here, so update times are not
        // saved and nothing is deleted; the retried run sees the same updates.
        downloadByCredits(datesSortedInOrder, downloadCredits);

        if (updatesInformation != null && updatesInformation.updates != null) {
            // Saved only after the download loop returns, so a run that failed on an unknown host
            // leaves these updates unhandled.
            dbDictionary.saveUpdateOnlyNewTimes(updatesInformation.updates);
        }
        dbDictionary.saveUpdatesLastRequestTime();

        // Deletion comes last, after new files are in place.
        deleteDatesByCredits(deleteDatesCredits);
        deleteOldChannels(dictionaries);
    }

    /**
     * Fetches only channel files missing from queued date folders; no statuses are reset and
     * nothing is deleted.
     */
    private void processDownloadNewChannels(DictionaryModel.Dictionaries dictionaries) throws UnknownHostException {
        Timber.d("DBGOFFLOADSRV DownloadService processDownloadNewChannels() call;");

        DictionariesDataBaseHelper dbDictionary = getReadDBDictionary();

        List<DataBaseDates> datesSortedInOrder = sortDates(dbDictionary.getDates());
        Map<Long, List<Long>> downloadCredits = new HashMap<>();

        populateWithNewChannels(datesSortedInOrder, downloadCredits, dictionaries);

        downloadByCredits(datesSortedInOrder, downloadCredits);
    }


    /**
     * All dates are marked as new, update times are dropped and all downloaded files are deleted.
     */
    public void processResetForFullReload() {
        Timber.d("DBGOFFLOADSRV V3 DownloadService processResetForFullReload() call;");

        DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
        DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getReadableDatabase(), this.hashCode());

        // step 1. every date is marked as new and pushed into stream
        List<DataBaseDates> datesSortedInOrder = dbDictionary.getDates();
        // Each date is saved as QUEUED and pushed to dictionaryModel, which also refreshes the
        // global request time.
        for (DataBaseDates next_date : datesSortedInOrder) {
            notifyThisDateInStatus(next_date, DataBaseDates.STATUS_QUEUED);
        }

        // step 2. delete all data in update table
        dbDictionary.deleteUpdateTimes();

        // step 3. all downloaded files are deleted
        List<String> allFolders = DownloadServiceHelper.getFolderList(DownloadConstants.getBaseFolderPath(this));
        // Only files are deleted and the date folders stay, so a later check of missing files
        // lists every channel for those dates.
        for (String folderName : allFolders) {
            Timber.d("DBGOFFLOADSRV DownloadService processResetForFullReload: delete files, look into dir: " + DownloadConstants.getBaseFolderPath(this) + folderName);
            List<String> allFiles = DownloadServiceHelper.getFileList(DownloadConstants.getBaseFolderPath(this) + folderName);
            for (String fileName : allFiles) {
                File fileToDelete = new File(DownloadConstants.getBaseFolderPath(this) + folderName + "/" + fileName);
                if (fileToDelete != null && fileToDelete.exists() && fileToDelete.isFile()) {
                    boolean deleteResult = fileToDelete.delete();
                    Timber.d("DBGOFFLOADSRV DownloadService processResetForFullReload file deleted (" + deleteResult + "): " +  fileToDelete.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Clears the dictionaries, update times, the cached dictionary entry and both validator times,
     * then deletes every downloaded file. Setting the times to -1 makes
     * needToWodgetReloadForTooLongOffline return true and needToBlockForTooLongOffline return
     * false.
     */
    public void processDeleteAll() {
        Timber.d("DBGOFFLOADSRV DownloadService processDeleteAll() call;");
        DictionariesDataBaseHelper dbDictionary = getWriteDBDictionary();
        dbDictionary.clearDictionaries();

        dbDictionary.deleteUpdateTimes();   // Real deletion from DataBase
        TvizApp.cacheHelper.cache.remove(DictionaryCacheHelper.KEY);
        TvizApp.downloadServiceValidator.setLastRequestLocalTime(-1L);
        TvizApp.downloadServiceValidator.setLastRequestGlobalTime(DownloadService.this, -1L);

        List<String> allFolders = DownloadServiceHelper.getFolderList(DownloadConstants.getBaseFolderPath(this));
        for (String folderName : allFolders) {
            Timber.d("DBGOFFLOADSRV DownloadService processChangeCityChannels: delete files, look into dir: " + DownloadConstants.getBaseFolderPath(this) + folderName);
            List<String> allFiles = DownloadServiceHelper.getFileList(DownloadConstants.getBaseFolderPath(this) + folderName);
            for (String fileName : allFiles) {
                File fileToDelete = new File(DownloadConstants.getBaseFolderPath(this) + folderName + "/" + fileName);
                if (fileToDelete != null && fileToDelete.exists() && fileToDelete.isFile()) {
                    boolean deleteResult = fileToDelete.delete();
                    Timber.d("DBGOFFLOADSRV DownloadService file deleted (" + deleteResult + "): " + fileToDelete.getAbsolutePath());
                }
            }
        }
    }


    /**
     * Changes the status on the given object as well as in the database, so callers holding the
     * date list see the new status. Each call also refreshes the global request time, sends a
     * widget update when the date is today, and pushes the date to dictionaryModel.
     */
    private void notifyThisDateInStatus(DataBaseDates date, int newStatus) {
        Timber.d("DBGOFFLOADSRV DownloadService date " + DateUtils.getCorrectedDate("[MMdd]", date.date) + "; status " + date.getStringStatus() + " ---> change status to " + DataBaseDates.getStringStatus(newStatus));
        DictionariesDataBaseHelper dbDictionary = getWriteDBDictionary();
        date.status = newStatus;
        dbDictionary.saveDate(date);
        DownloadService.setDownloadServiceValidatorGlobalTime();
        if (DateUtils.isToday(date.date)) {
            AppWidgetBroadcast.send_update_data(TvizApp.getApp().getApplicationContext());
        }
        dictionaryModel.pushNewDate(date.date);
    }

    /**
     * Puts today first, then the entries after it in input order, then the entries before it in
     * reverse order. For input [d0, d1, d2, d3] with d2 today, the result is [d2, d3, d1, d0].
     */
    private List<DataBaseDates> sortDates(List<DataBaseDates> inputDates) {
        List<DataBaseDates> datesSortedInOrder = new ArrayList<>(inputDates.size());

        // reorder. start with today, then following dates, and then older dates
        int todayMarker = 0;
        for (int i = 0; i < inputDates.size(); i++) {
            if (DateUtils.isToday(inputDates.get(i).date)) {
                todayMarker = i;
                datesSortedInOrder.add(inputDates.get(i));
                break;
            }
        }

        if (inputDates.size() > todayMarker + 1) {
            for (int i = todayMarker + 1; i < inputDates.size(); i++) {
                datesSortedInOrder.add(inputDates.get(i));
            }
        }

        if (todayMarker > 0) {
            for (int i = todayMarker - 1; i >= 0; i--) {
                datesSortedInOrder.add(inputDates.get(i));
            }
        }

        return datesSortedInOrder;

    }

    /**
     * Walks dates in sorted order, downloads the credited channels of each into that date's
     * folder, then marks the date READY. A termination stops the walk between dates or right after
     * a date's files, and that date keeps its saved status. Nothing happens when there are no
     * credits or the base folder cannot be created.
     */
    private void downloadByCredits(List<DataBaseDates> datesSortedInOrder, Map<Long, List<Long>> downloadCredits) throws UnknownHostException {
        Timber.d("DBGOFFLOADSRV DownloadService downloadByCredits() call;");
        if (downloadCredits != null && downloadCredits.size() > 0) {
            File baseFolder = new File(DownloadConstants.getBaseFolderPath(this));
            boolean tempResult = true;
            if (!baseFolder.exists()) {
                tempResult = baseFolder.mkdirs();
            }
            if (tempResult) {
                for (DataBaseDates dataBaseDates : datesSortedInOrder) {
                    if (hasTerminated()) {
                        Timber.d("DBGOFFLOADSRV DownloadService downloadByCredits: hasTerminated() is true; exit loop");
                        break;
                    }
                    Timber.d("DBGOFFLOADSRV DownloadService downloadByCredits() go with: " + DateUtils.getCorrectedDate("MMdd", dataBaseDates.date) + "; " + dataBaseDates.getStringStatus());
                    if (downloadCredits.containsKey(dataBaseDates.date)) {
                        List<Long> channels = downloadCredits.get(dataBaseDates.date);

                        // One folder per date under the base path; each file is named from its
                        // channel id.
                        String folderPath = DownloadConstants.getBaseFolderPath(this) + DownloadConstants.getDatePath(dataBaseDates.date);
                        downloadFilesInFolder(dataBaseDates.date, folderPath, channels);
                        if (hasTerminated()) {
                            Timber.d("DBGOFFLOADSRV DownloadService downloadByCredits: hasTerminated() is true; date left unfinished");
                            break;
                        }
                        notifyThisDateInStatus(dataBaseDates, DataBaseDates.STATUS_READY);

                    }
                }
            }
        }
    }

    /**
     * Fetches each channel's file for one date in turn; an UnknownHostException from any file
     * aborts the rest and reaches the caller.
     */
    private void downloadFilesInFolder(Long date, String folderPath, List<Long> channels) throws UnknownHostException {
        File folder = new File(folderPath);
        boolean tempResult = true;
        if (!folder.exists()) {
            tempResult = folder.mkdirs();
        }
        if (tempResult) {
            for (Long channel_id : channels) {
                if (hasTerminated()) {
                    Timber.d("DBGOFFLOADSRV DownloadService downloadFilesInFolder: hasTerminated() is true; exit loop");
                    break;
                }
                String path_from_net = DownloadConstants.getFileNETName(date, channel_id);
                String path_to_save_to = folderPath + DownloadConstants.getFileName(channel_id);
                downloadOneFile(path_from_net, path_to_save_to);
            }
        }
    }

    /**
     * Goes through downloadOriginal, the URLConnection path, not downloadViaION.
     */
    private void downloadOneFile(String path_from_net, String path_to_save_to) throws UnknownHostException {
        downloadOriginal(path_from_net, path_to_save_to);
    }

    /**
     * Sleeps half a second and ignores interruption.
     */
    private void doSlow() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Removes each date's folder and drops its database row only when the folder is really gone,
     * so a partly failed delete keeps the date for the next run. Termination is checked after each
     * date.
     */
    private void deleteDatesByCredits(List<Long> deleteDatesCredits) {
        DictionariesDataBaseHelper dbDictionary = getWriteDBDictionary();
        for (Long date : deleteDatesCredits) {
            File folder = new File(DownloadConstants.getBaseFolderPath(this) + DownloadConstants.getDatePath(date));
            Timber.d("DBGOFFLOADSRV DownloadService going to delete recoursive: " + folder.getAbsolutePath());
            deleteFolderRecursive(folder);
            if (!folder.exists()) {
                dbDictionary.deleteDateWhere(date);
            }
            if (hasTerminated()) {
                Timber.d("DBGOFFLOADSRV DownloadService deleteDatesByCredits: hasTerminated() is true; exit loop");
                break;
            }
        }
    }

    /**
     * Deletes files whose name before the first dot is not an integer, or is an integer missing
     * from dictionaries.userChannelIds. For example, "12.db" is kept only if 12 is a user channel,
     * while "tmp.db" fails to parse and is deleted. Termination is checked after each folder.
     */
    private void deleteOldChannels(DictionaryModel.Dictionaries dictionaries) {
        Timber.d("DBGOFFLOADSRV DownloadService deleteOldChannels() call;");
        List<String> allFolders = DownloadServiceHelper.getFolderList(DownloadConstants.getBaseFolderPath(this));
        for (String folderName : allFolders) {
            List<String> allFiles = DownloadServiceHelper.getFileList(DownloadConstants.getBaseFolderPath(this) + folderName);
            for (String nextFileName : allFiles) {
                boolean needToDelete = false;
                Integer channelIdFromFile = null;
                try {
                    channelIdFromFile = Integer.valueOf(nextFileName.split("\\.")[0]);
                } catch (Exception e) {
                    needToDelete = true;
                }
                if (channelIdFromFile != null) {
                    if (!dictionaries.userChannelIds.contains(channelIdFromFile)) {
                        needToDelete = true;
                    }
                } else {
                    needToDelete = true;
                }
                if (needToDelete) {
                    File fileToDelete = new File(DownloadConstants.getBaseFolderPath(this) + folderName + "/" + nextFileName);
                    if (fileToDelete != null && fileToDelete.exists() && fileToDelete.isFile()) {
                        boolean deleteResult = fileToDelete.delete();
                        Timber.d("DBGOFFLOADSRV DownloadService file deleted (" + deleteResult + "): " + fileToDelete.getAbsolutePath());
                    } else {
                        Timber.d("DBGOFFLOADSRV DownloadService file could not deleted ");
                    }
                }
            }
            if (hasTerminated()) {
                Timber.d("DBGOFFLOADSRV DownloadService deleteOldChannels: hasTerminated() is true; exit loop");
                break;
            }
        }
    }


    /**
     * Alternative single-file path that creates the folder if needed and fetches through Ion.
     */
    private void downloadOneChannelForThisDate(String path_from_net, String folderString, String path_to_save_to) throws UnknownHostException {
        File folder = new File(folderString);
        boolean tempResult = true;
        if (!folder.exists()) {
            tempResult = folder.mkdirs();
        }
        if (tempResult) {
            downloadViaION(path_from_net, path_to_save_to);
        } else {
            Timber.d("DBGOFFLOADSRV DownloadService folderString was not created");
        }
    }


    /**
     * Blocks on get() until Ion finishes writing. Any failure deletes the partial file and is only
     * logged, so no UnknownHostException reaches the caller.
     */
    private void downloadViaION(String path_from_net, String path_to_save_to) {
        File file;
        try {
            Response<File> response = Ion.with(this)
                    .load(path_from_net)
                    .write(new File(path_to_save_to))
                    .withResponse()
                    .get();
            file = response.getResult();
        } catch (Exception e) {
            Timber.d("DBGOFFLOADSRV DownloadService download file (" + path_from_net + ") Exception: " + e.toString());
            file = new File(path_to_save_to);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * An UnknownHostException is rethrown so the whole run stops and is retried. Any other failure
     * removes the partial file and lets the loop go on to the next channel.
     */
    private void downloadOriginal(String path_from_net, String path_to_save_to) throws UnknownHostException {
        File file;

        try {
            downloadFile(path_from_net, path_to_save_to);
            file = new File(path_to_save_to);
        } catch (UnknownHostException e) {
            Timber.d("DBGOFFLOADSRV DownloadService download file (" + path_from_net + ") UnknownHostException: " + e.toString());
            throw e;
        } catch (Exception e) {
            Timber.d("DBGOFFLOADSRV DownloadService download file (" + path_from_net + ") Exception: " + e.toString());
            file = new File(path_to_save_to);
            if (file != null && file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Connecting first means a failed host lookup leaves any existing file in place. After that
     * the old file is deleted and recreated empty, and the data is copied in 1024-byte chunks.
     * Both streams are closed in finally blocks, and downloadOriginal deletes whatever a failed
     * copy leaves behind.
     */
    private void downloadFile(String urlName, String pathName) throws Exception {
        URL url = new URL(urlName);
        URLConnection connection = url.openConnection();
        connection.connect();

        File file = new File(pathName);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        // download the file
        InputStream input = new BufferedInputStream(connection.getInputStream());
        try {
            OutputStream output = new FileOutputStream(pathName);
            try {
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
            } finally {
                // closing streams
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Static, so callers outside the service can mark the dates of the given dictionaries as
     * UPDATING. It opens its own writable helper instead of using the instance fields.
     */
    public static void staticMarkDictionaryDatesAsUpdating(DictionaryModel.Dictionaries dictionaries) {
        DictionariesSQLiteHelper dictionariesSQLiteHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
        DictionariesDataBaseHelper dictionariesDataBaseHelper = new DictionariesDataBaseHelper(dictionariesSQLiteHelper.getWritableDatabase(), 0);
        dictionariesDataBaseHelper.markTheseDates(dictionaries, DataBaseDates.STATUS_UPDATING);
    }


    /**
     * Children are deleted first because File.delete removes a directory only when it is empty;
     * failures are only logged.
     */
    private void deleteFolderRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
            for (File child : fileOrDirectory.listFiles())
                deleteFolderRecursive(child);
        boolean deleteResult = fileOrDirectory.delete();
        Timber.d("DBGOFFLOADSRV DownloadService file deleted (" + deleteResult + "): " + fileOrDirectory.getAbsolutePath());
    }


    /**
     * Handler of incoming messages from clients.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the handler thread for each start request: it queues the task and tries to start
         * it. While a task is still running in an io subscriber, doNext does nothing and the new
         * task waits for finishService.
         */
        @Override
        public void handleMessage(Message msg) {
            DownloadTask downTask = new DownloadTask((Intent) msg.obj);
            addNewTask(downTask);
            doNext();
        }

        private void addNewTask(DownloadTask downTask) {
            addNewTask(downTask, false);
        }

        /**
         * Drops tasks with the unknown command and any task whose command is already waiting, so
         * the queue holds at most one task per command. A terminating task raises the flag only if
         * other tasks are waiting; the running task is not in the queue and does not count.
         */
        private void addNewTask(DownloadTask downTask, boolean addToStart) {
            synchronized (taskQueueLock) {
                if (downTask.getCommand() != DownloadTask.SERVICE_COMMAND_UNKNOWN) {
                    boolean needToAdd = true;
                    for (DownloadTask task : taskQueue) {
                        if (task.getCommand() == downTask.getCommand()) {
                            needToAdd = false;
                            break;
                        }
                    }
                    if (needToAdd) {
                        if (taskQueue.size() > 0 && downTask.getTerminate()) {
                            terminateFlag = true;
                            terminateUUID = downTask.getUUID();
                        }
                        if (addToStart) {
                            taskQueue.add(0, downTask);
                        } else {
                            taskQueue.add(downTask);
                        }
                    }
                }
            }
        }

        /**
         * Starts the head task only when none is running. onHandleIntent is called with both locks
         * held; the synchronous branches call finishService and so re-enter doNext on the same
         * thread, which Java's reentrant monitors allow.
         */
        public void doNext() {
            synchronized (currentTaskLock) {
                if (currentTask == null) {
                    synchronized (taskQueueLock) {
                        if (taskQueue.size() > 0) {
                            currentTask = taskQueue.get(0);
                            taskQueue.remove(0);
                            onHandleIntent(currentTask);
                        } else {
                            // With no running and no waiting task the service stops, unless a
                            // newer start request has arrived; a later start request recreates it.
                            DownloadService.this.stopSelf(lastStartId);
                        }
                    }
                }
            }
        }
    }


}

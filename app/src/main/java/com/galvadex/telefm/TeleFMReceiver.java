/*
 * Runs as one process-wide instance that binds the fingerprint search service, decides which
 * channel is playing, and caches guide, social, game and city data fetched from remote JSON
 * endpoints. Service callbacks, timers and the worker thread post messages to mNewChannelHandler,
 * so channel state changes and AsyncTask launches happen on that handler's thread. Data requests
 * are pushed onto a stack that AsyncTaskThread drains one item at a time. Each task writes its
 * result into a map or field that the static getters read back, then broadcasts an intent. The
 * static wrappers return a default or do nothing until initReceiver has created the instance.
 */
package com.galvadex.telefm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import com.galvadex.services.ICallback;
import com.galvadex.services.IReceiver;
import com.galvadex.services.ServiceEventHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.concurrent.Semaphore;
import org.json.JSONArray;
import org.json.JSONObject;
import twitter4j.User;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import com.galvadex.services.Receiver;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import java.util.TimeZone;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.app.AlarmManager;
import android.text.format.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import twitter4j.Paging;
import twitter4j.ResponseList;
import android.graphics.Color;
import java.net.HttpURLConnection;

/**
 * Класс для работы с ресивером TelephoneFM
 *
 * Turns channel-detection, manual-selection and background-task events into state changes and
 * broadcast intents, all dispatched through a single Handler.
 *
 * Fetches program guides, search results, city lists and channel-to-city maps in AsyncTasks and
 * keeps the results in memory. Each task stores itself in its outer field when constructed and
 * clears that field in onPostExecute, then sends a broadcast so that screens can reread the
 * caches.
 *
 * Receives data from the server and Twitter in the background and keeps it in memory.
 * Most of the operations are going through the AsyncTasks.
 */
public class TeleFMReceiver {

    /**
     * Which fields are meaningful depends on taskType; param is an Integer, String, Long or one of
     * the inner info classes according to the case that consumes it.
     *
	 * Элемент очереди асинхронных задач
     */
    private class AsyncTaskItem {
        /**
         * Picks the case in the handler's task switch that builds the AsyncTask. Every enqueuing
         * method sets it before the item is queued, because switching on a null enum throws.
         */
        private TeleFMReceiverAsyncTaskTypes taskType;
        private Context context;
        /**
         * Defaults to -1. Task kinds that take no channel leave it that way, and the list and
         * detail tasks copy it into their request URL.
         */
        private int channelNumber;
        private Long programDate;
        /**
         * Holds an Integer, String, Long or one of the small parameter classes, according to
         * taskType. The handler casts it without checking, so the enqueuer and the consuming case
         * must agree on its type.
         */
        private Object param;

        /**
         * A fresh item has every field unset. Each get...Async method fills only the fields its
         * task kind reads.
         */
        public AsyncTaskItem() {
            taskType = null;
            context = null;
            channelNumber = -1;
            programDate = null;
            param = null;
        }
    };

	
	/**
	 * Holds a channel's display name and icon path. The icon path is appended to an image base
	 * address when a confident detection is logged or rated, so it is a relative path, not a full
	 * address.
	 */
	public static class ChannelInnerInfo {

		public String channel = null, image = null;

		/**
		 * Ignores the context and gives the same empty holder as the no-argument constructor.
		 * clearLastChannelMessage and the instance constructor use it to reset the current
		 * channel.
		 */
		public ChannelInnerInfo(Context context) {
			channel = null;
			image = null;
		}

		/**
		 * Copies both fields into a new holder. getLastChannelInfo and GetReceiverChannelInfo use
		 * it so callers never share the cached object itself.
		 */
		public ChannelInnerInfo(ChannelInnerInfo _info) {
			channel = _info.channel;
			image = _info.image;
		}

		public ChannelInnerInfo() {
			channel = null;
			image = null;
		}
	}

    /**
     * Keeps the last instant (now-playing) data. A null lastUpdate means the data was reset or
     * never fetched, and GetReceiverChannelInstantInfo refetches in that case.
     */
    private class ChannelInstantInnerInfoHelper {
        private Date lastUpdate = null;
        ChannelInstantInnerInfo info = new ChannelInstantInnerInfo();
    }

    /**
     * Channel list cache. getReceiverChannelList nulls jsonData after six hours but keeps the
     * holder object, which changes whether GetReceiverChannelList shows its progress dialog.
     */
    private class ChannelListInnerInfo {
        private Date lastUpdate = null;
        JSONObject jsonData = null;
    }

    ////////////////////////////////////////////////////////////////////////
    //////////////////////// Inner classes /////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    
    private class ChannelLastFoundInnerInfo {
        /**
         * Hash of the program, or else of the channel name, seen the last time this channel was
         * confidently detected. It is compared to decide whether the detection is new enough to
         * log.
         */
        private int programHash;
        
        public ChannelLastFoundInnerInfo() {
            programHash = 0;
        }
    };

	/**
	 * One program-guide page for a channel and start time. The list getters drop it once
	 * lastUpdate is more than 14,400,000 ms (four hours) old.
	 */
	private class ProgramInnerInfo {
		JSONObject jsonData;
		/**
		 * Set together with jsonData in onPostExecute. The list getters call getTime on it without
		 * a null check, so an entry is stored only after both fields are filled.
		 */
		private Date lastUpdate;

		private ProgramInnerInfo() {
			jsonData = null;
			lastUpdate = null;
		}
	}

	/**
	 * Detail data for one event, keyed by event ID alone. getReceiverProgramDetail removes it
	 * after 10,800,000 ms, which is three hours.
	 */
	private class ProgramDetailInnerInfo {
		private Date lastUpdate = null;
		JSONObject jsonData = null;
	}

    /**
     * Badge data for one category and level. getReceiverGameBadgeInfo removes it once it is more
     * than 16 minutes old.
     */
    private class GameBadgeInnerInfoHelper {
        private Date lastUpdate = null;
        JSONObject jsonData = null;
    }

    /**
     * Game statistics snapshot. The whole holder is dropped after 16 minutes, or when
     * SendReceiverStats reports a new level.
     */
    private class GameStatsInnerInfo {
        private Date lastUpdate = null;
        JSONObject jsonData = null;
    }

	/**
	 * Tweet list for one search, newest first. The last... fields mark the newest item and the
	 * first... fields the oldest. IDs serve as cursors for searches 10 and 11, and server time
	 * strings for 8 and 9.
	 */
	private class TwitterSearchInnerInfo {
		private Date lastUpdate = null;
		private ArrayList<TVMessage> tweets = null;
		/**
		 * Newest status ID. Sent as sinceId when paging forward through mentions or the home
		 * timeline.
		 */
		private Long lastTweetID = null;
		/**
		 * Oldest status ID. A past search asks for IDs up to one below it, so this status is not
		 * fetched again.
		 */
		private Long firstTweetID = null;
		private String lastTweetString = null;
		private String firstTweetString = null;
	}

	/**
	 * Cached profile for one screen name. GetReceiverTwitterUserInfo adds it once, and
	 * setTwitterUserInfoFriendship can later change mIsFriend.
	 */
	public class TwitterUserInfo {
		User mUser = null;
		boolean mIsFriend = false;
		TVGameBadge mBadgeInfo = null;
		/**
		 * Last use time in milliseconds, taken from the server value in seconds times 1000. It
		 * stays 0 when the server sent none.
		 */
		long mLastUse = 0L;
	}

    /**
     * City entry parsed by getCities from a two-element array: population at index 0, name at
     * index 1.
     */
    public class CityInfo {
        String cityName = null;
        int cityPopulation = 0;
    }

	/**
	 * 300 minutes, which is 18,000,000 ms. That equals the five-hour freshness span written as a
	 * literal in readChannelJSONFromCache.
	 */
	private static final long CACHED_JSON_TTL = 300 * 60 * 1000;

	/**
	 * Same character class that textWidth uses. It matches anything except the narrow characters
	 * i, I, l, 1, dot, comma and apostrophe.
	 */
	private static final String NON_THIN = "[^iIl1\\.,']";

	/**
	 * Синглтон TeleFMReceiver
	 */
	private static TeleFMReceiver mInstance = null;

	/**
	 * Контекст приложения
	 */
	
	private Context mAppContext = null;

	/**
	 * Интерфейс ресивера
	 */
	private IReceiver mReceiver = null;

	/**
	 * Last auto-detected channel, or -1 for none. It is volatile because static getters may read
	 * it from threads other than the handler's.
	 */
	private volatile int mLastFingerprintIndex = -1;

	/**
	 * Channel whose info fetch is pending, or -2 for none. It stops repeated matches for that
	 * channel from queuing more fetches before the first one lands.
	 */
	private int mLastFingerprintIndexInProgress = -2;

	/**
	 * Name and icon of the current channel. GetReceiverChannelInfo replaces it just before posting
	 * NEW_CHANNEL_FOUND, and the toast in that case reads it.
	 */
	private volatile ChannelInnerInfo mLastChannelInfo = null;

	/**
	 * The helper object itself is kept for the instance's life. Only its info and lastUpdate
	 * fields are reassigned, so readers holding the helper see updates.
	 */
	private volatile ChannelInstantInnerInfoHelper mLastChannelInstantInfo = new ChannelInstantInnerInfoHelper();

    //////////////////////////////
    private final Object mAsyncTaskAddToQueueSync = new Object();

	/**
	 * One permit with fair ordering: at most one holder at a time, and waiting threads acquire it
	 * in arrival order.
	 *
	 * One permit with fair ordering, so the channel-info and instant-info tasks run their network
	 * fetches one at a time, in the order they asked.
	 *
     * A fair single permit serializes the background network work of the time-info task.
	 */
    private final Semaphore mAsyncTaskExecuteSync = new Semaphore(1, true);

	/**
	 * Created lazily by addReceiverAsyncTaskToQueue. stopReceiverAsyncTaskThread interrupts it and
	 * sets it to null, so the next enqueue starts a new thread.
	 */
	private AsyncTaskThread mAsyncTaskThread = null;

    /**
     * A Stack pops the item pushed last, so the newest pending request is dispatched first and
     * older ones wait. Access is guarded by mAsyncTaskAddToQueueSync.
     */
    private Stack<AsyncTaskItem> mAsyncTaskToExecute = new Stack<AsyncTaskItem>();

    // receiver status parameters
    private boolean mManualSelectActive = false;    // the state of the receiver - automatic or manual channel select

	/**
	 * Флаг ручного режима
	 */
	private boolean mManualSelectInProgess = false;

    /**
     * Read by getCurrentReceiverChannel only while mManualSelectActive is true. Otherwise the
     * auto-detected index is reported.
     */
    private int mManualChannelIndex = -1;           // the last explicitly user selected channel number

	/**
	 * Флаг отключения автопоиска для ручного режима
	 */
    private boolean mAutoSearchDisabled = false;    // is service paused by user

	/**
	 * Channel number to name and icon. Once a channel is present, GetReceiverChannelInfo skips
	 * fetching that part for it.
	 */
	private HashMap<Integer, ChannelInnerInfo> mChannelInfo = new HashMap<Integer, ChannelInnerInfo>();

	/**
	 * Список сообщений о качестве передачи 
	 */
	private HashMap<Integer, JSONArray> mRateMessageList = new HashMap<Integer, JSONArray>();

	/**
	 * Null until the first list arrives. GetReceiverChannelMapList sets it back to null after a
	 * city change, so the next request refetches with the new city.
	 */
	private ChannelListInnerInfo mChannelList = null;

	
	/**
	 * Empty unless the constructor gets a non-null ID. Signed requests append it as the d
	 * parameter and into the hashed string.
	 */
	private String mDeviceID = "";

	/**
	 * Null when the package lookup failed. In that case the version code reads as 0 and the
	 * version name as null.
	 */
	private PackageInfo mPackegeInfo = null;

	/**
	 * Each task field below holds the task of that kind constructed most recently, and its
	 * onPostExecute clears it. Only the channel-list, file-cache and city-list fields are
	 * consulted here, to forward activity stop and start.
	 */
	private GetReceiverChannelInstantInfo mReceiverChannelInstantInfoTask = null;

	private GetReceiverChannelInfo mReceiverChannelInfoTask = null;

	private GetReceiverChannelList mReceiverChannelListTask = null;

	private GetReceiverProgramListAppwidget mReceiverProgramListAppwidgetTask = null;

	private GetReceiverProgramList mReceiverProgramListTask = null;

	private GetReceiverProgramDetail mReceiverProgramDetailTask = null;

	/**
	 * In-flight search task per search type. A type present here blocks new searches of that type
	 * until the task's onPostExecute removes it.
	 */
	private HashMap<Integer, GetReceiverTwitterSearch> mReceiverTwitterSearch = new HashMap<Integer, GetReceiverTwitterSearch>();

    private GetReceiverTwitterUserInfo mReceiverTwitterUserInfo = null;

    private GetReceiverTwitterStatusInfoList mReceiverTwitterStatusInfoList = null;

    private GetReceiverTwitterStatusInfoDetails mReceiverTwitterStatusInfoDetails = null;

	private GetReceiverTimeInfo mReceiverTimeInfo = null;

    private SendReceiverStats mReceiverSendStats = null;

	private GetGameStats mReceiverGetGameStats = null;

	private GetGameBadgeInfo mReceiverGetGameBadgeInfo = null;

    private DeleteReceiverFileCache mDeleteReceiverFileCacheTask = null;

	private GetReceiverProgramSearchList mReceiverProgramSearchListTask = null;

	private GetReceiverCityFullList mReceiverCityFullListTask = null;

	private GetReceiverChannelMapList mReceiverGetChannelCityMapList = null;

    /**
     * Channel number, then start time in milliseconds, to one guide page. Filled by
     * GetReceiverProgramList and read only from memory.
     */
    private HashMap<Integer, HashMap<Long, ProgramInnerInfo>>
                                                    mProgramList = new HashMap<Integer, HashMap<Long, ProgramInnerInfo>>();                     // cache

    /**
     * Same layout as mProgramList, but for the widget request. Results are also written to a
     * per-channel file so the getter can fall back to disk.
     */
    private HashMap<Integer, HashMap<Long, ProgramInnerInfo>>
                                                    mProgramListAppwidget = new HashMap<Integer, HashMap<Long, ProgramInnerInfo>>();            // cache

    /**
     * Keyed by event ID only. Two channels or days with the same event ID would share one entry.
     */
    private HashMap<Integer, ProgramDetailInnerInfo>
                                                    mProgramDetail = new HashMap<Integer, ProgramDetailInnerInfo>();                            // cache

    /**
     * Per-channel tweet lists shared by search types 8 and 9.
     */
    private HashMap<Integer, TwitterSearchInnerInfo> mTwitterSearch = new HashMap<Integer, TwitterSearchInnerInfo>();

	/**
	 * Repeating timer per search type. Its presence also decides whether timer-driven searches of
	 * that type are queued.
	 */
	private HashMap<Integer, java.util.Timer> mTwitterTimer = new HashMap<Integer, java.util.Timer>();

    /**
     * Mentions list for search type 10. It is replaced by a fresh empty holder when the login
     * state changes or all timers stop.
     */
    private TwitterSearchInnerInfo mTwitterSearchMention = new TwitterSearchInnerInfo();

    /**
     * Home-timeline list for search type 11. It is reset on the same events as the mentions list.
     */
    private TwitterSearchInnerInfo mTwitterSearchFollower = new TwitterSearchInnerInfo();

	/**
	 * Информация о пользователях твиттера
	 */
    private HashMap<String, TwitterUserInfo> mTwitterUserInfo = new HashMap<String, TwitterUserInfo>();

	/**
	 * Список данных сообщений твиттера
	 */
    private HashMap<Long, twitter4j.Status> mTwitterStatusInfo = new HashMap<Long, twitter4j.Status>();

	/**
	 * Per channel, the last program hash that was logged, so the same program is not logged twice
	 * in a row.
	 */
	private HashMap<Integer, ChannelLastFoundInnerInfo> mLastFound = new HashMap<Integer, ChannelLastFoundInnerInfo>();

	/**
	 * Список данных игровой статистики
	 */
    private GameStatsInnerInfo mGameStats = null;

	/**
	 * Список данных игровых бейджей
	 *
	 * Keyed by category, then by level. A level of -1 is stored under -1, like any other level.
	 */
    private HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>> mGameBadgeInfo = new HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>>();

    /**
     * Replaced by every non-null search result and left as it is when a search fails.
     *
	 * Результаты поиска программ
     */
    private JSONObject                              mProgramSearchList = null;                                                          // without caching

	/**
	 * -1 means counting is off. 0 is set when a channel is confirmed, and the third further match
	 * of that channel fires the confident event.
	 */
	private int mLastChannelFoundCount = 0;

    private boolean mReceiversRegistered = false;    // flag for tracking registered of broadcast receivers

	/**
	 * True until the first online broadcast, so connectivity triggers at most one time sync. Time,
	 * date and zone changes always trigger one.
	 */
	private boolean mTimeNeedToBeChecked = true;

    /**
     * Five base-32 characters from getReceiverBytesHash. It stays null if the package lookup or
     * certificate parsing failed, and signed requests then omit the h parameter.
     */
    private String mApplicationHash = null;

    /**
     * Rebuilt in place by updateReceiverPreferencedChannels. getPreferencedChannels hands out this
     * same list object.
     */
    private ArrayList<Integer> mPreferencedChannels = new ArrayList<Integer>();	// preferenced channel list

	/**
	 * Список слов для использования в поиске по программам
	 */
	private ArrayList<String> mSearchProgramFTSWords = new ArrayList<String>();

	/**
	 * Список рекомендуемых городов
	 */
	private HashMap<Integer, CityInfo> mSuggestedCities = new HashMap<Integer, CityInfo>();

	/**
	 * Полный список городов
	 */
	private HashMap<Integer, CityInfo> mCityFullList = new HashMap<Integer, CityInfo>();

    
    /**
     * Detected channel number to the number used instead. It is loaded from preferences at startup
     * and replaced after a city change.
     */
    private HashMap<Integer, Integer> mChannelCityMapList = new HashMap<Integer, Integer>(); //map of channels-city for specific recalculation

    /**
     * Calendar provider addresses, resolved once in the constructor. Its URI list is null when the
     * calendar provider did not answer.
     */
    private CalendarInfo mCI = null;

	/**
	 * Text resource of the notification currently shown, or 0 for none. setNotification redraws
	 * only when the requested text differs.
	 */
	private int mLastNotificationTextId = 0;

	/**
	 * Binding callbacks for the fingerprint service. mReceiver is non-null only between a
	 * successful connect and an unbind or disconnect.
	 */
	private ServiceConnection mReceiverService = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// A second connect while a binder is already held is ignored. The callback is
			// registered first, then storage path, sleep suspension and audio start are set; a
			// RemoteException skips the remaining calls but leaves mReceiver set.
			if (mReceiver == null) {
				try {
					mReceiver = IReceiver.Stub.asInterface(binder);
					mReceiver.registerCallback(mCallback);
					mReceiver.setDestinationFolderPath(Environment.getExternalStorageDirectory().getAbsolutePath());
					mReceiver.enableAutoSuspensionOnSleep(true);
					mReceiver.startAudio();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// The finally block clears mReceiver even when the remote calls fail. That lets
			// bindReceiverService bind again, since it checks only for null.
			try {
				mReceiver.stop();
				mReceiver.unregisterCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				mReceiver = null;
			}
		}
	};

	/**
	 * One-shot timer reset on every match event. It posts CHANNEL_TIMEOUT when no match arrives
	 * within its span.
	 */
	private Timer noChannelTimer = null;

	/**
	 * Runs for five minutes after a manual selection and then posts MANUAL_CHANNEL_TIMEOUT.
	 * resetManualChannelSelect cancels it.
	 */
	private Timer manualSelectTimer = null;

	private ServiceEventHandler mCallbackHandler = new ServiceEventHandler() {
		@Override
		public void handleEvent(int event, long value) {

			// 108: (re)start fingerprint search, 121: channel matched, 123: search state changed
			if (event == 108) {
				// Restarts the search, then reapplies the user's pause choice. A service that
				// restarts on its own therefore keeps the manual-mode state.
				try {
					if (mReceiver != null) {
						mReceiver.startFingerprintSearch();
						mReceiver.pauseFingerprintSearch(mAutoSearchDisabled);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (event == 121) {
				// Matches arriving during a manual selection are dropped, so fingerprint results
				// cannot override the user's channel.
				if (mReceiver != null && mManualSelectInProgess == false) {
					onNewChannel((int) value);
				}
			}
			else if (event == 123) {
				if (mReceiver != null && mManualSelectInProgess == false) {
					// Lets screens refresh their searching indicator. Like matches, it is
					// suppressed during a manual selection.
					Intent intent = new Intent("com.galvadex.telefm.intent.action.SEARCH_STATE");
					mAppContext.sendBroadcast(intent);
				}
			}

		}

		@Override
		public void handleEventEx(int event, long value1, long value2) {
		}
	};

    // forwards events from the receiver service to the callback handler
	private ICallback mCallback = new ICallback.Stub() {
		@Override
		public void eventHandler(int event, long value) {
			mCallbackHandler.sendEvent(event, value);
		}
	};

	/**
	 * Таймер отсылки данных статистики
	 */
    
    private Timer mStatsTimer = null;	// stats timer instance

    /**
     * Serializes every state change of the receiver. msg.what is an ordinal of
     * TeleFMReceiverEvents, and arg1 carries a channel number or search type.
     */
    private Handler mNewChannelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Maps the integer back to the enum by position. A what value outside the enum's range
            // throws ArrayIndexOutOfBoundsException.
            TeleFMReceiverEvents event = TeleFMReceiverEvents.values()[msg.what];
            
            switch (event) {
                case TELE_FM_RECEIVER_NEW_CHANNEL_FOUND:
                    // Auto mode: a channel found by fingerprint. Manual mode: the channel the user
                    // picked, reported after its info arrived.
                    if (!mManualSelectInProgess) {
                        // The channel is now confirmed, so the pending marker goes back to -2 and
                        // confidence counting restarts from zero matches.
                        mLastFingerprintIndex = msg.arg1;
                        mLastFingerprintIndexInProgress = -2;
                        mLastChannelFoundCount = 0;

                        // -1 arrives when connectivity is lost, and it clears the cached names so
                        // screens show the default message.
                        if (msg.arg1 == -1) {
                            clearLastChannelMessage();
                        } else {
                            customToast(mAppContext, mLastChannelInfo.channel, Toast.LENGTH_SHORT,
                                    TeleFMReceiverToastType.TOAST_NEW_CHANNEL);

                        }

                        // A detected channel ends any manual selection state, including its
                        // five-minute timer.
                        resetManualChannelSelect();

                        // send intent
                        Intent newChannel = new Intent("com.galvadex.telefm.intent.action.NEW_CHANNEL");
                        newChannel.putExtra("TELE_FM_NEW_CHANNEL_VALUE", msg.arg1);
                        mAppContext.sendBroadcast(newChannel);
                    } else {
                        // A manual pick switches the notification to the not-working text and
                        // reports the channel through the MANUAL_CHANNEL action instead of
                        // NEW_CHANNEL.
                        setNotification(R.string.notification_text_service_not_working, 
                                R.string.notification_ticker_service_stopped);
                        mManualSelectActive = true;
                        // While manual mode is active, the fingerprint index is forced to -1 so
                        // getRealCurrentChannel reports no detected channel.
                        mLastFingerprintIndex = -1;

                        if (msg.arg1 == -1) {
                            clearLastChannelMessage();
                        }

                        mManualChannelIndex = msg.arg1;

                        //send new intent
                        Intent newChannel = new Intent("com.galvadex.telefm.intent.action.MANUAL_CHANNEL");
                        newChannel.putExtra("TELE_FM_NEW_CHANNEL_VALUE", msg.arg1);
                        mAppContext.sendBroadcast(newChannel);
                    }

                    // Cancelling and restarting makes the first stats send come a full minute
                    // after each channel change. No timer runs while the channel is -1.
                    if (mStatsTimer != null) {
                        mStatsTimer.cancel();
                        mStatsTimer = null;
                    }

                    if (msg.arg1 != -1) {
                        startStatsTimer();
                        
                    }
                    break;
                case TELE_FM_RECEIVER_CHANNEL_TIMEOUT:
                    // No match for the whole timeout span: the channel is cleared and reported as
                    // -1, and stats sending stops.
                    mLastFingerprintIndex = -1;
                    clearLastChannelMessage();
                    
                    //send intent
                    Intent newChannel = new Intent("com.galvadex.telefm.intent.action.NEW_CHANNEL");
                    newChannel.putExtra("TELE_FM_NEW_CHANNEL_VALUE", -1);
                    mAppContext.sendBroadcast(newChannel);

                    if (mStatsTimer != null) {
                        mStatsTimer.cancel();
                        mStatsTimer = null;
                    }

                    break;
                case TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT:
                    // After five minutes of manual selection, fingerprint search returns to the
                    // user's pause setting and the notification goes back to working.
                    if (mReceiver != null) {
                        try {
                            mReceiver.pauseFingerprintSearch(mAutoSearchDisabled);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    clearLastChannelMessage();
                    resetManualChannelSelect();
                    mManualSelectInProgess = false;
                    setNotification(R.string.notification_text_service_working, 
                            R.string.notification_ticker_service_started);

                    //send new intent
                    Intent newIntent = new Intent("com.galvadex.telefm.intent.action.MANUAL_CHANNEL");
                    newIntent.putExtra("TELE_FM_NEW_CHANNEL_VALUE", -1);
                    mAppContext.sendBroadcast(newIntent);

                    if (mStatsTimer != null) {
                        mStatsTimer.cancel();
                        mStatsTimer = null;
                    }

                    break;
                case TELE_FM_RECEIVER_NEW_ASYNC_TASK:
                {
                    // Builds the task here so that construction, which reads and writes shared
                    // caches, and execute run on the handler's thread rather than on the worker
                    // thread.
                    if (msg.obj == null) {
                        break;
                    }
                    AsyncTaskItem item = (AsyncTaskItem) msg.obj;
                    if (item == null) {
                        break;
                    }
                    switch (item.taskType) {
                        case TELE_FM_RECEIVER_AT_INSTANT_CHANNEL_INFO:
                            // The casts depend on how each get...Async method filled param. For
                            // example, the instant-info item carries an Integer additional-info
                            // code.
                            new GetReceiverChannelInstantInfo(item.channelNumber, (Integer) item.param).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_CHANNEL_INFO:
                            new GetReceiverChannelInfo(item.channelNumber).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_CHANNEL_LIST:
                            new GetReceiverChannelList(item.context, (Integer) item.param).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_PROGRAM_LIST_APPWIDGET:
                            new GetReceiverProgramListAppwidget(item.context, item.channelNumber, item.programDate).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_PROGRAM_LIST:
                            new GetReceiverProgramList(item.context, item.channelNumber, item.programDate).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_PROGRAM_DETAIL:
                            new GetReceiverProgramDetail(item.context, item.channelNumber, item.programDate, (Integer) item.param).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_TWITTER_SEARCH:
                            new GetReceiverTwitterSearch(item.context, item.channelNumber, ((SearchTwitterInnerInfo) item.param).searchType, ((SearchTwitterInnerInfo) item.param).searchInPast).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_TWITTER_USER_INFO:
                            new GetReceiverTwitterUserInfo(item.context, (String) item.param).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_TWITTER_STATUS_INFO_LIST:
                            new GetReceiverTwitterStatusInfoList(item.context, item.channelNumber, ((GetTwitterStatusInnerInfo) item.param).searchType, ((GetTwitterStatusInnerInfo) item.param).messageID).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_TWITTER_STATUS_INFO_DETAILS:
                            new GetReceiverTwitterStatusInfoDetails(item.context, (Long) item.param).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_STATS_SEND:
                            new SendReceiverStats(item.context, item.channelNumber).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_GAME_STATS:
                            new GetGameStats(item.context, item.channelNumber).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_GAME_BADGE_INFO:
                            new GetGameBadgeInfo(item.context, ((GameBadgeInnerInfo)item.param).category, ((GameBadgeInnerInfo)item.param).level).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_PROGRAM_SEARCH_LIST:
                            new GetReceiverProgramSearchList(item.context, (((GetProgramSearchInnerInfo)item.param).searchData)).execute();
                            break;
                        case TELE_FM_RECEIVER_AT_CITY_FULL_LIST:
                            new GetReceiverCityFullList(item.context).execute();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY:
                {
                    // The confident case. It logs a channel only when the program now on air
                    // differs from the one last logged for this channel.
                    boolean sendBroadcastMessage = false;
                    if ((mLastChannelInstantInfo.info != null)) {
                            int ph = 0;
                            
                            // The program's hash is preferred. The channel name's hash is used
                            // when there is no program or its hash is 0, and a hash of 0 logs
                            // nothing.
                            if (mLastChannelInstantInfo.info.program != null)
                                ph = mLastChannelInstantInfo.info.program.hashCode();

                            if (mLastChannelInstantInfo.info.channel != null && ph == 0)
                                ph = mLastChannelInstantInfo.info.channel.hashCode();
                            
                            if (ph != 0) {
                                // The first confident detection of a channel always logs. Later
                                // ones log only when the stored hash differs.
                                if (!mLastFound.containsKey(mLastFingerprintIndex)) {
                                    mLastFound.put(mLastFingerprintIndex, new ChannelLastFoundInnerInfo());
                                    mLastFound.get(mLastFingerprintIndex).programHash = ph;

                                    sendBroadcastMessage = true;
                                } else {
                                    if (mLastFound.get(mLastFingerprintIndex).programHash != ph) {
                                        mLastFound.get(mLastFingerprintIndex).programHash = ph;
                                        
                                        sendBroadcastMessage = true;
                                    }
                                }
                            }
                    }
                    
                    if (sendBroadcastMessage) {
                        // The channel name, then the quoted program when present. Channel News
                        // with program Evening gives: News - "Evening".
                        String msgString = mLastChannelInstantInfo.info.channel;
                        if (mLastChannelInstantInfo.info.program!= null && mLastChannelInstantInfo.info.program.length() > 0) {
                            msgString += " - ";
                            msgString += "\"" + mLastChannelInstantInfo.info.program + "\"";
                        }                        

                        // The timestamp is in whole seconds since the epoch, for example
                        // 1,700,000,000,123 ms stored as 1,700,000,000.
                        TeleFMLogDB.insertMessageInDB((int)(System.currentTimeMillis() / 1000), msgString, 
                                "http://content.tvguide.example:22222/searchcontent/gfx/32/32"
                                        + mLastChannelInfo.image,
                                        mLastFingerprintIndex, mLastChannelInstantInfo.info.programDate,
                                        mLastChannelInstantInfo.info.eventID, null);

                        TeleFMLogDB.rateChannelInDB(mLastFingerprintIndex, 
                                mLastChannelInfo.channel, 
                                "http://content.tvguide.example:22222/searchcontent/gfx/48/48"
                                        + mLastChannelInfo.image);
                        // Passing null makes the update reuse the saved preference mode, so the
                        // new rating entry is reflected in the preferred list.
                        updatePreferencedChannels(null);

                        //send new confidence intent
                        Intent newConfidence = new Intent("com.galvadex.telefm.intent.action.CHANNEL_CONFIDENCE");
                        mAppContext.sendBroadcast(newConfidence);
                    }
                    break;
                }
                case TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH:
                {
                    // arg1 is the search type that the repeating timer was started for.
                    int searchType = msg.arg1;

                    if (searchType == 8) {
                        // Type 8 is queued with channel -1, which the server search turns into
                        // channel 1.
                        getReceiverTwitterSearchTimer(null, -1, searchType);
                    } else if (searchType == 9) {
                        // Type 9 follows the current channel, using 0 when none is detected.
                        if(getCurrentChannel() == -1) {
                            getReceiverTwitterSearchTimer(null, 0, searchType);
                        }else {
                            getReceiverTwitterSearchTimer(null, getCurrentChannel(), searchType);
                        }
                    } else if (searchType == 10) {
                        getReceiverTwitterSearchTimer(null, getCurrentChannel(), searchType);                        
                    } else if (searchType == 11) {
                        getReceiverTwitterSearchTimer(null, getCurrentChannel(), searchType);
                    }
                    break;
                }
                case TELE_FM_RECEIVER_STATS_SEND:
                    // Queues a stats send for whichever channel is current at this tick, manual or
                    // detected.
                    getReceiverStatsTimer(mAppContext, getCurrentChannel());
                    break;
                default:
                    break;
            }
        }
    };

    
    /**
     * Parameters for a status lookup: the status ID to fetch and which tweet list should receive
     * it.
     */
    private class GetTwitterStatusInnerInfo {
        long messageID;
        int searchType;

        public GetTwitterStatusInnerInfo() {
            searchType = 0;
            messageID = 0;
        }
    };

    /**
     * Parameters for a tweet search. searchInPast selects paging toward older messages instead of
     * newer ones.
     */
    private class SearchTwitterInnerInfo {
        private int searchType;
        private boolean searchInPast;

        public SearchTwitterInnerInfo() {
            searchType = 0;
            searchInPast = false;
        }
    };

	/**
	 * Parameter object for a badge request. Level -1 means it was not set.
	 *
         * -1 stands for no level yet.
	 */
    private class GameBadgeInnerInfo {
        private long category;
        private int level;

        public GameBadgeInnerInfo() {
            category = 0;
            level = -1;
        }
    };

    /**
     * Carries the user's search text. The task treats null or empty text as nothing to fetch.
     */
    private class GetProgramSearchInnerInfo {
        String searchData ;

        public GetProgramSearchInnerInfo() {
            searchData= null;
        }
    };

    /**
     * Declaration order is part of the message protocol because handleMessage maps msg.what
     * through values(); reordering or inserting constants changes which case runs.
     */
    //signals to transmit to activity (or timer || etc.)
    private enum TeleFMReceiverEvents { //signals to transmit to activity (or timer || etc.)
        TELE_FM_RECEIVER_NEW_CHANNEL_FOUND,
        TELE_FM_RECEIVER_CHANNEL_TIMEOUT,
        TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT,
        TELE_FM_RECEIVER_NEW_ASYNC_TASK,
        TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY,
        TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH,
        TELE_FM_RECEIVER_STATS_SEND;
    }

    /**
     * Kinds of toast passed to customToast by callers.
     */
    public static enum TeleFMReceiverToastType {
        TOAST_INFO,

        TOAST_NEW_CHANNEL,

        TOAST_ERROR,

        TOAST_GAME_LEVEL_UP
    }

    
    /**
     * Reacts to login, connectivity and clock broadcasts registered in the constructor.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (mAction.equals("com.galvadex.telefm.intent.action.TWITTER_AUTH_STATE")) {
                // Both authenticated lists are reset on login completion (refresh requested) and
                // on login start (no refresh), so their cursors never outlive an account change.
                TeleFMTwitterInteraction.TWITTER_AUTH_STATE state = TeleFMTwitterInteraction.twitterGetStatus();
                if (state == TeleFMTwitterInteraction.TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE) {
                    clearReceiverTwitterAuthSearchTypes(10, true);
                    clearReceiverTwitterAuthSearchTypes(11, true);
                } else if (state == TeleFMTwitterInteraction.TWITTER_AUTH_STATE.TWITTER_AUTH_INIT) {
                    clearReceiverTwitterAuthSearchTypes(10, false);
                    clearReceiverTwitterAuthSearchTypes(11, false);
                }
            } else if (mAction.equals("com.galvadex.telefm.intent.action.INTERNET_STATE")) 
                    if (intent.getIntExtra("TELE_FM_INTERNET_STATUS_VALUE", 0) != 1) {
                        // Any status other than 1 is treated as offline. It is posted as a
                        // NEW_CHANNEL_FOUND with channel -1, which clears the current channel.
                        mNewChannelHandler.sendMessage(mNewChannelHandler.obtainMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_NEW_CHANNEL_FOUND.ordinal(), 
                                                                                 -1, 0));
                    } else {
                        // The service is bound only while the main screen's state holder exists,
                        // so connectivity alone does not start audio.
                        if (TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MAIN.ordinal()) != null) {
                            bindReceiverService();
                        }
                        if (mTimeNeedToBeChecked) {
                            mTimeNeedToBeChecked = false;
                            new GetReceiverTimeInfo().execute();
                        }
                    }
                else if (mAction.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    // Clock or zone changes shift the server offsets, so the sync runs again.
                    new GetReceiverTimeInfo().execute();
                }
                else if (mAction.equals(Intent.ACTION_TIME_CHANGED)) {
                    new GetReceiverTimeInfo().execute();
                }
                else if (mAction.equals(Intent.ACTION_DATE_CHANGED)) {
                    new GetReceiverTimeInfo().execute();
                }
        }
    };

    
    /**
     * Used for every notify and cancel, so there is only one ongoing notification, and each call
     * replaces it.
     */
    private int TELE_FM_NOTIFICATION_ID = 0;

    
    /**
     * Private so instances come only from initReceiver. It derives the application hash, loads
     * saved state and registers mEventReceiver on the context it is given.
     */
    private TeleFMReceiver(Context context, String deviceID) {
        mAppContext = context;
        if(deviceID != null)
            mDeviceID = deviceID;
        try {
            // GET_SIGNATURES is needed so that the signing certificate is present in the returned
            // PackageInfo.
            mPackegeInfo = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (mPackegeInfo != null) {
                Signature[] signatures = mPackegeInfo.signatures;
                byte[] cert = null;
                // Only the first signature is used, even when the package carries several.
                if (signatures != null && signatures.length > 0)
                    cert = signatures[0].toByteArray();
                if (cert != null){
                    InputStream input = new ByteArrayInputStream(cert);
                    CertificateFactory cf = null;
                    try {
                        cf = CertificateFactory.getInstance("X509");
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    }
                    X509Certificate c = null;
                    try {
                        c = (X509Certificate) cf.generateCertificate(input);
                        // The hash covers the encoded public key, not the whole certificate, so
                        // signed requests depend only on the signing key.
                        mApplicationHash = getReceiverBytesHash(c.getPublicKey().getEncoded());
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    }
                } else { // no signature available
                    // With no signature, a fixed built-in string is hashed instead, so
                    // mApplicationHash still gets a value.
                    mApplicationHash = getReceiverBytesHash(String.valueOf("tGTeh8*stJuM4_Xb$o").getBytes());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}
        
        mLastChannelInfo = new ChannelInnerInfo(mAppContext);
        // Restores whether the user paused automatic search. That value also controls
        // notifications and the no-channel timeout length.
        mAutoSearchDisabled = TeleFMPreferences.getReceiverManualModeState();
        HashMap<Integer, Integer> map = TeleFMPreferences.getChannelMapList();
        // An empty or missing saved map keeps the fresh empty map, so onNewChannel then uses
        // detected numbers unchanged.
        if (map != null)
            mChannelCityMapList = map;
        mCI = new CalendarInfo(mAppContext);
        // The flag is set after the first registration. The instance is created only once through
        // initReceiver.
        if(!mReceiversRegistered) {
            IntentFilter intentToReceiveFilter = new IntentFilter();
            intentToReceiveFilter.addAction("com.galvadex.telefm.intent.action.TWITTER_AUTH_STATE");
            intentToReceiveFilter.addAction("com.galvadex.telefm.intent.action.INTERNET_STATE");
            intentToReceiveFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentToReceiveFilter.addAction(Intent.ACTION_DATE_CHANGED);
            intentToReceiveFilter.addAction(Intent.ACTION_TIME_CHANGED);
            mAppContext.registerReceiver(mEventReceiver, intentToReceiveFilter);
            mReceiversRegistered = true;
        }
    }

    /**
     * Hashes with MD5, prints the digest as an unsigned base-32 number, left-pads it with zeros to
     * at least 16 digits and keeps the first five. A full 128-bit digest takes up to 26 base-32
     * digits, so padding matters only for small digests. Returns an empty string if MD5 is
     * unavailable.
     */
    private String getReceiverBytesHash(byte[] inBytes) {
        String ret;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(inBytes, 0, inBytes.length);
            ret = (String.format("%16s", new BigInteger(1, digest.digest()).toString(32))).replace(' ', '0').substring(0,5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    private String getReceiverApplicationHash() {
        return mApplicationHash;
    }

    /**
     * Returns null until initReceiver has run, and also when no hash could be derived.
     */
    public static String getApplicationHash() {
        return mInstance != null ? mInstance.getReceiverApplicationHash() : null;
    }

    public static String getBytesHash(byte[] inBytes) {
        return mInstance != null ? mInstance.getReceiverBytesHash(inBytes) : null;
    }

    
    /**
     * Later calls are ignored, so the context and device ID from the first call stay in effect for
     * the process.
     */
    public static void initReceiver(Context context, String deviceID) {
        if(mInstance == null)
            mInstance = new TeleFMReceiver(context, deviceID);
    }

    /**
     * 0 when the package lookup failed. Signed requests then send v=0.
     */
    private int getReceiverVersionCode() {
        return mPackegeInfo != null ? mPackegeInfo.versionCode : 0;
    }

    
    private String getReceiverVersionName() {
        return mPackegeInfo != null ? mPackegeInfo.versionName : null;
    }

    
    private String getReceiverDeviceID() {
        return mDeviceID;
    }

    
    public static int getVersionCode() {
        return mInstance != null ? mInstance.getReceiverVersionCode() : 0;
    }

    public static String getVersionName() {
        return mInstance != null ? mInstance.getReceiverVersionName() : null;
    }

    public static String getDeviceID() {
        return mInstance != null ? mInstance.getReceiverDeviceID() : "";
    }

    
    /**
     * Ignores numbers below 1. A valid pick marks manual selection in progress, queues the
     * channel's info and pauses fingerprint search until the info arrives or the timer fires.
     */
    private void onManualNewChannel(int channelNumber) {
        if (channelNumber > 0) {
            mManualSelectInProgess = true;
            getReceiverChannelInfoAsync(channelNumber);	// start obtaining channel info
            if(mReceiver != null) {
                try {
                    mReceiver.pauseFingerprintSearch(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            
            // A pending no-channel timeout would report -1 during the manual pick, so it is
            // cancelled.
            if (noChannelTimer != null) {
                noChannelTimer.cancel();
                noChannelTimer = null;
            }
            if (manualSelectTimer != null) {
                manualSelectTimer.cancel();
                manualSelectTimer = null;
            }
            // 300,000 ms is five minutes. Each new manual pick cancels the old timer and starts
            // this span again.
            manualSelectTimer = new Timer();
            manualSelectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mReceiver != null)
                            mNewChannelHandler.sendEmptyMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT.ordinal());
                    }
            }, 300000L);
        }
    }

    
    /**
     * Clears the manual channel and its timer but leaves mManualSelectInProgess unchanged. Callers
     * that leave manual mode reset that flag themselves.
     */
    private void resetManualChannelSelect() {
        if (manualSelectTimer != null) {
            manualSelectTimer.cancel();
            manualSelectTimer = null;
        }
        mManualSelectActive = false;
        mManualChannelIndex = -1;
    }

    
    /**
     * Called for every fingerprint match. A first match of a new channel queues its info fetch,
     * and later matches of the confirmed channel count toward the confident event. Each call also
     * restarts the no-channel timer.
     */
    private void onNewChannel(int channelNumber) {
        // A city map can redirect a detected number, for example 12 to 31, before any comparison.
        if (!mChannelCityMapList.isEmpty() && mChannelCityMapList.containsKey(channelNumber))
            channelNumber = mChannelCityMapList.get(channelNumber);
        // A channel that is neither confirmed nor already pending starts a new fetch, and counting
        // stays off (-1) until NEW_CHANNEL_FOUND resets it to 0.
        if ((channelNumber != mLastFingerprintIndex) && (mLastFingerprintIndexInProgress != channelNumber)) {
            if (channelNumber > 0) {
                mLastFingerprintIndexInProgress = channelNumber;
                getReceiverChannelInfoAsync(channelNumber);	// start obtaining channel info
                mLastChannelFoundCount = -1;
            }
        } else {
            // After confirmation the count goes 1, 2, 3. At 3 it switches to -1 and posts the
            // confident event, so one confirmed channel fires it once.
            if (mLastChannelFoundCount >= 0) {
                mLastChannelFoundCount++;
                if ((mLastChannelFoundCount == 3) && (mReceiver != null)) {
                    mLastChannelFoundCount = -1;
                    mNewChannelHandler.sendEmptyMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY.ordinal());
                }
            }
        }
        if (noChannelTimer != null) {
            noChannelTimer.cancel();
            noChannelTimer = null;
        }
        // 125,000 ms in automatic mode and 500,000 ms when automatic search is paused.
        int timeOut =  !mAutoSearchDisabled ? 125000 : 500000;
        noChannelTimer = new Timer();
        noChannelTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mReceiver != null)
                        mNewChannelHandler.sendEmptyMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_CHANNEL_TIMEOUT.ordinal());
                }
        }, timeOut);
    }

    
    /**
     * Reads the top entries from the rating table, with 15 passed as the limit. Channel IDs 0 and
     * -1 are skipped, and so are IDs already in choosenChannels, so the result can extend another
     * list without repeats.
     */
    private ArrayList<Integer> getChannelsFromRating(ArrayList<Integer> choosenChannels) {
        ArrayList<Integer> prefChannels = new ArrayList<Integer>();
        ArrayList<TVRatingEntry> myRating = TeleFMLogDB.getRatingFromDB(15);
        int id;
        for (TVRatingEntry e : myRating) {
            id = e.getChannelID();
            if ((id == 0) || (id == -1))
                continue;
            if (choosenChannels == null) {
                prefChannels.add(id);
            } else {
                if (!choosenChannels.contains(id))
                    prefChannels.add(id);
            }
        }
        return prefChannels;
    }

    
    /**
     * Keeps the iteration order of the stored channels, which the LinkedHashMap preserves, and
     * skips IDs already in choosenChannels.
     */
    private ArrayList<Integer> getChanneslFromMyChannels(ArrayList<Integer> choosenChannels) {
        ArrayList<Integer> prefChannels = new ArrayList<Integer>();
        LinkedHashMap<Integer, Integer> myChannels = TeleFMChannelDB.getAllChannelsFromDB();
        Iterator<Map.Entry<Integer, Integer>> it = myChannels.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            if (choosenChannels == null) {
                prefChannels.add((Integer)pairs.getKey());
            } else {
                if (!choosenChannels.contains((Integer)pairs.getKey()))
                    prefChannels.add((Integer)pairs.getKey());
            }
        }
        return prefChannels;
    }

    
    /**
     * my_channels gives stored channels first, then rated ones not among them; my_rating gives the
     * reverse. With stored {3,5} and rated {5,8}, the first gives [3,5,8] and the second [5,8,3].
     * Any other mode empties the list, and a null mode leaves it unchanged.
     */
    private void updateReceiverPreferencedChannels(String newValue) {
        String mode;
        if(newValue == null)
            mode = TeleFMPreferences.getCurrentPrefChannelMode();
        else
            mode = newValue;
        if (mode != null) {
            if (mode.contentEquals("my_channels") || mode.contentEquals("my_rating")) {
                ArrayList<Integer> channels0 = null;
                ArrayList<Integer> channels1 = null;
                if (mode.contentEquals("my_channels")) {
                    channels0 = getChanneslFromMyChannels(null);
                    channels1 = getChannelsFromRating(channels0);
                } else if (mode.contentEquals("my_rating")) {
                    channels0 = getChannelsFromRating(null);
                    channels1 = getChanneslFromMyChannels(channels0);
                }
                if ((channels0 == null) || (channels1 == null)) {
                    return;
                }
                ArrayList<Integer> prefChannels = new ArrayList<Integer>();
                prefChannels.addAll(channels0);
                prefChannels.addAll(channels1);
                mPreferencedChannels.clear();
                for(Integer pc : prefChannels)
                    mPreferencedChannels.add(pc);
            } else
                mPreferencedChannels.clear();
        }
    }

    
    public static void updatePreferencedChannels(String newValue) {
        if (mInstance != null)
            mInstance.updateReceiverPreferencedChannels(newValue);
    }

    /**
     * Returns the instance's own list, so callers see later rebuilds and must not change it.
     */
    public static ArrayList<Integer> getPreferencedChannels() {
        return mInstance != null ? mInstance.mPreferencedChannels : null;
    }

    /**
     * Leaves manual selection, restores the user's pause setting and resets the service's search
     * rate. Does nothing while unbound.
     */
    private void resetFingerprintSearchRate() {
        if(mReceiver != null) {
            try {
                mManualSelectInProgess = false;
                mReceiver.pauseFingerprintSearch(mAutoSearchDisabled);
                mReceiver.resetFingerprintSearchRate();
                setNotification(R.string.notification_text_service_working, R.string.notification_ticker_service_started);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Replaces both holders with defaults instead of clearing fields, so copies already handed out
     * keep their values. A null lastUpdate forces the next instant-info request to fetch.
     */
    private void clearLastChannelMessage() {
        mLastChannelInfo = new ChannelInnerInfo(mAppContext);
        mLastChannelInstantInfo.info = new ChannelInstantInnerInfo(mAppContext);
        mLastChannelInstantInfo.lastUpdate = null;
    }

    
    @SuppressLint("NewApi")
    private void setNotification(int textId, int tickerTextId) {
        // Skips redraws for unchanged text. When automatic search is paused, no notification is
        // posted and the stored id is left as it was.
        if (mLastNotificationTextId != textId) {
            if (!mAutoSearchDisabled) {
                Notification notification = null;
                // intent opening the main activity from the notification
                Intent resultIntent = new Intent(mAppContext, TeleFMMainActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mAppContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String tickerText = (String) mAppContext.getText(tickerTextId);
                
                // On API 11 and later the builder is reached through reflection. build() exists
                // from API 16, and getNotification is used before that.
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        Class<?> builderClass = ClassLoader.getSystemClassLoader().loadClass("android.app.Notification$Builder");
                        Constructor<?> builderConstructor = builderClass.getConstructor(new Class<?>[] {Context.class});
                        Object builder = builderConstructor.newInstance(new Object[] {mAppContext});
                        Method builderMethod = builderClass.getMethod("setSmallIcon", Integer.TYPE);
                        builderMethod.invoke(builder, R.drawable.statusbar);
                        builderMethod = builderClass.getMethod("setContentTitle", CharSequence.class);
                        builderMethod.invoke(builder,  mAppContext.getText(R.string.app_name));
                        builderMethod = builderClass.getMethod("setContentText", CharSequence.class);
                        builderMethod.invoke(builder, mAppContext.getText(textId));
                        builderMethod = builderClass.getMethod("setContentIntent", PendingIntent.class);
                        builderMethod.invoke(builder, resultPendingIntent);
                        builderMethod = builderClass.getMethod("setOngoing", Boolean.TYPE);
                        builderMethod.invoke(builder, true);
                        // An empty ticker resource leaves the ticker unset instead of setting an
                        // empty string.
                        if(!tickerText.isEmpty()) {
                            builderMethod = builderClass.getMethod("setTicker", CharSequence.class);
                            builderMethod.invoke(builder, tickerText);
                        }
                        if (Build.VERSION.SDK_INT >= 16) {
                            builderMethod = builderClass.getMethod("build");
                            notification = (Notification) builderMethod.invoke(builder);        				
                        } else {
                            Method builderMethod1 = builderClass.getMethod("getNotification");
                            notification = (Notification) builderMethod1.invoke(builder);        				
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    
                } else {
                    // Before API 11 the notification is built through its public fields, marked
                    // ongoing and not clearable.
                    notification = new Notification();
                    notification.icon = R.drawable.statusbar;
                    if (tickerText.length() > 0)
                        notification.tickerText = tickerText;
                    notification.when = System.currentTimeMillis();
                    notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                    notification.setLatestEventInfo(mAppContext , mAppContext.getText(R.string.app_name), mAppContext.getText(textId), resultPendingIntent);
                }
                // Recording the id happens after a build attempt, so a repeated call with the same
                // text does not post again.
                mLastNotificationTextId = textId;
                NotificationManager notificationManager = (NotificationManager) mAppContext .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(TELE_FM_NOTIFICATION_ID, notification);
            }
        }
    }

    
    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(TELE_FM_NOTIFICATION_ID);
    }

    
    /**
     * The notification is set right after the bind request, before the connection callback, so it
     * reflects the request, not a live connection.
     */
    private void bindReceiverService() {
        if(mReceiver == null) {
            try {
                mAppContext.bindService(new Intent(mAppContext, Receiver.class), mReceiverService, Context.BIND_AUTO_CREATE);
                setNotification(R.string.notification_text_service_working, R.string.notification_ticker_service_started);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Stops search and audio and unregisters the callback before unbinding. It then cancels
     * Twitter timers, the worker thread and both timers, so nothing posts stale events, and
     * finally resets all channel state.
     */
    private void unbindReceiverService() {
        if(mReceiver != null) {
            try {
                mReceiver.stopFingerprintSearch();
                mReceiver.stop();
                mReceiver.unregisterCallback(mCallback);
                clearNotification();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mAppContext.unbindService(mReceiverService);
            stopAllTwitterTimers();
            stopReceiverAsyncTaskThread();
            if (noChannelTimer != null) {
                noChannelTimer.cancel();
                noChannelTimer = null;
            }
            if (mStatsTimer != null) {
                mStatsTimer.cancel();
                mStatsTimer = null;
            }
            mReceiver = null;
            mLastFingerprintIndex = -1;
            resetManualChannelSelect();
            mManualSelectInProgess = false;
            clearLastChannelMessage();
            mLastChannelFoundCount = -1;
            mLastNotificationTextId = 0;
            // Dropping the saved screen states is part of teardown, so the next start begins from
            // clean state holders.
            TeleFMStateHolder.clearStateHolder();
        }
    }

    
    /**
     * Reports the manual pick while manual mode is active, otherwise the fingerprint result.
     * Either can be -1.
     */
    private int getCurrentReceiverChannel() {
        return (!mManualSelectActive ? mLastFingerprintIndex : mManualChannelIndex);
    }

    /**
     * Always the fingerprint result, which is -1 while a manual pick is active.
     */
    private int getReceiverRealCurrentChannel() {
        return mLastFingerprintIndex;
    }

    
    public static void doResetSearch() {
        if (mInstance != null) 
            mInstance.resetFingerprintSearchRate();
    }

    public static void doUnbindService() {
        if (mInstance != null) 
            mInstance.unbindReceiverService();
    }

    public static int getRealCurrentChannel() {
        return mInstance != null ? mInstance.getReceiverRealCurrentChannel() : -1; 
    }

    public static int getCurrentChannel() {
        return mInstance != null ? mInstance.getCurrentReceiverChannel() : -1; 
    }

    public static void setManualNewChannelValue(int channelNumber) {
        if (mInstance != null) 
            mInstance.onManualNewChannel(channelNumber);
    }

	/**
	 * A null item is ignored. Items are pushed under the lock and notifyAll wakes a worker waiting
	 * on an empty stack.
	 */
	private void addReceiverAsyncTaskToQueue(AsyncTaskItem asyncTaskItem) {
		if (asyncTaskItem != null) {
			synchronized(mAsyncTaskAddToQueueSync) {
				// AsyncTaskItem does not override equals, so contains skips only this very object.
				// Two separate requests for the same data are both queued.
				if (!mAsyncTaskToExecute.contains(asyncTaskItem)) {
					mAsyncTaskToExecute.push(asyncTaskItem);
					mAsyncTaskAddToQueueSync.notifyAll();
				}
			}
			if (mAsyncTaskThread == null) {
				mAsyncTaskThread = new AsyncTaskThread();
				mAsyncTaskThread.setPriority(Thread.NORM_PRIORITY - 1);
			}
			// Thread objects can be started once, so start is called only in the NEW state. A
			// running thread just picks up the new item.
			if (mAsyncTaskThread.getState() == Thread.State.NEW)
				mAsyncTaskThread.start();
		}
	}

	/**
	 * Interrupting ends the worker's wait or acquire with InterruptedException, which exits its
	 * loop. Items still on the stack stay there for the next thread.
	 */
	private void stopReceiverAsyncTaskThread() {
		if (mAsyncTaskThread != null) {
			mAsyncTaskThread.interrupt();
			mAsyncTaskThread = null;
		}
	}

	private void getReceiverInstantChannelInfoAsync(int additionalInformationType) {
		// A fetch is queued only for a detected channel above 0. Otherwise listeners get the
		// update broadcast at once, with the same extra, and read the default info.
		if (getReceiverRealCurrentChannel() > 0) {
			AsyncTaskItem asyncTaskItem = new AsyncTaskItem();
			asyncTaskItem.channelNumber = getReceiverRealCurrentChannel();
			asyncTaskItem.param = new Integer(additionalInformationType);
			asyncTaskItem.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_INSTANT_CHANNEL_INFO;
			addReceiverAsyncTaskToQueue(asyncTaskItem);
		} else {
			Intent statusIntent = new Intent("com.galvadex.telefm.intent.action.INSTANT_INFO_UPDATE");
			statusIntent.putExtra("TELE_FM_INSTANT_INFO_ADDITIONAL_VALUE", additionalInformationType);  
			mAppContext.sendBroadcast(statusIntent);
		}
	}

	public static void getInstantChannelInfoAsync(int additionalInformationType) {
		if (mInstance != null)
			mInstance.getReceiverInstantChannelInfoAsync(additionalInformationType);
	}

	/**
	 * Copies the cached info while a channel is detected. Otherwise it returns the default message
	 * and keeps only tag and type from the cache; null before initReceiver.
	 */
	public static ChannelInstantInnerInfo getLastInstantChannelInfo() {
		ChannelInstantInnerInfo ret = null;
		if (mInstance != null) {
			if (mInstance.getReceiverRealCurrentChannel() > 0 )
				ret = new ChannelInstantInnerInfo(mInstance.mLastChannelInstantInfo.info);
			else {
				ret = new ChannelInstantInnerInfo(mInstance.mAppContext);
				if (mInstance.mLastChannelInstantInfo.info.tag != null) {
					ret.tag = String.valueOf(mInstance.mLastChannelInstantInfo.info.tag);
					ret.type = mInstance.mLastChannelInstantInfo.info.type;
				}
			}
		}
		return ret;
	}

	public static ChannelInnerInfo getLastChannelInfo() {
		return (mInstance != null) ? new ChannelInnerInfo(mInstance.mLastChannelInfo) : null;
	}

	/**
	 * Queued without a context, because GetReceiverChannelInfo builds no dialog.
	 */
	private void getReceiverChannelInfoAsync(int channelNumber) {
		AsyncTaskItem asyncTaskItem = new AsyncTaskItem();
		asyncTaskItem.channelNumber = channelNumber;
		asyncTaskItem.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_CHANNEL_INFO;
		addReceiverAsyncTaskToQueue(asyncTaskItem);
	}

	private void getReceiverChannelListAsync(Context context, int additionalInformationType) {
		AsyncTaskItem asyncTaskItem = new AsyncTaskItem();
		asyncTaskItem.context = context;
		asyncTaskItem.param = new Integer(additionalInformationType);
		asyncTaskItem.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_CHANNEL_LIST;
		addReceiverAsyncTaskToQueue(asyncTaskItem);
	}

	public static void getChannelListAsync(Context context, int additionalInformationType) {
		if (mInstance != null)
			mInstance.getReceiverChannelListAsync(context, additionalInformationType);
	}

	/**
	 * Returns cached data while fresh. An expired list has its JSON nulled here as a side effect,
	 * which makes the next GetReceiverChannelList fetch again.
	 */
	private JSONObject getReceiverChannelList() {
		JSONObject jsonChannelList = null;
		if (mChannelList != null && mChannelList.jsonData != null) {
			long timeLast = mChannelList.lastUpdate.getTime();
			long timeCurrent = System.currentTimeMillis();
			long timeDiff = timeCurrent - timeLast;
			// cached channel list expires after 6 hours
			if (timeDiff > 21600000L) {
				mChannelList.jsonData = null;
			} else {
				jsonChannelList = mChannelList.jsonData;
			}
		}
		return jsonChannelList;
	}

	public static JSONObject getChannelList() {
		return (mInstance != null) ? mInstance.getReceiverChannelList() : null;
	}

	private void getReceiverProgramListAppwidgetAsync(Context context, int channelNumber, Long startTime) {
		AsyncTaskItem asyncTaskItem = new AsyncTaskItem();
		asyncTaskItem.context = context;
		asyncTaskItem.channelNumber = channelNumber;
		asyncTaskItem.programDate = startTime;
		asyncTaskItem.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_PROGRAM_LIST_APPWIDGET;
		addReceiverAsyncTaskToQueue(asyncTaskItem);
	}

	public static void getProgramListAppwidgetAsync(Context context, int channelNumber, Long startTime) {
		if (mInstance != null)
			mInstance.getReceiverProgramListAppwidgetAsync(context, channelNumber, startTime);
	}

	/**
	 * Prefers memory younger than four hours, dropping older entries. It then falls back to the
	 * per-channel file, which may return null.
	 */
	private JSONObject getReceiverProgramListAppwidget(int channelNumber, Long startTime) {
		if (mProgramListAppwidget.containsKey(channelNumber)) {
			if (mProgramListAppwidget.get(channelNumber) != null) {
				if (mProgramListAppwidget.get(channelNumber).containsKey(startTime)) {
					long timeLast = mProgramListAppwidget.get(channelNumber).get(startTime).lastUpdate.getTime();
					long timeCurrent = System.currentTimeMillis();
					long timeDiff = timeCurrent - timeLast;
					if (timeDiff > 14400000L) {
						mProgramListAppwidget.get(channelNumber).remove(startTime);
					} else {
						return mProgramListAppwidget.get(channelNumber).get(startTime).jsonData;
					}
				}
			}
		}
		return readChannelJSONFromCache(channelNumber, startTime);
	}

	// Cache file layout: server day string, download time in millis, channel JSON.
	// A stale but readable JSON is written back to the cache and not returned.
	@SuppressLint("NewApi")
	private JSONObject readChannelJSONFromCache(int channelId, long programDate) {
		// Reads three lines: day string, download time, JSON. A day mismatch, a missing or
		// unreadable file or bad JSON all return null.
		File cachedJSONFile = getCachedJSONFileByChannelId(channelId);
		if (cachedJSONFile != null) {
			BufferedReader reader = null;
			JSONObject toRet = null;
			JSONObject newJSONObject = null;
			try {
				reader = new BufferedReader(new FileReader(cachedJSONFile));
				String cacheDate = reader.readLine();
				String expectedDate = getDateStringForCurrentServerDay(programDate);

				// The file holds one day for the channel. A request for another server day returns
				// null without touching the file.
				if (cacheDate.equals(expectedDate)) {
					long nowTimeMillis = System.currentTimeMillis();
					long lastDownload = Long.parseLong(reader.readLine());
					// 18,000,000 ms is five hours. Older data is parsed but not returned, and the
					// rewrite gives it a fresh timestamp, so a read within the next five hours
					// returns it.
					if (nowTimeMillis - lastDownload >= 18000000L) {
						try {
							newJSONObject = new JSONObject(reader.readLine());
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					} else {
						toRet = new JSONObject(reader.readLine());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (newJSONObject != null) {
				saveChannelJSONToCache(channelId, programDate, newJSONObject);
			}
			return toRet;
		} else {
			return null;
		}
	}

	@SuppressLint("NewApi")
	private File getCachedJSONFileByChannelId(int channelId) {
		File toRet;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			toRet = new File(mAppContext.getExternalCacheDir(), "channel_" + String.valueOf(channelId));
		}
		else {
			toRet = new File(mAppContext.getCacheDir(), "channel_" + String.valueOf(channelId));
		}
		if (!toRet.exists()) {
			toRet = null;
		}
		return toRet;
	}

	/**
	 * Clears the calendar, applies the server offset to its zone and formats the instant as
	 * yyyyMMdd in that zone. The same instant can therefore give a different day than local time
	 * near midnight.
	 */
	private static String getDateStringForCurrentServerDay(long programDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		makeTimeZoneCorrectionLocaltoServer(calendar);
		calendar.setTimeInMillis(programDate);
		return String.format(Locale.ENGLISH, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static JSONObject getProgramListAppwidget(int channelNumber, Long startTime) {
		return (mInstance != null) ? mInstance.getReceiverProgramListAppwidget(channelNumber, startTime) : null;
	}

	private void getReceiverProgramListAsync(Context context, int channelNumber, Long startTime) {
		AsyncTaskItem asyncTaskItem = new AsyncTaskItem();
		asyncTaskItem.context = context;
		asyncTaskItem.channelNumber = channelNumber;
		asyncTaskItem.programDate = startTime;
		asyncTaskItem.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_PROGRAM_LIST;
		addReceiverAsyncTaskToQueue(asyncTaskItem);
	}

	public static void getProgramListAsync(Context context, int channelNumber, Long startTime) {
		if (mInstance != null)
			mInstance.getReceiverProgramListAsync(context, channelNumber, startTime);
	}

	/**
	 * Memory-only lookup. An entry older than four hours is removed and null returned, so callers
	 * must queue a fetch themselves.
	 */
	private JSONObject getReceiverProgramList(int channelNumber, Long startTime) {
		JSONObject jsonProgramList = null;
		if (mProgramList.containsKey(channelNumber)) {
			if (mProgramList.get(channelNumber) != null) {
				if (mProgramList.get(channelNumber).containsKey(startTime)) {
					long timeLast = mProgramList.get(channelNumber).get(startTime).lastUpdate.getTime();
					long timeCurrent = System.currentTimeMillis();
					long timeDiff = timeCurrent - timeLast;
					if (timeDiff > 14400000L) {
						mProgramList.get(channelNumber).remove(startTime);
					} else {
						jsonProgramList = mProgramList.get(channelNumber).get(startTime).jsonData;
					}
				}
			}
		}
		return jsonProgramList;
	}

	public static JSONObject getProgramList(int channelNumber, Long startTime) {
		return (mInstance != null) ? mInstance.getReceiverProgramList(channelNumber, startTime) : null;
	}

	private void getReceiverProgramDetailAsync(Context context, int channelNumber, Long startTime, int eventID) {
		AsyncTaskItem asyncTaskItem = new AsyncTaskItem();
		asyncTaskItem.context = context;
		asyncTaskItem.channelNumber = channelNumber;
		asyncTaskItem.programDate = startTime;
		asyncTaskItem.param = eventID;
		asyncTaskItem.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_PROGRAM_DETAIL;
		addReceiverAsyncTaskToQueue(asyncTaskItem);
	}

	public static void getProgramDetailAsync(Context context, int channelNumber, Long startTime, int eventID) {
		if (mInstance != null)
			mInstance.getReceiverProgramDetailAsync(context, channelNumber, startTime, eventID);
	}

	/**
	 * Only eventID is used for the lookup. The channel and start time arguments do not affect the
	 * result.
	 */
	private JSONObject getReceiverProgramDetail(int channelNumber, Long startTime, int eventID) {
		JSONObject jsonProgramDetail = null;
		if (mProgramDetail.containsKey(eventID)) {
			long timeLast = mProgramDetail.get(eventID).lastUpdate.getTime();
			long timeCurrent = System.currentTimeMillis();
			long timeDiff = timeCurrent - timeLast;
			if (timeDiff > 10800000L) {
				mProgramDetail.remove(eventID);
			} else {
				jsonProgramDetail = mProgramDetail.get(eventID).jsonData;
			}
		}
		return jsonProgramDetail;
	}

	public static JSONObject getProgramDetail(int channelNumber, Long startTime, int eventID) {
		return (mInstance != null) ? mInstance.getReceiverProgramDetail(channelNumber, startTime, eventID) : null;
	}

	/**
	 * Cancels and forgets the timer for one type. Types without a timer are left alone.
	 */
	private void stopTwitterTimer(int searchType) {
		if (mTwitterTimer != null) {
			if (mTwitterTimer.containsKey(searchType)) {
				mTwitterTimer.get(searchType).cancel();
				mTwitterTimer.remove(searchType);
			}
		}
	}

	
	/**
	 * Cancels every timer and running search, interrupting them, then replaces all three tweet
	 * caches with empty ones. Cursors are therefore lost, and the next search starts over.
	 */
	private void stopAllTwitterTimers() {
		if (mTwitterTimer != null) {
			for (Map.Entry<Integer, Timer> entry : mTwitterTimer.entrySet()) {
				entry.getValue().cancel();
			}
			mTwitterTimer.clear();
		}
		if (mReceiverTwitterSearch != null) {
			for (Map.Entry<Integer, GetReceiverTwitterSearch> entry : mReceiverTwitterSearch.entrySet()) {
				entry.getValue().cancel(true);
			}
			mReceiverTwitterSearch.clear();
		}
		mTwitterSearch = new HashMap<Integer, TwitterSearchInnerInfo>();
		mTwitterSearchMention = new TwitterSearchInnerInfo();
		mTwitterSearchFollower = new TwitterSearchInnerInfo();
	}

	
	/**
	 * Stopping first means the key is always absent by the next check, so this restarts the timer.
	 * Types 10 and 11 start only after login has completed.
	 */
	private void startTwitterTimer(int searchType) {
		stopTwitterTimer(searchType);
		if (!mTwitterTimer.containsKey(searchType)) {
			boolean toStartTimer = true;
			if (searchType == 10 &&
					TeleFMTwitterInteraction.twitterGetStatus() != TeleFMTwitterInteraction.TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE) {
				toStartTimer = false;
			}
			if (searchType == 11 &&
					TeleFMTwitterInteraction.twitterGetStatus() != TeleFMTwitterInteraction.TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE) {
				toStartTimer = false;
			}
			if (toStartTimer) {
				Timer timer = new Timer();
				final int tmpSearchType = searchType;
				// Searches 8 and 9 repeat every 30,000 ms. Mentions and home timeline repeat every
				// 180,000 ms, six times as long.
				long timeToUpdate = 30000L;
				if (tmpSearchType == 10 || tmpSearchType == 11)
					timeToUpdate *= 6;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Ticks while unbound or offline are dropped, not queued, so no backlog
						// builds up.
						if (mReceiver != null) {
							if (TeleFMInternetInteraction.getInetStatus() == 1) {
								mNewChannelHandler.sendMessage(mNewChannelHandler.obtainMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH.ordinal(), tmpSearchType, 0));
							}
						}
					}
				}, timeToUpdate, timeToUpdate);
				mTwitterTimer.put(searchType, timer);
			}
		}
	}

	/**
	 * Timer path: queues a forward search only if the type's timer still exists and no search of
	 * that type is running. A tick that arrives after stopTwitterTimer is therefore dropped.
	 */
	private void getReceiverTwitterSearchTimer(Context context, int channelNumber, int searchType) {
		if (mTwitterTimer.containsKey(searchType)) {
			if (!mReceiverTwitterSearch.containsKey(searchType)) {
				AsyncTaskItem asyncTaskItem = new AsyncTaskItem();
				SearchTwitterInnerInfo asyncTaskInfo = new SearchTwitterInnerInfo();
				asyncTaskInfo.searchType = searchType;
				asyncTaskInfo.searchInPast = false;
				asyncTaskItem.context = context;
				asyncTaskItem.channelNumber = channelNumber;
				asyncTaskItem.param = asyncTaskInfo;
				asyncTaskItem.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_TWITTER_SEARCH;
				addReceiverAsyncTaskToQueue(asyncTaskItem);
			}
		}
	}

	/**
	 * Returns true when a task was queued. A false result can still mean a timer was started.
	 */
	private boolean getReceiverTwitterSearchAsync(Context context, int channelNumber, int searchType, boolean searchInPast, boolean toStartNewTimer) {
		boolean toRet = false;
		// A search runs when the type has no timer yet, when type 9 asks for a new timer (for
		// example after a channel change), or for a past page. A timer already running covers
		// plain forward refreshes.
		if (!mTwitterTimer.containsKey(searchType) || ((searchType == 9 && toStartNewTimer) || searchInPast)) {
			if (!mReceiverTwitterSearch.containsKey(searchType)) {
				AsyncTaskItem asyncTaskItem = new AsyncTaskItem();
				SearchTwitterInnerInfo asyncTaskInfo = new SearchTwitterInnerInfo();
				asyncTaskInfo.searchType = searchType;
				asyncTaskInfo.searchInPast = searchInPast;
				asyncTaskItem.context = context;
				asyncTaskItem.channelNumber = channelNumber;
				asyncTaskItem.param = asyncTaskInfo;
				asyncTaskItem.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_TWITTER_SEARCH;
				addReceiverAsyncTaskToQueue(asyncTaskItem);
				toRet = true;
			}
			// Past-page requests never touch the timer. Forward requests restart it, so the next
			// tick comes a full period later.
			if (!searchInPast)
				startTwitterTimer(searchType);
		}
		return toRet;
	}

	public static boolean getTwitterSearchAsync(Context context, int channelNumber, int searchType, boolean searchInPast, boolean toStartNewTimer) {
		return (mInstance != null) ? mInstance.getReceiverTwitterSearchAsync(context, channelNumber, searchType, searchInPast, toStartNewTimer) : false;
	}

	/**
	 * Only types 10 and 11 depend on login. The matching list is emptied, its timer stopped and
	 * its running task cancelled without interrupt, then listeners are told, with a flag saying
	 * whether to refresh.
	 */
	private void clearReceiverTwitterAuthSearchTypes(int searchType, boolean searchRefresh) {
		if (searchType == 10 || searchType == 11) {
			if (searchType == 10) {
				mTwitterSearchMention = new TwitterSearchInnerInfo();
			} else if (searchType == 11) {
				mTwitterSearchFollower = new TwitterSearchInnerInfo();
			}
			stopTwitterTimer(searchType);
			if (mReceiverTwitterSearch.containsKey(searchType)) {
				mReceiverTwitterSearch.get(searchType).cancel(false);
				mReceiverTwitterSearch.remove(searchType);
			}
			Intent statusIntent = new Intent("com.galvadex.telefm.intent.action.TWITTER_SEARCH");
			statusIntent.putExtra("TELE_FM_TWITTER_SEARCH_TYPE_VALUE", searchType);
			statusIntent.putExtra("TELE_FM_TWITTER_REFRESH_TYPE_VALUE", searchRefresh);
			mAppContext.sendBroadcast(statusIntent);
		}
	}

	/**
	 * Returns the cached list object itself for types 8 and 9, or null for a channel never
	 * searched.
	 */
	private ArrayList<TVMessage> getReceiverTwitterSearch(int channelNumber) {
		return (mTwitterSearch.containsKey(channelNumber)) ? mTwitterSearch.get(channelNumber).tweets : null;
	}

	/**
	 * A null lastUpdate means no search has completed since the last reset, so the list is
	 * reported as absent.
	 */
	private ArrayList<TVMessage> getReceiverTwitterSearchMention() {
		return (mTwitterSearchMention.lastUpdate != null) ? mTwitterSearchMention.tweets : null;
	}

	private ArrayList<TVMessage> getReceiverTwitterSearchFollower() {
		return (mTwitterSearchFollower.lastUpdate != null) ? mTwitterSearchFollower.tweets : null;
	}

    /**
     * selectedItem is a list position, and -1 means none. onClick records the row tapped in a
     * single-choice list.
     *
	 * selectedItem stays -1 until an item is clicked or set explicitly.
     *
	 * Dialog click listener that remembers the selected item.
     */
    abstract static class MyDialogListener implements
            DialogInterface.OnClickListener {
        public int selectedItem = -1;

        @Override
        public void onClick(DialogInterface dialog, int item) {
            selectedItem = item;
        }
        public void setSelectedItem(int item) {
            selectedItem = item;
        }

        public int getSelectedItem() {
            return selectedItem;
        }

        /**
         * onStartDialog receives the dialog once shown. onStopDialog receives the chosen result
         * (null for the city dialog, the calendar ID for the calendar dialog). onCancel runs on
         * cancel or the negative button.
         */
        abstract void onStopDialog(Object o);
        abstract void onStartDialog(final AlertDialog o);
        abstract void onCancel();
    }

	/**
	 * Types 8 and 9 share the per-channel lists, 10 returns mentions and 11 the home timeline. Any
	 * other type, or no instance, gives null.
	 */
	public static List<TVMessage> getTwitterSearch(int channelNumber, int searchType) {
		List<TVMessage> twitterMessages = null;
		
		if (mInstance != null) {
			switch(searchType) {
			case 8:
			case 9:
				twitterMessages = mInstance.getReceiverTwitterSearch(channelNumber);				
			break;
			case 10:
				twitterMessages = mInstance.getReceiverTwitterSearchMention();
			break;
			case 11:
				twitterMessages = mInstance.getReceiverTwitterSearchFollower();				
			break;
			}			
		}		
		
		return twitterMessages;		
	}

	private void getReceiverTwitterUserInfoAsync(Context context, String userScreenName) {
		AsyncTaskItem item = new AsyncTaskItem();
		
		item.context = context;
		item.param = userScreenName;	
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_TWITTER_USER_INFO;
	
		addReceiverAsyncTaskToQueue(item);				
	}

	
	public static void getTwitterUserInfoAsync(Context context, String userScreenName) {
		if (mInstance != null) {
			mInstance.getReceiverTwitterUserInfoAsync(context, userScreenName);
		}
	}

	/**
	 * A null name gives null without a map lookup. Otherwise the cached entry, if any, is returned
	 * as is.
	 */
	private TwitterUserInfo getReceiverTwitterUserInfo(String userScreenName) {
		TwitterUserInfo returnObject = null;
		
		if (userScreenName != null) {		
			if (mTwitterUserInfo.containsKey(userScreenName))			
				returnObject = mTwitterUserInfo.get(userScreenName);		
		}
		
		return returnObject;
	}

	
	public static  TwitterUserInfo getTwitterUserInfo(String userScreenName) {
		TwitterUserInfo returnObject = null;
		
		if (mInstance != null) {		
			returnObject = mInstance.getReceiverTwitterUserInfo(userScreenName);
		}
		
		return returnObject;
	}

	
	public static void setTwitterUserInfoFriendship(String userScreenName, boolean isFriend) {
		if (mInstance != null) {		
			mInstance.setReceiverTwitterUserInfoFriendship(userScreenName, isFriend);
		}
	}

	/**
	 * Only an existing cache entry is changed. An unknown user is not added.
	 */
	private void setReceiverTwitterUserInfoFriendship(String userScreenName, boolean isFriend) {
		if (userScreenName != null) {		
			if (mTwitterUserInfo.containsKey(userScreenName)) {			
				TwitterUserInfo userInfo = mTwitterUserInfo.get(userScreenName);
				
				userInfo.mIsFriend = isFriend;
			}
		}
	}

	
	
		
	/**
	 * Queues a lookup of one status that is then inserted into the tweet list of the given type
	 * and channel ahead of its replies.
	 */
	private void getReceiverTwitterStatusInfoAsync(Context context, int channelNumber, int searchType, long messageID) {
		AsyncTaskItem item = new AsyncTaskItem();
		GetTwitterStatusInnerInfo param = new GetTwitterStatusInnerInfo();
						
		param.searchType = searchType;
		param.messageID = messageID;					

		item.context = context;
		item.channelNumber = channelNumber;    
		item.param = param;
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_TWITTER_STATUS_INFO_LIST;
	
		addReceiverAsyncTaskToQueue(item);			
	}

	
	public static void getTwitterStatusInfoAsync(Context context, int channelNumber, int searchType, long messageID) {		
		if (mInstance != null) {
			mInstance.getReceiverTwitterStatusInfoAsync(context, channelNumber, searchType, messageID);			
		}
	}

	
	
	/**
	 * Queues a lookup that only stores the status and announces it. No tweet list is changed.
	 */
	private void getReceiverTwitterStatusInfoAsync(Context context, long messageID) {
		AsyncTaskItem item = new AsyncTaskItem();
							
		item.context = context;
		item.param = messageID;
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_TWITTER_STATUS_INFO_DETAILS;
	
		addReceiverAsyncTaskToQueue(item);			
	}

	
	public static void getTwitterStatusInfoAsync(Context context, long messageID) {		
		if (mInstance != null) {
			mInstance.getReceiverTwitterStatusInfoAsync(context, messageID);			
		}
	}

	
	
	private twitter4j.Status getReceiverTwitterStatusInfo(long messageID) {
		twitter4j.Status returnObject = null;
		
		if (mTwitterStatusInfo.containsKey(messageID))
			returnObject = mTwitterStatusInfo.get(messageID);			
		
		return returnObject;
	}

	
	public static twitter4j.Status getTwitterStatusInfo(long messageID) {		
		twitter4j.Status returnObject = null;
		
		if (mInstance != null) {
			returnObject = mInstance.getReceiverTwitterStatusInfo(messageID);
		}
		
		return returnObject;
	}

	
			
	private void getReceiverGameStatsAsync(Context context, int channelNumber) {
		AsyncTaskItem item = new AsyncTaskItem();
		
		item.context = context;
		item.channelNumber = channelNumber;		
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_GAME_STATS;
	
		addReceiverAsyncTaskToQueue(item);		
	}

	
	
	public static void getGameStatsAsync(Context context, int channelNumber) {
		if (mInstance != null)
			mInstance.getReceiverGameStatsAsync(context, channelNumber);
	}

	
	/**
	 * Data older than 16 minutes resets the whole holder to null, so the next request fetches
	 * again.
	 */
	private JSONObject getReceiverGameStats() {
		JSONObject returnObject = null;
		
		if (mGameStats != null) {
			long lastUpdateTime = mGameStats.lastUpdate.getTime();
			long currentTime = System.currentTimeMillis();
			long timeDelta = currentTime - lastUpdateTime;
			
			// если прошло более 16 минут, данные сбрасываются как устаревшие
			if (timeDelta > 16 * 60 * 1000)
				mGameStats = null;
			else
				returnObject = mGameStats.jsonData;
		}				

		return returnObject;		
	}

	
	
	public static JSONObject getGameStats() {
		JSONObject returnObject = null;
		
		if (mInstance != null)
			returnObject = mInstance.getReceiverGameStats();
		
		return returnObject;		
	}

	
	/**
	 * Pass -1 as level to request a category without a level. The request then omits the l
	 * parameter, and the cache stores the answer under -1.
	 */
	private void getReceiverGameBadgeInfoAsync(Context context, long category, int level) {
		AsyncTaskItem item = new AsyncTaskItem();
		GameBadgeInnerInfo param = new GameBadgeInnerInfo();				
				
		param.category = category;
		param.level = level;

		item.context = context;				
		item.param = param;
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_GAME_BADGE_INFO;
	
		addReceiverAsyncTaskToQueue(item);					
	}

	
	public static void getGameBadgeInfoAsync(Context context, long category, int level) {
		if (mInstance != null)
			mInstance.getReceiverGameBadgeInfoAsync(context, category, level);
	}

	
	
	/**
	 * Returns null for a missing category or level. An entry older than 16 minutes is removed on
	 * the way.
	 */
	private JSONObject getReceiverGameBadgeInfo(long category, int level) {
		JSONObject returnObject = null;
		
		if (mGameBadgeInfo.containsKey(category) && mGameBadgeInfo.get(category) != null) {
			if (mGameBadgeInfo.get(category).containsKey(level)) {
				long lastUpdateTime = mGameBadgeInfo.get(category).get(level).lastUpdate.getTime();
				long currentTime = System.currentTimeMillis();
				long timeDelta = currentTime - lastUpdateTime;
							
				// если прошло более 16 минут, данные сбрасываются как устаревшие
				if (timeDelta > 16 * 60 * 1000)
					mGameBadgeInfo.get(category).remove(level);
				else
					returnObject = mGameBadgeInfo.get(category).get(level).jsonData;
			}
		}				

		return returnObject;		
	}

	
	
	public static JSONObject getGameBadgeInfo(long category, int level) {
		JSONObject returnObject = null;
		
		if (mInstance != null)
			returnObject = mInstance.getReceiverGameBadgeInfo(category, level);
		
		return returnObject;
	}

		
	
	private void getReceiverProgramSearchListAsync(Context context,
			String searchData) {
		AsyncTaskItem item = new AsyncTaskItem();
		GetProgramSearchInnerInfo param = new GetProgramSearchInnerInfo();				
		
		param.searchData = searchData;
		
		item.context = context;				
		item.param = param;
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_PROGRAM_SEARCH_LIST;
	
		addReceiverAsyncTaskToQueue(item);			
	}

	
	public static void getProgramSearchListAsync(Context context,
			String searchData) {
		if (mInstance != null)
			mInstance.getReceiverProgramSearchListAsync(context, searchData);
	}

	/**
	 * Returns the last successful search result. It has no expiry, and only clearProgramSearchList
	 * or a newer result replaces it.
	 */
	private JSONObject getReceiverProgramSearchList() {		
		return mProgramSearchList;		
	}

	
	
	public static JSONObject getProgramSearchList() {
		JSONObject returnObject = null;
		
		if (mInstance != null)
			returnObject = mInstance.getReceiverProgramSearchList();
		
		return returnObject;
	}

	
	private void clearReceiverProgramSearchList() {		
		mProgramSearchList = null;		
	}

	
	
	public static void clearProgramSearchList() {		
		if (mInstance != null)
			mInstance.clearReceiverProgramSearchList();		
	}

	
		
	private void getReceiverCityFullListAsync(Context context) {
		AsyncTaskItem item = new AsyncTaskItem();				
									
		item.context = context;
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_CITY_FULL_LIST;
	
		addReceiverAsyncTaskToQueue(item);				
	}

	
	
	public static void getCityFullListAsync(Context context) {		
		if (mInstance != null)
			mInstance.getReceiverCityFullListAsync(context);		
	}

	/**
	 * Returns the live map, which stays empty until the city task has filled it.
	 */
	private HashMap<Integer, CityInfo> getReceiverCityFullList() {		
		return mCityFullList;		
	}

	

	public static HashMap<Integer, CityInfo> getCityFullList() {
		HashMap<Integer, CityInfo> returnObject = null;
		
		if (mInstance != null)
			returnObject = mInstance.getReceiverCityFullList();
		
		return returnObject;
	}

	
	/**
	 * Does nothing while a timer exists. The handler cancels the old timer before calling this, so
	 * each channel change starts a new one-minute cycle.
	 */
	private void startStatsTimer() {
		if (mStatsTimer == null) {
			mStatsTimer = new Timer();
			
			// раз в минуту, начиная через минуту
			mStatsTimer.schedule(new TimerTask() {				
				@Override
				public void run() {
					// Sends only while bound and online. Missed ticks are not made up later.
					if (mReceiver != null && TeleFMInternetInteraction.getInetStatus() == 1) {
						mNewChannelHandler.sendMessage(mNewChannelHandler.obtainMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_STATS_SEND.ordinal(), 0, 0));
					}
				}
			}, 60000L, 60000L);
		}
	}

		
	
	/**
	 * Stats go through the same queue as data requests. Their order relative to pending fetches
	 * therefore follows the stack's newest-first rule.
	 */
	private void getReceiverStatsTimer(Context context, int channelNumber) {
		AsyncTaskItem item = new AsyncTaskItem();

		item.context = context;		
		item.channelNumber = channelNumber;
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_STATS_SEND;
	
		addReceiverAsyncTaskToQueue(item);			
	}

			
	
	/**
	 * Picks a uniformly random message from the array for rateId. It returns null when no messages
	 * were loaded, the id is unknown or reading the entry fails.
	 */
	private String getReceiverRateMessage(int rateId) {
		String rateMessage = null;
		
		if (!mRateMessageList.isEmpty()) {
			JSONArray rateMessagesArray = mRateMessageList.get(rateId);
			
			if (rateMessagesArray != null) {								
				Random rnd = new Random(); 
				
				try	{
					int index = rnd.nextInt(rateMessagesArray.length());
											
					rateMessage = rateMessagesArray.getString(index);
				}
				catch (JSONException e)	{				
					e.printStackTrace();
				}			
			}			
		}	
		
		return rateMessage;
	}

	
	public static String getRateMessage(int rateId) {		
		if (mInstance != null) {
			return mInstance.getReceiverRateMessage(rateId);
		}
		
		return null;		
	}

			

	
	public static void onStopActivity(int addInfo) {
		if (mInstance != null)
			mInstance.onStopReceiverActivity(addInfo);
	}

	
	public static void onStartActivity(Activity activity, int addInfo) {
		if (mInstance != null)
			mInstance.onStartReceiverActivity(activity, addInfo);
	}

	/**
	 * Only the channel-list task started with the same addInfo is detached, so another screen's
	 * task keeps its dialog. The file-cache and city tasks are always detached.
	 */
	private void onStopReceiverActivity(int addInfo) {					
		if ( mReceiverChannelListTask != null) {
			if (mReceiverChannelListTask.getAddInfo() == addInfo)
				mReceiverChannelListTask.onStopActivity();
		}
		
		if (mDeleteReceiverFileCacheTask != null)
			mDeleteReceiverFileCacheTask.onStopActivity();

		if (mReceiverCityFullListTask != null)
			mReceiverCityFullListTask.onStopActivity();
	}

	
	
	/**
	 * Gives running tasks the restarted activity so they can recreate their progress dialog.
	 */
	private void onStartReceiverActivity(Activity activity, int addInfo) {
		if ( mReceiverChannelListTask != null) {
			if (mReceiverChannelListTask.getAddInfo() == addInfo)
				mReceiverChannelListTask.onStartActivity(activity);
		}
		
		if (mDeleteReceiverFileCacheTask != null)
			mDeleteReceiverFileCacheTask.onStartActivity(activity);
		
		if (mReceiverCityFullListTask != null)
			mReceiverCityFullListTask.onStartActivity(activity);		
	}

	/**
	 * Асинхронное удаление файлового кэша
	 * @param activity - активность, которая посылает запрос
	 * @param cacheDir - каталог кэша
	 */
	public static void deleteFileCache(Activity activity, File cacheDir) {
		if (mInstance != null)
			mInstance.deleteReceiverFileCacheAsyncTask(activity, cacheDir);
	}

    
	
	private void deleteReceiverFileCacheAsyncTask(Activity activity, File cacheDir) {
		// A second request while a deletion runs is ignored.
		if (mDeleteReceiverFileCacheTask == null) {			
			DeleteReceiverFileCache deleteFileCache = new DeleteReceiverFileCache(activity, cacheDir);
			
			deleteFileCache.execute();		
		}
	}

	
	
	@SuppressLint("NewApi")
	private void saveChannelJSONToCache(int channelId, long time, JSONObject channelJSON) {
		File cacheDir = null;
		
		if(Build.VERSION.SDK_INT >= 8)
			cacheDir = new File(mAppContext.getExternalCacheDir(), "channel_" + String.valueOf(channelId));
		else
			cacheDir = new File(mAppContext.getCacheDir(), "channel_" + String.valueOf(channelId));
       
		BufferedWriter out = null;

		try {
			cacheDir.createNewFile();
			out = new BufferedWriter(new FileWriter(cacheDir));
			out.write(getDateStringForCurrentServerDay(time));
			out.newLine();
			out.write(String.valueOf(System.currentTimeMillis()));
			out.newLine();
			out.write(channelJSON.toString());
			
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();			
		}  
		finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}			
		}     
		
	}

	/**
	 * Requests the suggested-city list for offset tz and adds every entry except key c to
	 * citiesArray, with the key parsed as the city ID. A malformed entry is skipped alone, and a
	 * missing or failed response adds nothing.
	 */
	private void getCities(HashMap<Integer, CityInfo> citiesArray, int tz) {		
		TeleFMJSONHttpGet http = new TeleFMJSONHttpGet();				
		String urltopost = "http://content.tvservice.example:22222/searchcontent/get_suggested_cities_list.php?tz=" + String.valueOf(tz);
		
		JSONObject payload = http.getJSONString(urltopost);		        
		        		        		       
		if (payload != null && payload.has("cities")) {
			try {
				JSONObject cities = payload.getJSONObject("cities");
				
				if (cities != null) {					
					for(Iterator<?> it = cities.keys(); it.hasNext(); ) {
						try {
							String k = it.next().toString();
							
							if (!k.contentEquals("c")) {
								JSONArray jsonCity = cities.getJSONArray(k);
										
								if (jsonCity != null) {
									CityInfo city = new CityInfo();
									
									city.cityPopulation = jsonCity.getInt(0);
									city.cityName = jsonCity.getString(1);				
									
									citiesArray.put(Integer.valueOf(k), city);
								}
							}								
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Only status 1 counts as online. Every other value makes the tasks skip their network work.
	 */
	private boolean checkReceiverInet() {
		if (TeleFMInternetInteraction.getInetStatus() == 1)			
			return true;
		else
			return false;						
	}

	
	
	/**
	 * Only in-memory state changes here, and only while bound. Clearing the notification goes with
	 * the paused state, because setNotification posts nothing while search is paused.
	 */
	private void setReceiverManualModeState() {
		if (mReceiver != null) {
			mAutoSearchDisabled = true;
			
			clearNotification();
			
			try {
				mReceiver.pauseFingerprintSearch(mAutoSearchDisabled);
			} catch (RemoteException e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * Обновление слов для поиска программ
	 */
	public static void updateSearchProgramWords() {
		if (mInstance != null)
			mInstance.updateReceiverSearchProgramWords();
	}

	/**
	 * Replaces the list with the user's words, then appends the server words that are not already
	 * present.
	 */
	private void updateReceiverSearchProgramWords() {
		mSearchProgramFTSWords = TeleFMLogDB.getMyWordsFromDB();
		
		ArrayList<String> fwords = TeleFMLogDB.getFWordsFromDB();
		
		for (String word : fwords) {
			if (!mSearchProgramFTSWords.contains(word))
				mSearchProgramFTSWords.add(word);
		}                            
	}

	/**
	 * Returns the live list, which the next rebuild replaces with a new object.
	 */
	public static ArrayList<String> getSearchProgramWords() {
		if (mInstance != null)
			return mInstance.mSearchProgramFTSWords;
		else
			return null;
	}

	
	
	public static void setManualModeState() {
		if (mInstance != null)
			mInstance.setReceiverManualModeState();
	}

	
	

	/**
	 * Resetting the stored id to 0 makes setNotification redraw even if the text id matches. The
	 * notification was cleared when manual mode was entered.
	 */
	private void resetReceiverManualModeState() {
		if (mReceiver != null) {
			mLastNotificationTextId = 0;
			mAutoSearchDisabled = false;		
			mManualSelectInProgess = false;
			
			setNotification(R.string.notification_text_service_working, R.string.notification_ticker_service_started);
			
			try {
				mReceiver.pauseFingerprintSearch(mAutoSearchDisabled);
			} catch (RemoteException e) {
				e.printStackTrace();				
			}			
		}
	}

	
	
	public static void resetManualModeState() {
		if (mInstance != null)
			mInstance.resetReceiverManualModeState();
	}

		
	
	private boolean getReceiverManualSelectionState() {
		return mManualSelectInProgess;		
	}

	
	
	public static boolean getManualSelectionState() {
		if (mInstance != null)
			return mInstance.getReceiverManualSelectionState();
		else
			return false;
	}

	
	
	private HashMap<Integer, CityInfo> getReceiverSuggestedCities() {		
		return mSuggestedCities;		
	}

			
	public static HashMap<Integer, CityInfo> getSuggestedCities() {
		HashMap<Integer, CityInfo> returnObject = null;
		
		if (mInstance != null)
			returnObject = mInstance.getReceiverSuggestedCities();
		
		return returnObject;
	}

    /**
     * Runs the map task directly rather than through the queue, so it starts at once on the
     * calling thread.
     */
    private void getReceiverNewChannelMap(int cityID) {
    	new GetReceiverChannelMapList(cityID).execute();    	
    }

	
    
    private static void getNewChannelMap(int cityID) {
    	if (mInstance != null)
    		mInstance.getReceiverNewChannelMap(cityID);

    }

    /**
     * Orders cities by name, ignoring case, and returns a LinkedHashMap so the dialog can iterate
     * in that order.
     */
    private static HashMap<Integer, CityInfo> sortByComparator(HashMap<Integer, CityInfo> unsortMap) {
 		// Convert Map to List
 		List<Map.Entry<Integer, CityInfo>> list = new LinkedList<Map.Entry<Integer, CityInfo>>(unsortMap.entrySet());
 		 
 		// Sort list with comparator, to compare the city-name
 		Collections.sort(list, new Comparator<Map.Entry<Integer, CityInfo>>() {
 			public int compare(Map.Entry<Integer, CityInfo> o1, Map.Entry<Integer, CityInfo> o2) {
                CityInfo py;
 				CityInfo pco;
                 
                py = o1.getValue();
                pco = o2.getValue();
 
 				return py.cityName.compareToIgnoreCase(pco.cityName);
 			}
 		});
 
 		// Convert sorted map back to a Map
 		HashMap<Integer, CityInfo> sortedMap = new LinkedHashMap<Integer, CityInfo>();
 		
 		for (Iterator<Map.Entry<Integer, CityInfo>> it = list.iterator(); it.hasNext();) {
 			Map.Entry<Integer, CityInfo> entry = it.next();
 			sortedMap.put(entry.getKey(), entry.getValue());
 		}
 		
 		return sortedMap;
 	}

        
        
	/**
	 * intermediateCityIndex is a row position to reselect, for example after the dialog is
	 * rebuilt; -1 means use the saved city or the most populated one.
	 */
	public static void showChooseCityDialog(Context context, MyDialogListener listener, HashMap<Integer, CityInfo> suggestedCities, int intermediateCityIndex) {
		if (mInstance != null) 
			mInstance.showReceiverChooseCityDialog(context, listener, suggestedCities, intermediateCityIndex);
	}

    /**
     * Now-playing data for the current channel. type is -1 and messageID 0 until a fetch fills
     * them.
     */
    public static class ChannelInstantInnerInfo {
        public String text;
        public String program;
        public String date;
        public String tag;
        public String channel;
        public int type;
        public long messageID;
        public String programDate;
        public String eventID;
        public int addInfo;

        /**
         * Field-by-field copy, so callers can keep or change their copy without affecting the
         * cache.
         */
        public ChannelInstantInnerInfo(ChannelInstantInnerInfo info) {
            text = info.text;
            program = info.program;
            date = info.date;
            tag = info.tag;
            channel = info.channel;
            type = info.type;
            messageID = info.messageID;
            programDate = info.programDate;
            eventID = info.eventID;
            addInfo = info.addInfo;
        }

        /**
         * Starts with empty text instead of the default message. The fetch code uses this
         * constructor and then fills the program fields.
         */
        public ChannelInstantInnerInfo() {
            text = "";
            program = null;
            date = null;
            tag = null;
            channel = null;
            type = -1;
            messageID = 0L;
            programDate = null;
            eventID = null;
            addInfo = 0;
        }

        /**
         * Uses the localized default message as text. This is what screens show while no channel
         * is known.
         */
        public ChannelInstantInnerInfo(Context appContext) {
            text = appContext.getString(R.string.twitter_defalut_channel_message);
            program = null;
            date = null;
            tag = null;
            channel = null;
            type = -1;
            messageID = 0L;
            programDate = null;
            eventID = null;
            addInfo = 0;
        }
    }

    /**
     * Deletes the files in one cache directory off the UI thread, with a progress dialog that
     * follows activity restarts.
     */
    private class DeleteReceiverFileCache extends AsyncTask<Void, String, Void> {
        private Context mContext = null;
        private ProgressDialog mDialog = null;
        private String mCurrentMessage = null;
        private boolean needToRun = false;
        private File mCacheDir = null;
        /**
         * A null directory means nothing to do, so no dialog is shown and doInBackground skips its
         * work.
         */
        public DeleteReceiverFileCache(Context context, File cacheDir) {
            // Save class and context
            mDeleteReceiverFileCacheTask = this;
            mContext = context;
            mCacheDir = cacheDir;
            // Create progress dialog
            if (!checkForValue()) {
                mDialog = new ProgressDialog(mContext);
                mDialog.show();
                needToRun = true;
            }
        }

        private boolean checkForValue() {
            return (mCacheDir == null);
        }

        @Override
        protected Void doInBackground(Void... usused) {
            if (needToRun) {
                publishProgress(new String[]{mAppContext.getResources().getString(R.string.pref_application_clear_file_cache_message)});
                // Only the directory's direct entries are deleted. listFiles returns null when the
                // directory cannot be read, and then nothing happens.
                File[] files = mCacheDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }

            return (null);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        	try {
	            mCurrentMessage = values[0];
	            if (mDialog != null) {
	                mDialog.setMessage(mCurrentMessage);
	            }
        	} catch (Exception e) {
        		// Nothing to do - just don't update nonexistent dialog
        	}
        }

        /**
         * Dismisses the dialog with the old activity so it is not leaked. Progress continues
         * without a dialog.
         */
        public void onStopActivity() {
        	try {
	            if (mDialog != null) {
	                mDialog.dismiss();
	                mDialog = null;
	            }
			} catch (Exception e) {
				// Nothing to do - just don't update nonexistent dialog
			}
        }

        /**
         * A new dialog is created for the restarted activity but shown only if a message was
         * already published.
         */
        public void onStartActivity(Context context) {
            mContext = context;
            try {
                if (mDialog == null) {
                    mDialog = new ProgressDialog(mContext);
                    if (mCurrentMessage != null) {
                        mDialog.show();
                        mDialog.setMessage(mCurrentMessage);
                    }
                }
            } catch (Exception e) {
                // Nothing to do - just don't update nonexistent dialog
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
        	try {
	            if (mDialog != null) {
	                mDialog.dismiss();
	                mDialog = null;
	            }
			} catch (Exception e) {
				// Nothing to do - just don't update nonexistent dialog
			}
        	mDeleteReceiverFileCacheTask = null;
            needToRun = false;
        }
    }

    /**
     * Lists the suggested cities by name with one preselected. OK stores the chosen city ID and,
     * if it changed, fetches the channel map for that city.
     */
    private void showReceiverChooseCityDialog(final Context context, final MyDialogListener listener, HashMap<Integer, CityInfo> suggestedCities, int intermediateCityIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.choose_city_title);
        Map<Integer, CityInfo> sortedSuggestedCities = sortByComparator(suggestedCities);
        int itemsCount = sortedSuggestedCities.size();
        String[] cities = new String[itemsCount];
        final Integer[] cityKeys = new Integer[itemsCount];
        Iterator<Map.Entry<Integer, CityInfo>> it = sortedSuggestedCities.entrySet().iterator();
        int k = 0;
        int cityPopulation = 0;
        int selectedItem = -1;
        int selectedIndex = TeleFMPreferences.getSelectedCityIndex();
        boolean overridenByIndex = false;
        while (it.hasNext()) {
            Map.Entry<Integer, CityInfo> pairs = it.next();
            CityInfo info = pairs.getValue();
            if (info.cityName != null) {
                cities[k] = info.cityName;
                cityKeys[k] = pairs.getKey();
                // With a given row position it wins. Otherwise the saved city is preselected, and
                // without one the most populated city is.
                if (intermediateCityIndex != -1) {
                    if (intermediateCityIndex == k) {
                        selectedItem = k;
                    }
                } else {
                    // A previously selected city wins over the most populated one
                    if (selectedIndex != -1 && selectedIndex == cityKeys[k].intValue()) {
                        selectedItem = k;
                        overridenByIndex = true;
                    }
                    // Example in name order A(pop 100), B(300), C(200) with nothing saved: A is
                    // picked, then replaced by B. If C is the saved city it overrides, and
                    // population no longer matters for later rows.
                    if ((selectedIndex == -1 || !overridenByIndex) && cityPopulation < info.cityPopulation) {
                        cityPopulation = info.cityPopulation;
                        selectedItem = k;
                    }
                }
                k++;
            }
        }
        // The listener must know the preselected row, because OK reads it even if the user taps
        // nothing.
        listener.setSelectedItem(selectedItem);
        builder.setSingleChoiceItems(cities, selectedItem, listener);
        builder.setNeutralButton(R.string.choose_city_ok_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Row position is mapped back to the city key; -1 stays -1. Preferences are
                // written, and the map fetched, only when the city actually changed.
                int selectedCityIndex = listener.getSelectedItem();
                if (selectedCityIndex != -1) {
                    selectedCityIndex = cityKeys[selectedCityIndex];
                }
                if (selectedCityIndex != TeleFMPreferences.getSelectedCityIndex()) {
                    TeleFMPreferences.setSelectedCityIndex(selectedCityIndex);
                    TeleFMPreferences.updateSharedPreferences(context.getApplicationContext());
                    if (selectedCityIndex != -1) {
                        getNewChannelMap(selectedCityIndex);
                    }
                }
                listener.onStopDialog(null);
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        listener.onStartDialog(alert);
    }

    ////////////////////////////////
    // Calendar utils
    public class CalendarInfo {
        /**
         * Positions in the URI list. The constructor adds the three URIs in this order so the
         * constants line up.
         */
        public static final int CALENDARS_URI_INDEX = 0;
        public static final int EVENTS_URI_INDEX = 1;
        public static final int REMINDERS_URI_INDEX = 2;

        private ArrayList<Uri> mCalUri = null;
        @SuppressLint("NewApi")
        CalendarInfo(Context context) {
            ArrayList<Uri> calUri = new ArrayList<Uri>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                calUri.add(CALENDARS_URI_INDEX, CalendarContract.Calendars.CONTENT_URI);
                calUri.add(EVENTS_URI_INDEX, CalendarContract.Events.CONTENT_URI);
                calUri.add(REMINDERS_URI_INDEX, CalendarContract.Reminders.CONTENT_URI);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                calUri.add(CALENDARS_URI_INDEX, Uri.parse("content://com.android.calendar/calendars"));
                calUri.add(EVENTS_URI_INDEX, Uri.parse("content://com.android.calendar/events"));
                calUri.add(REMINDERS_URI_INDEX, Uri.parse("content://com.android.calendar/reminders"));
            } else {
                calUri.add(CALENDARS_URI_INDEX, Uri.parse("content://calendar/calendars"));
                calUri.add(EVENTS_URI_INDEX, Uri.parse("content://calendar/events"));
                calUri.add(REMINDERS_URI_INDEX, Uri.parse("content://calendar/reminders"));
            }
            // Calendar URIs are kept only if the provider answers
            try {
                Cursor cursor = context.getContentResolver().query(calUri.get(CALENDARS_URI_INDEX), null, null, null, null);
                if (cursor != null) {
                    mCalUri = calUri;
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }

        ArrayList<Uri> getCalendarUri() {
            return mCalUri;
        }
        /**
         * Positions matter: the calendar dialog reads ID at 0, then tries names at 1, 2 and 3 in
         * turn.
         */
        String[] getCalendarProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"_id", "calendar_displayName", "account_name", "name"} : new String[] {"_id", "name", "displayName", "_sync_account"});
            		// FIXME. Extract hardcoded project names!
        }
        String[] getEventProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"_id", "title"} : new String[] {"_id", "title"});
        }
    	// FIXME. Extract hardcoded project names!
        String[] getEventCheckProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"calendar_id", "title", "dtstart", "dtend"} : new String[] {"calendar_id", "title", "dtstart", "dtend"});
        }
        String[] getEventReminderProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"calendar_id", "description", "dtstart", "dtend", "eventStatus", "accessLevel", "availability", "hasAlarm", "eventTimezone"} : new String[] {"calendar_id", "description", "dtstart", "dtend", "eventStatus", "visibility", "transparency", "hasAlarm"});
        }
        int[] getEventReminderValuesProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new int[] {1, 0, 0} : new int[] {1, 0, 0});
        }
        String[] getReminderProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"event_id", "method", "minutes"} : new String[] {"event_id", "method", "minutes"});
        }
        int[] getReminderValuesProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new int[] {1} : new int[] {1});
        }
    }

    public static CalendarInfo getCalendarInfo() {
        return (mInstance != null) ? mInstance.mCI : null;
    }

    public static void showChooseCalendarDialog(Activity activity, MyDialogListener listener, int intermediateCityIndex, boolean alwaysChoose) {
        if (mInstance != null) {
            mInstance.showReceiverChooseCalendarDialog(activity, listener, intermediateCityIndex, alwaysChoose);
        }
    }

    /**
     * Finds calendars and either asks the user to pick one or reports the only candidate directly.
     * Without a provider or any rows, it shows an error toast.
     */
    private void showReceiverChooseCalendarDialog(final Activity activity, final MyDialogListener listener, int intermediateCityIndex, boolean alwaysChoose) {
        ArrayList<Uri> calendarsUri = mCI.getCalendarUri();
        if (calendarsUri != null) {
            final String[] projection = mCI.getCalendarProjection();

              android.database.Cursor managedCursor = null;

              String calId = TeleFMPreferences.getCurrentCalendarId();
              // alwaysChoose lists every calendar, limited before ICS to those marked selected. A
              // saved ID narrows the query to that calendar.
              if (alwaysChoose) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                      managedCursor = activity.managedQuery(calendarsUri.get(CalendarInfo.CALENDARS_URI_INDEX), projection, null, null, null);
                  } else {
                	  managedCursor = activity.managedQuery(calendarsUri.get(CalendarInfo.CALENDARS_URI_INDEX), projection, "selected = 1", null, null);
                  }
              } else if (calId != null && calId.length() > 0) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                	  managedCursor = activity.managedQuery(calendarsUri.get(CalendarInfo.CALENDARS_URI_INDEX), projection, projection[0] + " = '" + calId + "'", null, null);
                  } else {
                	  managedCursor = activity.managedQuery(calendarsUri.get(CalendarInfo.CALENDARS_URI_INDEX), projection, "selected = 1 AND " + projection[0] + " = '" + calId + "'", null, null);
                       // Before ICS, a saved ID matching nothing falls back to all selected
                       // calendars.
                       if (managedCursor.getCount() <= 0) {
                    	   managedCursor = activity.managedQuery(calendarsUri.get(CalendarInfo.CALENDARS_URI_INDEX), projection, "selected = 1", null, null);
                       }
                  }
              } else {
            	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                      managedCursor = activity.managedQuery(calendarsUri.get(CalendarInfo.CALENDARS_URI_INDEX), projection, null, null, null);
                  } else {
                      managedCursor = activity.managedQuery(calendarsUri.get(CalendarInfo.CALENDARS_URI_INDEX), projection, "selected = 1", null, null);
                  }
              }
            if (managedCursor.moveToFirst()) {
                final int itemsCount = managedCursor.getCount();
                final int nameColumn = managedCursor.getColumnIndex(projection[1]);
                final int idColumn = managedCursor.getColumnIndex(projection[0]);
                int selectedItem = 0;
                String selectedId = TeleFMPreferences.getCurrentCalendarId();

                // A dialog appears for 2 to 49 calendars, or for exactly 1 when alwaysChoose is
                // set. 50 or more rows show nothing.
                if ((itemsCount > 1 && itemsCount < 50) || (alwaysChoose && itemsCount >= 1 && itemsCount < 50)) {
                    final String[] items = new String[itemsCount];
                    final String[] ids = new String[itemsCount];
                    for (int k = 0; k < itemsCount; ++k) {
                    	items[k] = managedCursor.getString(nameColumn);
                        ids[k] = managedCursor.getString(idColumn);
                        // Falls back through name columns and finally to the ID, so every row has
                        // a label.
                        if (items[k] == null) {
                            items[k] = managedCursor.getString(managedCursor.getColumnIndex(projection[2]));
                        }
                        if (items[k] == null) {
                            items[k] = managedCursor.getString(managedCursor.getColumnIndex(projection[3]));
                        }
                        if (items[k] == null) {
                            items[k] = ids[k];
                        }
                        // A given row position wins. Otherwise the saved calendar's row is
                        // preselected, and row 0 is used when nothing matches.
                        if (intermediateCityIndex != -1) {
                            if (intermediateCityIndex == k) {
                                selectedItem = k;
                            }
                        } else  if (selectedId != null && selectedId.contentEquals(ids[k])) {
                            selectedItem = k;
                        }
                        managedCursor.moveToNext();
                    }

                    listener.setSelectedItem(selectedItem);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.program_info_calendar_reminder_calendar_selector_title);
                    builder.setSingleChoiceItems(items, listener.getSelectedItem(), listener);
                    builder.setPositiveButton(R.string.program_info_calendar_reminder_selector_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Saves the ID of the checked row and passes it to the listener as the
                            // result.
                            String id = ids[listener.getSelectedItem()];
                            TeleFMPreferences.setCurrentCalendarId(id);
                            TeleFMPreferences.updateSharedPreferences(mAppContext);
                            listener.onStopDialog(id);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.program_info_calendar_reminder_selector_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            listener.onCancel();
                            dialog.dismiss();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            listener.onCancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    listener.onStartDialog(alert);
                } else if (itemsCount == 1) {
                    String id = managedCursor.getString(idColumn);
                    listener.onStopDialog(id);
                }
            } else {
            	customToast(mAppContext, R.string.program_info_no_active_calendar, Toast.LENGTH_SHORT, TeleFMReceiverToastType.TOAST_ERROR);

            }
        } else {
        	customToast(mAppContext, R.string.program_info_no_active_calendar, Toast.LENGTH_SHORT, TeleFMReceiverToastType.TOAST_ERROR);
        }
    }

    ////////////////////////////////
    // Time zone correction (server and local time settings should be same)
    public static void makeTimeZoneCorrectionLocaltoServer(Calendar calendar) {
        // Shifts the calendar's zone by the saved server offset. A local raw offset of 10,800,000
        // ms and a server offset of -3,600,000 ms give a zone at 7,200,000 ms. An offset of 0
        // leaves the calendar unchanged.
        if (calendar != null) {
            long offsetTZ = TeleFMPreferences.getServerTimeOffset();
            if (offsetTZ != 0) {
                TimeZone tz = TimeZone.getDefault();
                int offset = tz.getRawOffset();
                offset += offsetTZ;
                tz.setRawOffset(offset);
                calendar.setTimeZone(tz);
            }
        }
    }

    /**
     * The GMT offset is subtracted instead of added. Local raw offset 0 and GMT offset 3,600,000
     * ms give a zone at -3,600,000 ms.
     */
    public static void makeTimeZoneCorrectionGMTtoLocal(Calendar calendar) {
        if (calendar != null) {
            long offsetTZ = TeleFMPreferences.getGMTTimeOffset();
            if (offsetTZ != 0) {
                TimeZone tz = TimeZone.getDefault();
                int offset = tz.getRawOffset();
                offset -= offsetTZ;
                tz.setRawOffset(offset);
                calendar.setTimeZone(tz);
            }
        }
    }

    // Text ellipsize utils
    private static int textWidth(String str) {
        // Narrow characters count as half a column, rounded down. Hill has length 4 and three
        // narrow letters, so its width is 4 - 3/2 = 3.
        return (str.length() - str.replaceAll("[^iIl1\\.,']", "").length() / 2);
    }

    public static String ellipsize(String text, int max) {
        // Cuts at a word boundary so the result plus ... stays below max. Example: aaaa bbbb cccc
        // dddd with max 12 starts at the space at 9; adding cccc would give width 17, so the
        // result is aaaa bbbb.... Without a space before max-3, the text is cut at max-3
        // characters.
        if (textWidth(text) > max) {
            // Navigate text
            int end = text.lastIndexOf(' ', max - 3);
            if (end == -1) {
                text = text.substring(0, max-3) + "...";
            } else {
                int newEnd;
                do {
                    newEnd = end;
                    end = text.indexOf(' ', end + 1);
                    if (end == -1) {
                        end = text.length();
                    }
                } while (textWidth(text.substring(0, end) + "...") < max);
                text = text.substring(0, newEnd) + "...";
            }
        }
        return text;
    }

    // Custom toast
    public static void customToast(Context context, int stringResId, int dur, TeleFMReceiverToastType type) {
        // Shows the string resource in the custom layout with the given duration.
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastlayout = inflater.inflate(R.layout.customtoast, null);
        final TextView text = (TextView) toastlayout.findViewById(R.id.custom_toast_text);
        text.setText(context.getResources().getString(stringResId));

        Toast toast = new Toast(context);
        toast.setDuration(dur);
        toast.setView(toastlayout);
        toast.show();
    }

    /**
     * Same as the resource version but with ready text.
     */
    public static void customToast(Context context, String textRes, int dur, TeleFMReceiverToastType type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastlayout = inflater.inflate(R.layout.customtoast, null);
        final TextView text = (TextView) toastlayout.findViewById(R.id.custom_toast_text);
        text.setText(textRes);

        Toast toast = new Toast(context);
        toast.setDuration(dur);
        toast.setView(toastlayout);
        toast.show();
    }

    /**
     * Dispatches queued items one at a time to the handler, which builds and runs the AsyncTasks.
     */
    private class AsyncTaskThread extends Thread {
        @Override
        public void run() {
            try {
                do {
                    synchronized (mAsyncTaskAddToQueueSync) {
                        // Sleeps only when the stack is empty. addReceiverAsyncTaskToQueue's
                        // notifyAll wakes it.
                        if (mAsyncTaskToExecute.size() == 0) {
                            mAsyncTaskAddToQueueSync.wait();
                        }
                    }

                    // Acquiring the permit makes dispatch wait while a channel-info, instant-info
                    // or time task is fetching under it, so those fetches never overlap with a new
                    // dispatch.
                    Thread.yield();

                    // Block asynctask waiting for finished previous
                    mAsyncTaskExecuteSync.acquire();

                    AsyncTaskItem asyncTaskToExecute = null;
                    synchronized (mAsyncTaskAddToQueueSync) {
                        if (mAsyncTaskToExecute.size() != 0) {
                            asyncTaskToExecute = mAsyncTaskToExecute.pop();
                        }
                    }

                    // The stack can be emptied between the two locked sections, so a null pop is
                    // allowed and simply loops.
                    if (asyncTaskToExecute != null) {
                    	mNewChannelHandler.sendMessage(mNewChannelHandler.obtainMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_NEW_ASYNC_TASK.ordinal(), asyncTaskToExecute));
                    }
                    mAsyncTaskExecuteSync.release();
                } while (!interrupted());
            } catch (InterruptedException ie) {
                // Interrupted
            }
        }
    }

	
	/**
	 * Fetches the missing parts for a channel: name and icon, rating messages and now-playing
	 * data. When the name is cached afterwards, it announces the channel through the handler.
	 */
	private class GetReceiverChannelInfo extends AsyncTask<Void, String, Void> {
		private ChannelInnerInfo channelData = null;
		private ChannelInstantInnerInfo channelInstantData = null;
		private JSONObject jsonData = null;
		private boolean needToGetChannelInfo = false;
		private boolean needToGetRateInfo = false;
		private boolean needToGetInstantInfo = false;
		private int mChannelNumber = 0;
		
		public GetReceiverChannelInfo(int channelNumber) {
			mReceiverChannelInfoTask = this;
			mChannelNumber = channelNumber;

			if( !checkForValue(channelNumber) )
				needToGetChannelInfo = true;

			if( !checkForRateValue() )
				needToGetRateInfo = true;

			if( !checkForInstantValue() )
				needToGetInstantInfo = true;
		}
  
		private boolean checkForValue(int channelNumber) {
			if( mChannelInfo.containsKey(channelNumber) )
				return true;
			
			return false;
		}
		
		private boolean checkForRateValue() {
			if( !mRateMessageList.isEmpty() )
				return true;
			
			return false;
		}

		/**
		 * Always false, so this task fetches now-playing data every time it runs.
		 */
		private boolean checkForInstantValue() {
			return false;
		}
		
		/**
		 * Fills each field from the response in order. A missing key throws JSONException and
		 * leaves that field and all later ones at their defaults.
		 */
		private ChannelInstantInnerInfo getInstantMessage(int channelNumber) {
			ChannelInstantInnerInfo result = null;
			TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
			JSONObject json = jhg.getJSONString("http://content.media-host.example:22222/searchcontent/get_channel_info.php?p&i=" + String.valueOf(channelNumber));
			if( json != null ) {
		    	result = new ChannelInstantInnerInfo();
		    	try {
					result.program = json.getString("prg");
					result.date = json.getString("date");
					result.tag = json.getString("tag");
					result.channel = json.getString("ch");
					result.type = json.getInt("t");
					result.programDate = json.getString("pdate");
					result.eventID = json.getString("ev");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		/**
		 * A response without the icon key leaves image null. A missing ch key leaves the name
		 * null.
		 */
		private ChannelInnerInfo getMessage(int channelNumber) {
			ChannelInnerInfo result = null;
			TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
			JSONObject json = jhg.getJSONString("http://content.media-host.example:22222/searchcontent/get_channel_info.php?i=" + String.valueOf(channelNumber));
			if( json != null ) {
		    	result = new ChannelInnerInfo();
		    	try {
					result.channel = json.getString("ch");
					if( json.has("icon") )
						result.image = json.getString("icon");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return result;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if( needToGetChannelInfo || needToGetRateInfo || needToGetInstantInfo ) {
				try {
					// Holds the shared permit across all network calls so they do not overlap with
					// other channel or time fetches.
					mAsyncTaskExecuteSync.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if( checkReceiverInet() ) {
					if( needToGetRateInfo ) {
						TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
						jsonData = jhg.getJSONString("http://content.media-host.example:22222/searchcontent/get_rate_msg.php");
					}
					
					if( needToGetChannelInfo ) {
						channelData = getMessage(mChannelNumber);
					}
					if( needToGetInstantInfo ) {
						channelInstantData = getInstantMessage(mChannelNumber);
					}
				}
				mAsyncTaskExecuteSync.release();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Results are stored before the check below, so a successful fetch makes checkForValue
			// true.
			mReceiverChannelInfoTask = null;
			needToGetChannelInfo = false;
			needToGetRateInfo = false;
			needToGetInstantInfo = false;
			
			if( channelData != null ) {
				mChannelInfo.put(mChannelNumber, new ChannelInnerInfo(channelData));
			}
			
			if( channelInstantData != null ) {
				mLastChannelInstantInfo.info = channelInstantData;
				mLastChannelInstantInfo.lastUpdate = new Date();
			}
			
			if( jsonData != null ) {
				// Each response key is a rating id in text, for example "3" mapping to an array of
				// messages. A key that is not an array is skipped.
				Iterator<?> iter = jsonData.keys();
				while(iter.hasNext()) {
					String k = iter.next().toString();
					try {
						mRateMessageList.put(Integer.valueOf(k), jsonData.getJSONArray(k));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Without a cached name for this channel, nothing is posted and the channel stays
			// unconfirmed.
			if( checkForValue(mChannelNumber) ) {
				mLastChannelInfo = mChannelInfo.get(mChannelNumber);
				mNewChannelHandler.sendMessage(mNewChannelHandler.obtainMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_NEW_CHANNEL_FOUND.ordinal(), mChannelNumber, 0));
			}
		}
	}

	////////////////////////////////////////////////////////////
	// GetReceiverChannelInstantInfo
	////////////////////////////////////////////////////////////
	private class GetReceiverChannelInstantInfo extends AsyncTask<Void, String, Void> {
		private ChannelInstantInnerInfo channelInstantData = null;
		private boolean needToGetInstantInfo = false;
		private int mChannelNumber = 0;
		private int mAddInfo = 0;
		
		/**
		 * Fetches now-playing data unless the cached copy is recent, and always broadcasts the
		 * update with addInfo so the requesting screen can match it.
		 */
		public GetReceiverChannelInstantInfo(int channelNumber, int addInfo) {
			mReceiverChannelInstantInfoTask = this;
			mChannelNumber = channelNumber;
			mAddInfo = addInfo;

			if( !checkForInstantValue() )
				needToGetInstantInfo = true;
		}

		// Cached instant info counts as fresh for 125 seconds
		private boolean checkForInstantValue() {
			boolean answer = false;
			if( mLastChannelInstantInfo.lastUpdate != null ) {
				long lastUpdateTime = mLastChannelInstantInfo.lastUpdate.getTime();
				long currentTime = (new Date()).getTime();
				long dif = currentTime - lastUpdateTime;
				// 1000*60*5 is 300,000; halved it is 150,000; divided by 1.2 it is 125,000 ms.
				if( dif <= 1000*60*5/2/1.2 )
					answer = true;
			}

			return answer;
		}

		private ChannelInstantInnerInfo getInstantMessage(int channelNumber) {
			ChannelInstantInnerInfo result = null;
			TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
			JSONObject json = jhg.getJSONString("http://content.media-host.example:22222/searchcontent/get_channel_info.php?p&i=" + String.valueOf(channelNumber));
			if( json != null ) {
		    	result = new ChannelInstantInnerInfo();
		    	try {
					result.program = json.getString("prg");
					result.date = json.getString("date");
					result.tag = json.getString("tag");
					result.channel = json.getString("ch");
					result.type = json.getInt("t");
					result.programDate = json.getString("pdate");
					result.eventID = json.getString("ev");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if( needToGetInstantInfo ) {
				try {
					mAsyncTaskExecuteSync.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if( checkReceiverInet() ) {
					if( needToGetInstantInfo ) {
						channelInstantData = getInstantMessage(mChannelNumber);
					}
				}
				mAsyncTaskExecuteSync.release();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mReceiverChannelInstantInfoTask = null;
			needToGetInstantInfo = false;
			
			if( channelInstantData != null ) {
				mLastChannelInstantInfo.info = channelInstantData;
				mLastChannelInstantInfo.lastUpdate = new Date();
			}
			
			// The broadcast goes out even when nothing was fetched, so listeners can reread the
			// cached or default data.
			Intent newStatus = new Intent("com.galvadex.telefm.intent.action.INSTANT_INFO_UPDATE");
			newStatus.putExtra("TELE_FM_INSTANT_INFO_ADDITIONAL_VALUE", mAddInfo);
			mAppContext.sendBroadcast(newStatus);
		}
	}

	////////////////////////////////////////////////////////////
	// GetReceiverChannelList
	////////////////////////////////////////////////////////////
	private class GetReceiverChannelList extends AsyncTask<Void, String, Void> {
		private Context mContext = null;
		private String mCurrentMessage = null;
		private JSONObject jsonData = null;
		private boolean needToRun = false;
		private ProgressDialog mDialog = null;
		private int mAddInfo = 0;
		private int mCityIndex = -1;
		
		/**
		 * Remembers addInfo so only the screen that started it gets dialog callbacks, and reads
		 * the saved city before running.
		 */
		public GetReceiverChannelList(Context context, int addInfo) {
			mReceiverChannelListTask = this;
			mContext = context;
			mAddInfo = addInfo;
			if( !checkForValue() ) {
				mDialog = new ProgressDialog(mContext);
				mCityIndex = TeleFMPreferences.getSelectedCityIndex();
				needToRun = true;
			}
		}
  
		private boolean checkForValue() {
			if( mChannelList == null || mChannelList.jsonData == null )
				return false;
			
			return true;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog shows only when no list holder exists at all. After an expiry the holder
			// remains, so a refetch runs without a visible dialog.
			if( mChannelList == null ) {
				try {
					mDialog.show();
				} catch (Exception e) {}
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if( needToRun ) {
				if( checkReceiverInet() ) {
					publishProgress(mAppContext.getResources().getString(R.string.channel_list_progress_message));
					
					TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
					String city = "";
					if( mCityIndex != -1 )
						city = "&city=" + String.valueOf(mCityIndex);
					// channel number -4 requests the whole channel list
					jsonData = jhg.getJSONString("http://content.media-host.example:22222/searchcontent/get_channel_info.php?i=" + String.valueOf(-4) + city);
				}
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			try {
				mCurrentMessage = values[0];
				if( mDialog != null ) {
					mDialog.setMessage(mCurrentMessage);
				}
			} catch (Exception e) {}
		}
		
		/**
		 * Drops the dialog of a stopped activity. The fetch continues.
		 */
		public void onStopActivity() {
			 try {
				 if( mDialog != null ) {
					 mDialog.dismiss();
					 mDialog = null;
				 }
			 } catch (Exception e) {}
		}
		
		/**
		 * Recreates the dialog for a restarted activity and shows it if a progress message was
		 * already published.
		 */
		public void onStartActivity(Context context) {
		     mContext = context;
		     try {
		    	 if( mDialog == null ) {
			    	 mDialog = new ProgressDialog(mContext);
			    	 
			    	 if( mCurrentMessage != null ) {
				    	 mDialog.show();
				    	 mDialog.setMessage(mCurrentMessage);
			    	 }
		    	 }
			 } catch (Exception e) {}
		}

		public int getAddInfo() {
			return mAddInfo;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				if( mDialog != null ) {
					mDialog.dismiss();
					mDialog = null;
				}
			} catch (Exception e) {}

			// A failed fetch keeps the previous holder. The broadcast below still goes out when it
			// holds data.
			if( jsonData != null ) {
				mChannelList = new ChannelListInnerInfo();
				mChannelList.jsonData = jsonData;
				mChannelList.lastUpdate = new Date();
			}

			mReceiverChannelListTask = null;
			needToRun = false;
			
			if( checkForValue() ) {
			    Intent newStatus = new Intent("com.galvadex.telefm.intent.action.CHANNEL_LIST");
			    newStatus.putExtra("TELE_FM_CHANNEL_LIST_INFO_ADDITIONAL_VALUE", mAddInfo);
		    	mAppContext.sendBroadcast(newStatus);
			}
		}
	}

	////////////////////////////////////////////////////////////
	// GetGameStats
	////////////////////////////////////////////////////////////
	private class GetGameStats extends AsyncTask<Void, String, Void> {
		JSONObject jsonData = null;
		private boolean needToRun = false;
		private String mLocalDeviceID = null;
		private String mLocalVersionCode = null;
		private int mChannelNumber = 0;
		
		/**
		 * Skips the request while a snapshot is cached. Device and version are read now so the
		 * background code reads no shared fields for them.
		 */
		public GetGameStats(Context context, int channelNumber) {
			mReceiverGetGameStats = this;
			mChannelNumber = channelNumber;

			if( !checkForValue() ) {
				needToRun = true;
				mLocalDeviceID = getReceiverDeviceID();
				mLocalVersionCode = String.valueOf(getReceiverVersionCode());
			}
		}

		private boolean checkForValue() {
			return (mGameStats != null && mGameStats.jsonData != null) ? true : false;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if( needToRun ) {
				if( checkReceiverInet() ) {
					String hashString = "";
					TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
					String url = "http://content.media-host.example:22222/searchcontent/get_game_info.php?i=" + String.valueOf(mChannelNumber);
					
					// The signature string is the parameter values concatenated without
					// separators, followed by the application hash. Channel 12, device abc and
					// version 34 give 12abc34 plus the hash.
					hashString = String.valueOf(mChannelNumber);
			        if( mLocalDeviceID != null ) {
			        	url += "&d=" + mLocalDeviceID;
			        	hashString += mLocalDeviceID;
			        }
			        
			        if( mLocalVersionCode != null ) {
			        	url += "&v=" + mLocalVersionCode;
			        	hashString += mLocalVersionCode;
			        }

			        // request signature over the query values and the application hash
			        if( mApplicationHash != null ) {
			        	hashString += mApplicationHash;
						String hashValue = getReceiverBytesHash(hashString.getBytes());
						url += "&h=" + hashValue;
			        }

			        jsonData = jhg.getJSONString(url);
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mReceiverGetGameStats = null;
			needToRun = false;

			if( jsonData != null ) {
				// A new holder replaces the old one. Only a non-null response counts.
				mGameStats = new GameStatsInnerInfo();
				mGameStats.jsonData = jsonData;
				mGameStats.lastUpdate = new Date();
			}

			if( checkForValue() ) {
			    Intent newStatus = new Intent("com.galvadex.telefm.intent.action.GAME_STATS");
		    	mAppContext.sendBroadcast(newStatus);
			}
		}
	}

	////////////////////////////////////////////////////////////
	// GetGameBadgeInfo
	////////////////////////////////////////////////////////////
	private class GetGameBadgeInfo extends AsyncTask<Void, String, Void> {
		JSONObject jsonData = null;
		private boolean needToRun = false;
		private String mLocalDeviceID = null;
		private String mLocalVersionCode = null;
		private long mCategory = 0;
		private int mLevel = -1;
		
		/**
		 * Skips the request when an entry for the category and level exists, even an expired one,
		 * because this check ignores lastUpdate.
		 */
		public GetGameBadgeInfo(Context context, long category, int level) {
			mReceiverGetGameBadgeInfo = this;
			mCategory = category;
			mLevel = level;

			if( !checkForValue(mCategory, mLevel) ) {
				needToRun = true;
				mLocalDeviceID = getReceiverDeviceID();
				mLocalVersionCode = String.valueOf(getReceiverVersionCode());
			}
		}
  
		private boolean checkForValue(long category, int level) {
			if( !mGameBadgeInfo.containsKey(category) )
				return false;
			
			if( !mGameBadgeInfo.get(category).containsKey(level) )
				return false;
			
			if( mGameBadgeInfo.get(category).get(level) == null )
				return false;
			
			return true;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if( needToRun ) {
				if( checkReceiverInet() ) {
					String hashString = "";
					TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
					String url = "http://content.media-host.example:22222/searchcontent/get_game_badge_info.php?c=" + String.valueOf(mCategory);
					
					hashString = String.valueOf(mCategory);
					// Level -1 is left out of both the URL and the signature string.
					if( mLevel != -1 ) {
						url += "&l=" + String.valueOf(mLevel);
						hashString += String.valueOf(mLevel);
					}

					if( mLocalDeviceID != null ) {
			        	url += "&d=" + mLocalDeviceID;
			        	hashString += mLocalDeviceID;
					}
			        
			        if( mLocalVersionCode != null ) {
			        	url += "&v=" + mLocalVersionCode;
			        	hashString += mLocalVersionCode;
			        }

			        // request signature over the query values and the application hash
			        if( mApplicationHash != null ) {
			        	hashString += mApplicationHash;
						String hashValue = getReceiverBytesHash(hashString.getBytes());
						url += "&h=" + hashValue;
			        }

			        jsonData = jhg.getJSONString(url);
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mReceiverGetGameBadgeInfo = null;
			needToRun = false;

			// Creates the category map and level holder on demand, then overwrites data and time.
			if( jsonData != null ) {
				if( !mGameBadgeInfo.containsKey(mCategory) )
					mGameBadgeInfo.put(mCategory, new HashMap<Integer, GameBadgeInnerInfoHelper>());
				if( !mGameBadgeInfo.get(mCategory).containsKey(mLevel) )
					mGameBadgeInfo.get(mCategory).put(mLevel, new GameBadgeInnerInfoHelper());
					
				mGameBadgeInfo.get(mCategory).get(mLevel).jsonData = jsonData;
				mGameBadgeInfo.get(mCategory).get(mLevel).lastUpdate = new Date();
			}

			if( checkForValue(mCategory, mLevel) ) {
			    Intent newStatus = new Intent("com.galvadex.telefm.intent.action.GAME_BADGE_INFO");
		    	mAppContext.sendBroadcast(newStatus);
			}
		}
	}

    
    
    /**
     * Loads the channel renumbering for one city and replaces the in-memory and saved map with it.
     */
    private class GetReceiverChannelMapList extends AsyncTask<Void, String, Void> {
        
        private boolean                            needToRun = false;        
        private int                                mCityID = -1;
        private HashMap<Integer, Integer>          mMap = new HashMap<>();
        private boolean                            mLoaded = false;
        
        // constructor
        public GetReceiverChannelMapList(int cityID) {
            mReceiverGetChannelCityMapList = this;
            mCityID = cityID;
            if (!checkForValue()) {
                needToRun = true;
            }
        }
        
        /**
         * IDs of 0 or below mean no city, so nothing is fetched.
         */
        private boolean checkForValue() {
            if(mCityID <=0) return true;
            else return false;
        }
        
        /**
         * Reads the map object. Each key other than m is a detected channel and its integer value
         * the channel to use. mLoaded turns true once the map object is present, even if it has no
         * usable entries.
         */
        private void getChannelCityMapList(int cityId) {
            
            TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
            JSONObject  json = null;
            
            String s = "http://content.listings.example:22222/searchcontent/get_channel_city_map_list.php?city=" + String.valueOf(cityId);
            
            json = jhg.getJSONString(s);
            
            if (json != null && json.has("map")) {
                try {
                    JSONObject js = json.getJSONObject("map");
                    if (js != null) {
                        mLoaded = true;
                        @SuppressWarnings("rawtypes")
                        Iterator       iterator = js.keys();
                        String         k;
                        Integer        channel;

                        while( iterator.hasNext() ){
                            try {
                                k = iterator.next().toString();
                                if (!k.contentEquals("m")) {
                                    channel = Integer.valueOf(js.getInt(k));
                                    mMap.put(Integer.valueOf(k), channel);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            
            return;
        }

        
        @Override
        protected Void doInBackground(Void... usused) {
            if (needToRun) {
                getChannelCityMapList(mCityID);
                }
            return null;
        }

        /**
         * This runs even when no request was made or the request failed. In that case the saved
         * map and the in-memory map are kept.
         */
        @Override
        protected void onPostExecute(Void result) {
            mReceiverGetChannelCityMapList = null;
            needToRun = false;
            
            if (mLoaded) {
                TeleFMPreferences.setChannelMapList(mMap);
                mChannelCityMapList = mMap;
            }
            // The channel list depends on the city, so the cached list is dropped even when the
            // map fetch failed.
            mChannelList = null;
        }
        
    }

    /**
     * Downloads the full city list once, with a progress dialog that follows activity restarts.
     */
    private class GetReceiverCityFullList extends AsyncTask<Void, String, Void> {
        
        private Context                            mContext;
        private ProgressDialog                     mDialog;
        private String                             mCurrentMessage = null;
        private boolean                            needToRun = false;
        private HashMap<Integer, CityInfo>         mCities = new HashMap<>();
        
        // constructor
        public GetReceiverCityFullList(Context context) {
            mReceiverCityFullListTask = this;
            mContext = context;
            // With cities already loaded, no dialog and no fetch happen. onPostExecute then finds
            // nothing new and sends no broadcast.
            if (!checkForValue()) {
                mDialog = new ProgressDialog(mContext);
                mDialog.show();
                needToRun = true;
            }
        }
        
        private boolean checkForValue() {
            if (mCityFullList != null && !mCityFullList.isEmpty()) return true;
            else return false;
        }

        
        @Override
        protected Void doInBackground(Void... usused) {
            if (needToRun) {
                publishProgress(mAppContext.getResources().getString(R.string.pref_city_choose_message));
                // Passes 100 as the tz argument of getCities instead of a real offset.
                getCities(mCities, 100);
                }
            return null;
        }

        
        @Override
        protected void onProgressUpdate(String... values) {
            try {
                mCurrentMessage = values[0];
                if (mDialog != null) mDialog.setMessage(mCurrentMessage);
            } catch(Exception e) {}
        }
        
        public void onStopActivity() {
            try {
                if(mDialog!=null){
                    mDialog.dismiss();
                    mDialog=null;
                }
            } catch(Exception e) {}
        }
        
        public void onStartActivity(Context context) {
            mContext=context;
            try {
                if(mDialog==null){
                    mDialog = new ProgressDialog(mContext);
                    if(mCurrentMessage!=null){
                        mDialog.show();
                        mDialog.setMessage(mCurrentMessage);
                    }
                }
            } catch(Exception e) {}
        }
        
        @Override
        protected void onPostExecute(Void result) {
            try {
                if(mDialog!=null){
                    mDialog.dismiss();
                    mDialog=null;
                }
            } catch(Exception e) {}
            mReceiverCityFullListTask = null;
            
            needToRun = false;
            
            // An empty result keeps whatever list was there before and sends no broadcast.
            if (mCities != null && !mCities.isEmpty()) {
                mCityFullList = mCities;
                // Update broadcast
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.CHOOSE_CITY_FULL");
                mAppContext.sendBroadcast(newStatus);
            }
        }
        
    }

    // GetProgramList inner class
    private class GetReceiverProgramList extends AsyncTask<Void, String, Void> {
        
        private boolean                             needToRun = false;
        private int                                 mChannelNumber;
        private Long                                mProgramDate;
        private String                              mLocalDeviceID = null;
        private String                              mLocalVersionCode = null;
        private String                              mLocalManualSelection = null; // 0/1
        private JSONObject                          jsonData = null;
        
        // constructor
        public GetReceiverProgramList(Context context, int channelNumber, Long programDate) {
            
            // Skips the request when any entry exists for the channel and start time, fresh or
            // not.
            mReceiverProgramListTask = this;
            
            mChannelNumber = channelNumber;
            mProgramDate = programDate;
            
            if (!checkForValue(mChannelNumber, mProgramDate)) {
                needToRun = true;
                mLocalDeviceID = getReceiverDeviceID();
                mLocalVersionCode = String.valueOf(getReceiverVersionCode());
                // The manual flag is taken when the task is built, so a later mode change does not
                // alter this request.
                if (getReceiverManualSelectionState())
                    mLocalManualSelection = "1";
                else
                    mLocalManualSelection = "0";
                }
        }
        
        private boolean checkForValue(int channelNumber, Long programDate) {
            if (!mProgramList.containsKey(channelNumber)) return false;
            else {
                if (!mProgramList.get(channelNumber).containsKey(programDate)) return false;
                else {
                    if (mProgramList.get(channelNumber).get(programDate) == null) return false;
                    else return true;
                    }
                }
        }

        
        @Override
        protected Void doInBackground(Void... usused) {
            // Offline or cached cases leave jsonData null, and onPostExecute only rebroadcasts
            // existing data.
            if (needToRun && checkReceiverInet()) {
                
                TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
                Calendar c = Calendar.getInstance();
                c.clear();
                
                makeTimeZoneCorrectionLocaltoServer(c);
                
                c.setTimeInMillis(mProgramDate);
                // The day is computed in the server-corrected zone, the same way
                // getDateStringForCurrentServerDay does, so memory and file caches agree on the
                // day.
                String d = String.format(Locale.ENGLISH, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));

                String s = "http://content.listings.example:22222/searchcontent/content_listview.php?i=" + String.valueOf(mChannelNumber) + "&t=" + d;
                // Append device ID, version code and selection mode to the request and to the hashed string
                String sh = String.valueOf(mChannelNumber);
                if (mLocalDeviceID != null) {
                    s+="&d=" + mLocalDeviceID;
                    sh = sh + mLocalDeviceID;
                    }
                if (mLocalVersionCode != null) {
                    s+="&v=" + mLocalVersionCode;
                    sh = sh + mLocalVersionCode;
                    }
                if (mLocalManualSelection != null) {
                    s+="&m=" + mLocalManualSelection;
                    sh = sh + mLocalManualSelection;
                    }
                if (mApplicationHash != null) {
                    sh = sh + mApplicationHash;
                    sh = getReceiverBytesHash(sh.getBytes());
                    s += "&h=" + sh;
                    }
                
                jsonData = jhg.getJSONString(s);
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            
            mReceiverProgramListTask = null;
            needToRun = false;
            
            if (jsonData != null) {
                
                if (!mProgramList.containsKey(mChannelNumber)) mProgramList.put(mChannelNumber, new HashMap<Long, ProgramInnerInfo>());

                if (!mProgramList.get(mChannelNumber).containsKey(mProgramDate)) mProgramList.get(mChannelNumber).put(mProgramDate, new ProgramInnerInfo());

                mProgramList.get(mChannelNumber).get(mProgramDate).jsonData = jsonData;
                mProgramList.get(mChannelNumber).get(mProgramDate).lastUpdate = new Date();
                }
            
            // Broadcasts whenever an entry exists, including a stale one kept from before a failed
            // fetch.
            if (checkForValue(mChannelNumber, mProgramDate)) {
                // Update broadcast
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.PROGRAM_LIST");
                mAppContext.sendBroadcast(newStatus);
                }
            
        }
        
    }

    // GetProgramListAppwidget inner class
    private class GetReceiverProgramListAppwidget extends AsyncTask<Void, String, Void> {
        
        /**
         * Widget variant of the program list: it always sends m=2 and also saves each result to
         * the per-channel file.
         */
        private boolean                             needToRun = false;
        private int                                 mChannelNumber;
        private Long                                mProgramDate;
        private String                              mLocalDeviceID = null;
        private String                              mLocalVersionCode = null;
        private JSONObject                          jsonData = null;
        
        // constructor
        public GetReceiverProgramListAppwidget(Context context, int channelNumber, Long programDate) {
            
            mReceiverProgramListAppwidgetTask = this;
            
            mChannelNumber = channelNumber;
            mProgramDate = programDate;
            
            if (!checkForValue(mChannelNumber, mProgramDate)) {
                needToRun = true;
                mLocalDeviceID = getReceiverDeviceID();
                mLocalVersionCode = String.valueOf(getReceiverVersionCode());
                }
        }
        
        private boolean checkForValue(int channelNumber, Long programDate) {
            if (!mProgramListAppwidget.containsKey(channelNumber)) return false;
            else {
                if (!mProgramListAppwidget.get(channelNumber).containsKey(programDate)) return false;
                else {
                    if (mProgramListAppwidget.get(channelNumber).get(programDate) == null) return false;
                    else return true;
                    }
                }
        }

        
        @Override
        protected Void doInBackground(Void... usused) {
            if (needToRun && checkReceiverInet()) {
                TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
                Calendar c = Calendar.getInstance();

                c.clear();
              
                makeTimeZoneCorrectionLocaltoServer(c);
                
                c.setTimeInMillis(mProgramDate);
                String d = String.format(Locale.ENGLISH, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));

                String s = "http://content.listings.example:22222/searchcontent/content_listview.php?i=" + String.valueOf(mChannelNumber) + "&t=" + d + "&s&w";
                // Append device ID, version code and the widget mode to the request and to the hashed string
                String sh = String.valueOf(mChannelNumber);
                if (mLocalDeviceID != null) {
                    s += "&d=" + mLocalDeviceID;
                    sh = sh + mLocalDeviceID;
                    }
                if (mLocalVersionCode != null) {
                    s += "&v=" + mLocalVersionCode;
                    sh = sh + mLocalVersionCode;
                    }
                // The fixed mode value is part of the signed string, just like the user-mode flag
                // in the other requests.
                s += "&m=2";
                sh= sh + "2";
                if (mApplicationHash != null) {
                    sh = sh + mApplicationHash;
                    sh = getReceiverBytesHash(sh.getBytes());
                    s+="&h=" + sh;
                    }

                jsonData = jhg.getJSONString(s);
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            
            mReceiverProgramListAppwidgetTask = null;
            needToRun = false;
            
            if (jsonData != null) {
                
                if (!mProgramListAppwidget.containsKey(mChannelNumber)) mProgramListAppwidget.put(mChannelNumber, new HashMap<Long, ProgramInnerInfo>());
            
                if (!mProgramListAppwidget.get(mChannelNumber).containsKey(mProgramDate)) mProgramListAppwidget.get(mChannelNumber).put(mProgramDate, new ProgramInnerInfo());
            
                mProgramListAppwidget.get(mChannelNumber).get(mProgramDate).jsonData = jsonData;
                mProgramListAppwidget.get(mChannelNumber).get(mProgramDate).lastUpdate = new Date();
                // Writing the file after the memory update lets the widget read it after the
                // memory cache expires.
                saveChannelJSONToCache(mChannelNumber, mProgramDate, jsonData);
                }
            
            if (checkForValue(mChannelNumber, mProgramDate)) {
                // Update broadcast
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.PROGRAM_LIST_APPWIDGET");
                mAppContext.sendBroadcast(newStatus);
                }
            
        }
        
    }

    // GetProgramDetail inner class
    private class GetReceiverProgramDetail extends AsyncTask<Void, String, Void> {
        
        /**
         * Fetches one event's detail. The channel and day are part of the request, but only the
         * event ID is used as the cache key.
         */
        private boolean                             needToRun = false;
        private int                                 mChannelNumber;
        private Long                                mProgramDate;
        private int                                 mEventID;
        private String                              mLocalDeviceID = null;
        private String                              mLocalVersionCode = null;
        private String                              mLocalManualSelection = null; // 0/1
        private JSONObject                          jsonData = null;
        
        // constructor
        public GetReceiverProgramDetail(Context context, int channelNumber, Long programDate, int eventID) {
            
            mReceiverProgramDetailTask = this;

            mChannelNumber = channelNumber;
            mProgramDate = programDate;
            mEventID = eventID;
            
            if (!checkForValue(mEventID)) {
                needToRun = true;
                mLocalDeviceID = getReceiverDeviceID();
                mLocalVersionCode = String.valueOf(getReceiverVersionCode());
                // The manual flag is sent only when some channel is current. Otherwise the m
                // parameter is omitted from both URL and signature.
                if (getCurrentReceiverChannel() != -1) {
                    if (getReceiverManualSelectionState())
                        mLocalManualSelection = "1";
                    else
                        mLocalManualSelection = "0";
                    }
                }
        }
        
        private boolean checkForValue(int eventID) {
            if (!mProgramDetail.containsKey(eventID)) return false;
            else return true;
        }

        
        @Override
        protected Void doInBackground(Void... usused) {
            
            if (needToRun && checkReceiverInet()) {
                
                TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
                Calendar c = Calendar.getInstance();

                c.clear();
                
                makeTimeZoneCorrectionLocaltoServer(c);
                
                c.setTimeInMillis(mProgramDate);
                String d = String.format(Locale.ENGLISH, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));

                // The date and event ID are in the URL but not in the signed string, which covers
                // channel, device, version and mode only.
                String s = "http://content.listings.example:22222/searchcontent/content_listview.php?i=" + String.valueOf(mChannelNumber) + "&t=" + d + "&ev=" + String.valueOf(mEventID);
                String sh = String.valueOf(mChannelNumber);
                // Append device ID, version code and selection mode to the request and to the hashed string
                if (mLocalDeviceID != null) {
                    s += "&d=" + mLocalDeviceID;
                    sh = sh + mLocalDeviceID;
                    }
                if (mLocalVersionCode != null) {
                    s += "&v=" + mLocalVersionCode;
                    sh = sh + mLocalVersionCode;
                    }
                if (mLocalManualSelection != null) {
                    s += "&m=" + mLocalManualSelection;
                    sh = sh + mLocalManualSelection;
                    }
                if (mApplicationHash != null) {
                    sh = sh + mApplicationHash;
                    sh = getReceiverBytesHash(sh.getBytes());
                    s += "&h=" + sh;
                    }

                jsonData = jhg.getJSONString(s);
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            
            mReceiverProgramDetailTask = null;
            needToRun = false;
            
            if (jsonData != null) {
                
                if (!mProgramDetail.containsKey(mEventID)) mProgramDetail.put(mEventID, new ProgramDetailInnerInfo());
            
                mProgramDetail.get(mEventID).jsonData = jsonData;
                mProgramDetail.get(mEventID).lastUpdate = new Date();
                }
            
            if (checkForValue(mEventID)) {
                // Update broadcast
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.PROGRAM_DETAIL");
                mAppContext.sendBroadcast(newStatus);
                }
        }
        
    }

    // GetProgramSearchList inner class
    private class GetReceiverProgramSearchList extends AsyncTask<Void, String, Void> {
        
        /**
         * Runs a text search over programs, limited to the saved city when one is set.
         */
        private boolean                             needToRun = false;
        private String                              mSearchData = null;
        private int                                 mCityIndex = -1;
        private JSONObject                          jsonData = null;
        
        // constructor
        public GetReceiverProgramSearchList(Context context, String searchData) {
            
            mReceiverProgramSearchListTask = this;
            
            mSearchData = searchData;
            
            if (!checkForValue(mSearchData)) {
                mCityIndex = TeleFMPreferences.getSelectedCityIndex();
                needToRun = true;
            }
        }
        
        /**
         * Null or empty text counts as already answered, so no request is sent.
         */
        private boolean checkForValue(String searchData) {
            if (searchData == null) return true;
            else {
                if (searchData.length() <= 0) return true;
                else return false;
                    }            
        }

        
        @Override
        protected Void doInBackground(Void... usused) {
            
            if (needToRun && checkReceiverInet()) {
                TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
                try {
                    String city = "";
                    
                    if (mCityIndex != -1)
                       city = "&city="+ String.valueOf(mCityIndex);
                    
                    // The text is URL-encoded as UTF-8, so spaces and non-Latin letters reach the
                    // server intact.
                    String s = "http://content.listings.example:22222/searchcontent/get_search_program_info.php?s=" + URLEncoder.encode(mSearchData, "utf-8") + city;
                    jsonData = jhg.getJSONString(s);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    }
                }
            return null;
        }

        
        @Override
        protected void onPostExecute(Void result) {
            
            mReceiverProgramSearchListTask = null;
            needToRun = false;
            
            // A failed search leaves the previous result in place and sends no broadcast.
            if (jsonData != null) {
                mProgramSearchList = jsonData;
                // Update broadcast
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.PROGRAM_SEARCH_LIST");
                mAppContext.sendBroadcast(newStatus);
                }
            
        }
        
    }

    /**
     * Syncs clock offsets with the server, refreshes the search word list and, when no city is
     * saved, loads suggested cities for the detected offset.
     */
    private class GetReceiverTimeInfo extends AsyncTask<Void, String, Void> {

        private boolean needToRun = false;
        /**
         * -1 means the server time was not read. The ten-minute warning needs a positive value.
         */
        private long mTimeAbsDelta = -1;
        private long mTimeDeltaTZServer = 0;
        private long mTimeDeltaTZGMT = 0;
        private long mTimeExactDeltaGMT = 0;
        private ArrayList<String> mFTSWords = new ArrayList<String>();
        private HashMap<Integer, CityInfo> mCities = new HashMap<Integer, TeleFMReceiver.CityInfo>();
        private boolean needToChooseCity = false;

        public GetReceiverTimeInfo() {
            mReceiverTimeInfo = this;
            if (!checkForValue())
                needToRun = true;
        }

        /**
         * Always returns false, so every construction runs a sync. It also notes whether a city
         * must still be chosen.
         */
        private boolean checkForValue() {
            if (TeleFMPreferences.getSelectedCityIndex() == -1)
                needToChooseCity  = true;

            return false;
        }

        /**
         * Reads two server values. timestamp_gmt gives the offset between server and device
         * clocks, and now gives the server's wall-clock time against local time. Both are rounded
         * to the nearest whole hour.
         */
        private void getTimeInfo() {

            TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
            JSONObject json = jhg.getJSONString("http://content.tvguide-service.example:22222/searchcontent/messages/now.php");

            if (json != null) {

                long roundSize = AlarmManager.INTERVAL_HOUR;
                long halfRoundSize = roundSize/2;

                if (json.has("timestamp_gmt")) {
                    try {
                        // The server sends seconds, read as an int, and this converts them to
                        // milliseconds.
                        long curServerTime = json.getInt("timestamp_gmt");
                        curServerTime *= 1000;

                        long curClientTime = System.currentTimeMillis();

                        long deltaGMT = curServerTime - curClientTime;

                        // Offset rounded to the nearest hour
                        long deltaGMTF = deltaGMT;
                        long rGMT = deltaGMT % roundSize;
                        long rGMTF = 0;

                        // Java's % keeps the dividend's sign, so there are four cases. A delta of
                        // 10,900,000 ms has remainder 100,000 and rounds down to 10,800,000. A
                        // delta of -5,500,000 ms has remainder -1,900,000, below -1,800,000, so
                        // 1,700,000 is subtracted to reach -7,200,000.
                        if (rGMT > halfRoundSize) {
                            rGMTF = roundSize - rGMT;
                            deltaGMTF = deltaGMT + rGMTF;
                        }
                        else if (rGMT > 0) {
                            rGMTF = rGMT;
                            deltaGMTF = deltaGMT - rGMTF;
                        }
                        else if (rGMT < -halfRoundSize) {
                            rGMTF = -roundSize - rGMT;
                            deltaGMTF = deltaGMT + rGMTF;
                        }
                        else if (rGMT < 0) {
                            rGMTF = rGMT;
                            deltaGMTF = deltaGMT - rGMTF;
                        }

                        mTimeDeltaTZGMT = deltaGMTF;
                        mTimeExactDeltaGMT = deltaGMT;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (json.has("now")) {
                    try {
                        // The server's local time string is parsed in the device's default zone.
                        // The difference therefore measures the zone gap plus any clock error.
                        String curServerTime = json.getString("now");
                        if (curServerTime != null) {

                            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date d = sdf.parse(curServerTime);
                            long milliseconds1 = d.getTime();
                            Time t2 = new Time();
                            t2.setToNow();
                            long milliseconds2 = t2.toMillis(false);

                            long delta = milliseconds1 - milliseconds2;
                            long r = delta % roundSize;
                            long rF = 0;
                            long deltaF = delta;

                            if (r > halfRoundSize) {
                                rF = roundSize - r;
                                deltaF = delta + rF;
                            }
                            else if (r > 0) {
                                rF = r;
                                deltaF = delta - rF;
                            }
                            else if (r < -halfRoundSize) {
                                rF = -roundSize - r;
                                deltaF = delta + rF;
                            }
                            else if (r < 0) {
                                rF = r;
                                deltaF = delta - rF;
                            }

                            // The rounding distance is the clock error after removing whole hours.
                            // More than 600,000 ms (ten minutes) later triggers the time warning.
                            mTimeAbsDelta = Math.abs(rF);
                            mTimeDeltaTZServer = deltaF;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }

        }

        /**
         * Appends each element of the words array as a string. A missing key or a bad response
         * leaves the list empty.
         */
        private void getFTSFWords() {
            TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
            JSONObject json = jhg.getJSONString("http://content.tvguide-service.example:22222/searchcontent/get_search_fts_words.php");

            if (json != null) {
                if (json.has("words")) {
                    try {
                        JSONArray words = json.getJSONArray("words");
                        if (words != null)
                            for (int i = 0, len = words.length(); i < len; i++) {
                                mFTSWords.add(words.get(i).toString());
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    @Override
    protected Void doInBackground(Void... usused) {
        if (needToRun && checkReceiverInet()) {

            try {
                mAsyncTaskExecuteSync.acquire();
                getTimeInfo();

                // Words are downloaded when none are stored, or when the last update is more than
                // 15 days old.
                if (TeleFMLogDB.getFWordsFromDB().isEmpty())
                    getFTSFWords();
                else {
                    long curTime = System.currentTimeMillis();
                    long lastUpdate = TeleFMPreferences.getFTSWordsLastUpdate();
                    long timeSpan  = 15 * AlarmManager.INTERVAL_DAY; // 15 days
                    if (curTime - lastUpdate > timeSpan)
                        getFTSFWords();
                }

                // The stored words are replaced only when the download returned some, so a failure
                // keeps the old list.
                if (!mFTSWords.isEmpty()) {
                    TeleFMLogDB.clearFDB();
                    for (String word : mFTSWords)
                        TeleFMLogDB.insertFWordInDB(word);
                }

                if (needToChooseCity) {
                    // The suggested offset is the negated server delta in hours. A delta of
                    // -10,800,000 ms gives 3.
                    double fo = -1.0 * this.mTimeDeltaTZServer / AlarmManager.INTERVAL_HOUR;
                    int suggested_offset = (int) Math.round(fo);
                    getCities(mCities, suggested_offset);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mAsyncTaskExecuteSync.release();

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        mReceiverTimeInfo = null;
        needToRun = false;
        long t0 = TeleFMPreferences.getGMTTimeOffset();
        long t1 = TeleFMPreferences.getServerTimeOffset();
        // The exact offset is saved on every run, even if the rounded offsets are unchanged.
        TeleFMPreferences.setExactGMTTimeOffset(mTimeExactDeltaGMT);

        // Rounded offsets are persisted and announced only when they changed, so screens recompute
        // program days only then.
        if ( t0 != mTimeDeltaTZGMT || t1 != mTimeDeltaTZServer) {
            TeleFMPreferences.setGMTTimeOffset(mTimeDeltaTZGMT);
            TeleFMPreferences.setServerTimeOffset(mTimeDeltaTZServer);
            TeleFMPreferences.updateSharedPreferences(mAppContext);
            Intent newStatusTZ = new Intent("com.galvadex.telefm.intent.action.NEW_TIME_ZONE");
            mAppContext.sendBroadcast(newStatusTZ);
        }

        if (!mFTSWords.isEmpty()) {
            TeleFMPreferences.setFTSWordsLastUpdate(System.currentTimeMillis());
            TeleFMPreferences.updateSharedPreferences(mAppContext);
        }

        updateReceiverSearchProgramWords();

        boolean checkTime = false;
        if (TeleFMPreferences.getTimeCheckState()) {
            // With the check enabled and a clock error over ten minutes, the warning is sent and
            // the city suggestion is held back.
            if (mTimeAbsDelta > 600000) {
                checkTime = true;
            Intent newStatus = new Intent("com.galvadex.telefm.intent.action.CHECK_TIME_INFO");
            mAppContext.sendBroadcast(newStatus);
            }
        }


        if (!checkTime && !mCities.isEmpty()) {
            mSuggestedCities = mCities;
            Intent newStatus = new Intent("com.galvadex.telefm.intent.action.CHOOSE_CITY");
            mAppContext.sendBroadcast(newStatus);
        }

    }

    }

    // Search types: 8 and 9 query the content server per channel, 10 loads mentions, 11 loads the home timeline
    private class GetReceiverTwitterSearch extends AsyncTask<Void, String, Void> {

        /**
         * One search of a given type. Its constructor registers it per type, and its onPostExecute
         * merges the results into the matching cache and advances its cursors.
         */
        private boolean needToRun = false;
        private boolean mSearchInPast = false;
        private int mSearchType;
        ArrayList<TVMessage> mTweets = null;
        ArrayList<String> mTweetTimes = null;
        private int mChannelNumber;
        String tweetString = null;
        Long tweetID = null;

        /**
         * When a search of this type is already running, the new task keeps needToRun false and
         * does nothing. Only tasks that will run register in the map.
         */
        public GetReceiverTwitterSearch(Context context, int channelNumber, int searchType, boolean searchInPast) {
            mSearchType = searchType;

            if (!mReceiverTwitterSearch.containsKey(mSearchType)) {
                mChannelNumber = channelNumber;
                mSearchInPast = searchInPast;
                if (!checkForValue(mChannelNumber)) {
                needToRun = true;
                mReceiverTwitterSearch.put(searchType, this);
                }
            }

        }

        /**
         * Picks the cursor for the page direction: the newest item for forward paging, the oldest
         * for past paging. Types 8 to 11 always return false so they run; any other type returns
         * true and does nothing.
         */
        private boolean checkForValue(int channelNumber) {
            boolean ret = true;
            switch (mSearchType) {
                case 8:
                case 9:
                    if (mTwitterSearch.containsKey(channelNumber)) {
                        if (!mSearchInPast)
                            tweetString = mTwitterSearch.get(channelNumber).lastTweetString;
                    else
                        tweetString = mTwitterSearch.get(channelNumber).firstTweetString;
                    }
                    ret = false;
                    break;
                case 10:
                    if (mTwitterSearchMention.tweets != null) {
                        if (!mSearchInPast)
                            tweetID = mTwitterSearchMention.lastTweetID;
                        else
                            tweetID = mTwitterSearchMention.firstTweetID;
                    }
                    ret = false;
                    break;
                case 11:
                    if (mTwitterSearchFollower.tweets != null) {
                        if (!mSearchInPast)
                            tweetID = mTwitterSearchFollower.lastTweetID;
                        else
                            tweetID = mTwitterSearchFollower.firstTweetID;
                    }
                    ret = false;
                    break;
                default:
                    break;
            }
            return ret;
        }

        private void searchTweetNativeAPI(int searchType, Long searchID) {

            // The first page asks for 30 statuses. Forward pages ask for 30 newer than the cursor.
            // Past pages ask for 10 up to one below the oldest ID.
            Paging page = null;
            if (searchID == null)
                page = new Paging(1, 30);
            else if (!mSearchInPast)
                page = new Paging(1, 30).sinceId(searchID);
            else
                page = new Paging(1, 10).maxId(searchID - 1);

            ResponseList<twitter4j.Status> result = null;

            if (searchType == 10)
                result = TeleFMTwitterInteraction.getMentionsTweets(page);
            else if (searchType == 11)
                result = TeleFMTwitterInteraction.getHomeTweets(page);

            // The list is created even when the call failed, so onPostExecute treats a failure as
            // an empty page.
            mTweets = new ArrayList<TVMessage>();
            if (result != null) {
                for (int k = 0; k < result.size(); k++) {
                   twitter4j.Status s = result.get(k);
                   if (s != null) {
                       User u = s.getUser();
                       if (u != null) {
                           TVMessage o = new TVMessage();
                           o.setImageURL(u.getProfileImageURL().toString());
                           o.setFromUserScreenName(u.getScreenName());
                           o.setFromUserName(u.getName());
                           o.setID(s.getId());
                           o.setMessage(s.getText());
                           o.setTime(s.getCreatedAt().getTime());
                           o.setReplyScreenName(s.getInReplyToScreenName());
                           o.setReplyID(s.getInReplyToStatusId());
                           if (!mSearchInPast)
                               o.setTimeType(TVMessage.TVMessageTimeType.TT_FUTURE);
                           else
                               o.setTimeType(TVMessage.TVMessageTimeType.TT_PAST);
                           mTweets.add(o);
                       }
                   }
                }
            }
        }

        private void searchTweetTeleFM (String searchDate) {

            int localCN = mChannelNumber;
            // Channel -1 is sent as channel 1, which is how type 8 reaches the server.
            if (localCN == -1)
                localCN = 1;

            String searchDateString = null;

            if (searchDate == null)
                searchDateString = "";
            else
            try {
                searchDateString = URLEncoder.encode(searchDate, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();

            // With a cursor, forward pages ask from that time on and past pages ask for at most 10
            // up to it. Without one, no time parameter is sent.
            if (searchDateString.length() > 0)
                if (!mSearchInPast)
                    searchDateString = "&" + "StartTimestamp=" + searchDateString;
                else {
                    final int messagesLimit = 10;
                    searchDateString = "&" + "Limit=" + String.valueOf(messagesLimit) + "&"
                                        + "EndTimestamp=" + searchDateString;
                }

            mTweets = new ArrayList<TVMessage>();
            mTweetTimes = new ArrayList<String>();
            JSONObject json = jhg.getJSONString("http://content.tvguide-service.example:22222/searchcontent/messages/twitterjsonlimit.php?channel=" + String.valueOf(localCN) + searchDateString);

            // A missing or incomplete answer is retried once after two seconds.
            if (json == null || (!json.has("Result")) || (!json.has("Type"))){
                try {
                    Thread.sleep(2000);
                    json = jhg.getJSONString("http://content.tvguide-service.example:22222/searchcontent/messages/twitterjsonlimit.php?channel=" + String.valueOf(localCN) + searchDateString);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (json != null && json.has("Result") && json.has("Type"))
                try {
                    String st = json.getString("Type");
                    if (st.contentEquals("Result")) {
                        JSONArray jsr = json.getJSONArray("Result");
                        int jstLength = jsr.length();
                        // Matches the classic Twitter created_at format, for example Mon Jan 06
                        // 12:30:00 +0000 2020.
                        SimpleDateFormat sdf = new SimpleDateFormat ("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                        for (int k = 0; k < jstLength; k++) {
                            JSONObject v = jsr.getJSONObject(k);
                            if ((v != null) && (v.has("sender_info")) && (v.has("message")) && (v.has("time"))) {
                                TVMessage o = new TVMessage ();
                                JSONObject v1 = v.getJSONObject("sender_info");
                                if (v1 != null) {
                                        o.setFromUserScreenName(v1.getString("screen_name"));
                                        o.setFromUserName(v1.getString("name"));
                                        o.setImageURL(v1.getString("profile_image_url"));
                                }

                                 v1 = v.getJSONObject("message");
                                if (v1 != null) {
                                        o.setMessage(v1.getString("text"));
                                        long ts = sdf.parse(v1.getString("created_at")).getTime();
                                        o.setTime(ts);
                                        o.setID(v1.getLong("id"));
                                        // Reply fields are set only for a non-null reply ID, so
                                        // plain messages keep the TVMessage defaults.
                                        if (v1.has("in_reply_to_status_id") && !v1.isNull("in_reply_to_status_id")) {
                                            o.setReplyScreenName(v1.getString("in_reply_to_screen_name"));
                                            o.setReplyID(v1.getLong("in_reply_to_status_id"));
                                    }
                                }
                                if (!mSearchInPast)
                                    o.setTimeType(TVMessage.TVMessageTimeType.TT_FUTURE);
                                    else
                                    o.setTimeType(TVMessage.TVMessageTimeType.TT_PAST);
                                mTweets.add(o);
                                // The server's own time string is stored next to each message.
                                // Those strings become the cursors for later searches of types 8
                                // and 9.
                                mTweetTimes.add(v.getString("time"));
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

        }




        @Override
        protected Void doInBackground(Void... usused) {
            // Offline or unsupported types leave mTweets null, and onPostExecute then only
            // unregisters and broadcasts.
            if (needToRun && checkReceiverInet())
                switch (mSearchType) {
                case 8:
                case 9:
                    searchTweetTeleFM(tweetString);
                    break;
                case 10:
                case 11:
                    searchTweetNativeAPI(mSearchType, tweetID);
                    break;
                default:
                    break;
                }
                return null;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute's work. clearReceiverTwitterAuthSearchTypes and
            // stopAllTwitterTimers remove it from the map themselves.
            needToRun = false;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (needToRun) {
                if (mTweets != null) {
                    TwitterSearchInnerInfo mTwitterSearchInfo = null;

                    if (mSearchType == 10)
                            mTwitterSearchInfo = mTwitterSearchMention;
                    else if (mSearchType == 11)
                        mTwitterSearchInfo = mTwitterSearchFollower;
                    else if (mSearchType == 8
                            ||
                            mSearchType == 9) {
                        if (!mTwitterSearch.containsKey(mChannelNumber))
                            mTwitterSearch.put(mChannelNumber, new TwitterSearchInnerInfo());
                    mTwitterSearchInfo = mTwitterSearch.get(mChannelNumber);
                    }

                        if (mTwitterSearchInfo != null) {

                        boolean noMoreTweetsInPast = false;
                        int tweetFoundBeforeDelete = mTweets.size();

                        // The first page becomes the list. Fewer than 30 results means the whole
                        // history is there, so the end marker is added.
                        if (mTwitterSearchInfo.tweets == null) {
                            mTwitterSearchInfo.tweets = mTweets;
                            if (mTweets.size() < 30)
                                noMoreTweetsInPast = true;
                        }
                        else {
                            ArrayList<TVMessage> tweets = mTwitterSearchInfo.tweets;
                            if (mTweets.size() > 0) {

                                final int maxTweetCount = 100;
                                int addSize = mTweets.size();
                                int curSize = tweets.size();

                                // The list is capped at 100. With 90 cached and 20 new, delSize is
                                // 10: a forward page drops the 10 oldest cached items, while a
                                // past page drops its own 10 oldest and marks the end.
                                int delSize = addSize + curSize - maxTweetCount;

                                    if (delSize > 0) {
                                        if (!mSearchInPast) {
                                            for (int d = 0; d < delSize; d++) {
                                                if (tweets.size() > 0)
                                                    tweets.remove(tweets.size() - 1);
                                            }

                                        }
                                        else {
                                            noMoreTweetsInPast = true;
                                            for (int d = 0; d < delSize; d++) {
                                                if (mTweets.size() > 0)
                                                    mTweets.remove(mTweets.size() - 1);
                                                if (mSearchType == 8 ||
                                                        mSearchType == 9)
                                            if (mTweetTimes.size() > 0)
                                                mTweetTimes.remove(mTweetTimes.size() - 1);
                                            }
                                        }
                                    }

                                    // New items go in front for forward pages and at the end for
                                    // past pages, keeping the list newest first.
                                    if (mTweets.size() > 0)
                                        if (!mSearchInPast)
                                            tweets.addAll(0, mTweets);
                                        else
                                            tweets.addAll(tweets.size(), mTweets);
                            }
                        }

                        // The end marker is added only when this page had results, so an empty
                        // page does not add repeated markers.
                        if (tweetFoundBeforeDelete > 0 && noMoreTweetsInPast) {
                            TVMessage o = new TVMessage();
                            o.setTimeType(TVMessage.TVMessageTimeType.TT_LAST);
                            mTwitterSearchInfo.tweets.add(mTwitterSearchInfo.tweets.size(), o);
                        }

                        mTwitterSearchInfo.lastUpdate = new Date();

                        if (mTweets.size() > 0) {

                            if (mSearchType == 8
                                    ||
                                    mSearchType == 9) {
                                // Forward pages move the newest cursor and past pages the oldest.
                                // On the first page both are null and both are set.
                                if (mTwitterSearchInfo.lastTweetString == null || !mSearchInPast )
                                    mTwitterSearchInfo.lastTweetString = mTweetTimes.get(0);
                                if (mTwitterSearchInfo.firstTweetString == null || mSearchInPast)
                                    mTwitterSearchInfo.firstTweetString = mTweetTimes.get(mTweetTimes.size() - 1);

                            }
                            else
                            {
                                if (mTwitterSearchInfo.lastTweetID == null || !mSearchInPast) {
                                    mTwitterSearchInfo.lastTweetID = mTweets.get(0).getID();
                                }
                                if (mTwitterSearchInfo.firstTweetID == null || mSearchInPast)
                                    mTwitterSearchInfo.firstTweetID = mTweets.get(mTweets.size() - 1).getID();
                            }
                        }

                    }

                }

                // Unregistering lets the next search of this type be queued. Listeners get the
                // type in the broadcast whether or not the page had results.
                mReceiverTwitterSearch.remove(mSearchType);

                needToRun = false;
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.TWITTER_SEARCH");
                newStatus.putExtra("TELE_FM_TWITTER_SEARCH_TYPE_VALUE", mSearchType);
                mAppContext.sendBroadcast(newStatus);
            }

        }

    }

	/**
    * Async task to get the details of one twitter status in background
 */
    private class GetReceiverTwitterStatusInfoDetails extends AsyncTask<Void, String, Void> {
	   
		/**
		 * Fetches one status by ID and stores it unless it is already cached.
		 */
		private twitter4j.Status mStatusInfo = null;
		private boolean needToRun = false;
		long mMessageID = 0;	//messageID
  
	   /** Constructor.
	    * @param context Activity context
	    * @param messageID messageID to check in twitter
	    */
		public GetReceiverTwitterStatusInfoDetails(Context context, long messageID) {
	   	
			mReceiverTwitterStatusInfoDetails = this;
		
			mMessageID = messageID;
			if (!checkForValue(mMessageID)) {
				needToRun = true;
			}
		}
	   
	   /** Checks if the status is already in memory
	    * @param messageID MessageID to check
	    * @return Answer about the existence in memory of given messageID to check (true or false)
	    */
		private boolean checkForValue(long messageID) {		
			return mTwitterStatusInfo.containsKey(messageID);
		}

		@Override
		protected Void doInBackground( Void... unused ) {
			if (needToRun) {
	    		if(checkReceiverInet()) {
	    			// ID 0 is never looked up.
	    			if (mMessageID != 0) {
	    				mStatusInfo = TeleFMTwitterInteraction.getStatusInfo(mMessageID);
					} 
			    }
    		}
		    return null;
		}

		@Override
		protected void onPostExecute( Void unused ) {
			mReceiverTwitterStatusInfoDetails = null;
			needToRun = false;
    		// The first stored status for an ID is kept. A later fetch does not overwrite it.
    		if (mStatusInfo != null) {
	    		if (!mTwitterStatusInfo.containsKey(mMessageID)) {
	    			mTwitterStatusInfo.put(mMessageID, mStatusInfo);
	    		}
    			
	    		Intent newStatus = new Intent("com.galvadex.telefm.intent.action.TWITTER_STATUS_INFO_DETAILS");
    			newStatus.putExtra("TELE_FM_TWITTER_STATUS_INFO_VALUE", mMessageID);
    			mAppContext.sendBroadcast(newStatus);
    		}
		}
    }

    /**
     * Async task to get one twitter status in background and insert it into a tweet list
     * in front of its replies.
	 */
	private class GetReceiverTwitterStatusInfoList extends AsyncTask<Void, String, Void> {
		
		/**
		 * Fetches one status and inserts it into a tweet list just before every cached reply to
		 * it, colour-coding the reply chain.
		 */
		private twitter4j.Status mStatusInfo = null;
		private boolean needToRun = false;
 
		private int mChannelNumber;
		long mMessageID = 0;	//messageID
		private int mSearchType;
	
		/** Constructor.
		* @param context Activity context
		* @param channelNumber Channel whose tweet list is updated
		* @param searchType Type of twitter search you want to use
		* @param messageID messageID to check in twitter
		*/
		public GetReceiverTwitterStatusInfoList(Context context, int channelNumber, int searchType, long messageID) {
	   	
			mReceiverTwitterStatusInfoList = this;
		
			mMessageID = messageID;
			mSearchType = searchType;
            mChannelNumber = channelNumber;
			if (!checkForValue(mMessageID)) {
				needToRun = true;
			}
		}
	   
		/** Checks if the status is already in memory
		* @param messageID MessageID to check 
		* @return Answer about the existence in memory of given messageID to check (true or false)
		*/
		private boolean checkForValue(long messageID) {		
			return mTwitterStatusInfo.containsKey(messageID);
		}

		@Override
		protected Void doInBackground( Void... unused ) {
			if (needToRun) {
				if(checkReceiverInet()) {
					if (mMessageID != 0) {
    				mStatusInfo = TeleFMTwitterInteraction.getStatusInfo(mMessageID);
					} 
				}
			}
		    return null;
		}

		@Override
		protected void onPostExecute( Void unused ) {
    		mReceiverTwitterStatusInfoList = null;
			needToRun = false;
    		if (mStatusInfo != null) {
	    		if (!mTwitterStatusInfo.containsKey(mMessageID)) {
	    			mTwitterStatusInfo.put(mMessageID, mStatusInfo);
	    		}
    		}
    	
    		//check if the status is available in memory to modify the list
    		if (checkForValue(mMessageID)) {
				ArrayList<TVMessage> list = null; 
        		switch (mSearchType) {
	    		case 8:
	    		case 9:
            		if (mTwitterSearch.containsKey(mChannelNumber) && mTwitterSearch.get(mChannelNumber).tweets != null)
            			list = mTwitterSearch.get(mChannelNumber).tweets;
                	break;
				case 10:
            		if (mTwitterSearchMention.tweets != null)
	    				list = mTwitterSearchMention.tweets;
					break;
				case 11:
            		if (mTwitterSearchFollower.tweets != null)
	    				list = mTwitterSearchFollower.tweets;
					break;
				}
    			if (list != null) {
    				if (mStatusInfo == null)
    					mStatusInfo = mTwitterStatusInfo.get(mMessageID);
					TVMessage m;
					TVMessage o = new TVMessage();
					// a failed lookup is stored as a status whose text is this mark followed by the HTTP code
					String errorMark = "R$%~T error";
					String statusText = mStatusInfo.getText();
					// A status text starting with the mark carries the HTTP code after it: 404
					// marks the message deleted, and any other code marks it unavailable.
					if (statusText.startsWith(errorMark)) {
						int statusError = Integer.valueOf(statusText.substring(errorMark.length()));
		    			if (statusError == HttpURLConnection.HTTP_NOT_FOUND) {
		    				o.setTimeType(TVMessage.TVMessageTimeType.TT_DELETED);
		    			} else{
		    				o.setTimeType(TVMessage.TVMessageTimeType.TT_UNAVAILABLE);
		    			}

					} else {
						o.setImageURL(mStatusInfo.getUser().getProfileImageURL().toString());
						o.setFromUserScreenName(mStatusInfo.getUser().getScreenName());
						o.setFromUserName(mStatusInfo.getUser().getName());
						o.setID(mStatusInfo.getId());
						o.setMessage(mStatusInfo.getText());
						o.setTime(mStatusInfo.getCreatedAt().getTime());
						o.setReplyScreenName(mStatusInfo.getInReplyToScreenName());
						o.setReplyID(mStatusInfo.getInReplyToStatusId());
						o.setTimeType(TVMessage.TVMessageTimeType.TT_NOW);
					}
					
					for(int im = 0; im < list.size(); im ++) { // message list by channel
						m = list.get(im);
						// Inserting at im pushes the reply to im+1, which the loop visits next.
						// Its reply ID was reset to 0 just before, so it does not match again.
						if(m.getReplyID() == mMessageID) {
							int color;
							if (m.getReplyChainColor()== 0) {
								// reply chain color: hue derived from the message hash
								int hashCode = m.getMessage().hashCode();
								// Hue is the sum of the hash's three low bytes, kept to 0..255.
								// Hash 0x00010203 gives 3+2+1 = 6. Low saturation and high value
								// give a pale colour.
								int hue = (((hashCode) & 0xFF) + ((hashCode >> 8) & 0xFF) + ((hashCode >> 16) & 0xFF)) & 0xFF;
								float[] hsv = {hue, 0.2f, 0.95f};
								color = Color.HSVToColor(hsv);
								list.get(im).setReplyChainColor(color); 
							}
							else{
								color = m.getReplyChainColor();
							}
							list.get(im).setReplyID(0);

							// The first match inserts o itself with the reply's colour. Later
							// replies get copies, each carrying their own reply's colour.
							if (o.getReplyChainColor() != 0) {
								TVMessage on = new TVMessage(o);
								on.setReplyChainColor(color);
								list.add(im, on);
							}
							else{
								o.setReplyChainColor(color);
								list.add(im, o);
							}
						}
					}
					
					
	    		}
	    		
        		Intent newStatus = new Intent("com.galvadex.telefm.intent.action.TWITTER_STATUS_INFO_LIST");		
    			newStatus.putExtra("TELE_FM_TWITTER_SEARCH_TYPE_VALUE", mSearchType);
        		mAppContext.sendBroadcast(newStatus);
    		}
		}
	}

	/**
	 * Async task to get twitter and server info about a user in background.
	 */
	private class GetReceiverTwitterUserInfo extends AsyncTask<Void, String, Void> {
		
   		/**
   		 * Loads a Twitter profile with friendship state, plus the user's last use time and badge
   		 * from the content server, and caches them together.
   		 */
   		private User mUserInfo = null;
		private boolean needToRun = false;
		private String mUserScreenName = null;
		private boolean mIsFriend = false;
		private String mLocalDeviceID = null;
		private String mLocalVersionCode = null;	
		private TVGameBadge mBadgeInfo = null;
		private long mLastUse = 0;
	   
	   /** Constructor 
	    *  @param context Activity context
	    *  @param userScreenName Login name to check for in twitter
	    */
		public GetReceiverTwitterUserInfo(Context context, String userScreenName) {
	   	
			mReceiverTwitterUserInfo = this;
		
			mUserScreenName = userScreenName;
			if (!checkForValue(mUserScreenName)) {
				needToRun = true;
				mLocalDeviceID = getReceiverDeviceID();
                mLocalVersionCode = String.valueOf(getReceiverVersionCode());
			}
		}
	   
	    /** Checks if the username in twitter is already in memory
   		 * @param userScreenName Username to check 
   		 * @return Answer about the existence in memory of given username to check (true or false)
   		 */
		private boolean checkForValue(String userScreenName) {		
			return mTwitterUserInfo.containsKey(userScreenName);
		}
	      


	    /** Get the user's last use time and game badge from the server
	     * @param userName Twitter screen name of the user
	     */
	    private void getTeleFMUserInfo(String userName) {
	   	
	    	if (userName != null) {
		    	TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
		   		String s = "http://content.tvservice.example:22222/searchcontent/get_user_info.php?tan=" + userName;
		    	if (mLocalDeviceID != null) {
		    		s = s + "&d=" + mLocalDeviceID;
		    	}
		    	if (mLocalVersionCode != null) {
		    		s = s + "&v=" + mLocalVersionCode;
		    	}
		   		JSONObject json = jhg.getJSONString(s);
				if (json != null) {
					try {
						if (json.has("ts")) {
							// ts arrives in seconds and is stored in milliseconds.
							mLastUse = json.getInt("ts")*1000L;
						}
						if (json.has("v1")) {
							JSONArray v1 = json.getJSONArray("v1");
							if (v1 != null && v1.length() > 0) {
								JSONObject v = (JSONObject)v1.get(0);
								if (v != null) {
									long category_id = v.getLong("c");
									// Category -1 means the user has no badge, and mBadgeInfo
									// stays null.
									if (category_id != -1) {
										mBadgeInfo = new TVGameBadge();
										mBadgeInfo.setBadge(category_id, v.getInt("l"), v.getString("cn"), v.getString("ln"));
										mBadgeInfo.setBadgeImage("http://content.tvservice.example:22222/searchcontent/gfx/game/" + v.getString("ib"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_BACK);
									    mBadgeInfo.setBadgeImage("http://content.tvservice.example:22222/searchcontent/gfx/game/" + v.getString("ic"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_CONTENT);
									    mBadgeInfo.setBadgeImage("http://content.tvservice.example:22222/searchcontent/gfx/game/" + v.getString("ip"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_PROGRESS_BAR);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}								
				}	    		
	    	}
		}

	    /** Get twitter user info and whether the user is a friend
	     */
	    private void getTwitterUserInfo() {
		   
    		// Index 0 of the result holds the User and index 1 the friendship flag. Shorter
    		// results leave the defaults.
    		ArrayList<Object> result = TeleFMTwitterInteraction.getUserInfo(mUserScreenName);
    		if (result != null) {
    			if (result.size() > 0)
    				mUserInfo = (User)result.get(0);
	    		if (result.size() > 1)
	    			mIsFriend = (Boolean)result.get(1);
    		}
		}

		@Override
		protected Void doInBackground( Void... unused ) {
			if (needToRun) {
	    		if(checkReceiverInet()) {
	    			if (mUserScreenName != null) {
					   	getTwitterUserInfo();
					   	getTeleFMUserInfo(mUserScreenName);
			    	}
			    }
    		}
		    return null;
		}

		@Override
		protected void onPostExecute( Void unused ) {
    		mReceiverTwitterUserInfo = null;
			needToRun = false;
    		// Without a Twitter profile nothing is cached and no broadcast is sent, even when
    		// server data arrived.
    		if (mUserInfo != null) {
	    		if (!mTwitterUserInfo.containsKey(mUserScreenName)) {
	    			TwitterUserInfo info = new TwitterUserInfo();
	    			info.mUser = mUserInfo;
	    			info.mIsFriend = mIsFriend;
	    			if (mBadgeInfo != null)
	    				info.mBadgeInfo = mBadgeInfo;
	    			info.mLastUse = mLastUse;  
	    			mTwitterUserInfo.put(mUserScreenName, info);
	    		}
	    		
	    		Intent newStatus = new Intent("com.galvadex.telefm.intent.action.TWITTER_USER_INFO");
    			newStatus.putExtra("TELE_FM_TWITTER_USER_INFO_VALUE", mUserScreenName);
    			mAppContext.sendBroadcast(newStatus);
    		}
		}
	}

	/**
	 * Converts numbers from 1 to 3999 to roman numerals.
	 */
	public static class RomanConversion {
		/**
		 * Codes and values are paired and ordered from largest to smallest, with the subtractive
		 * pairs CM, CD, XC, XL, IX and IV included so the greedy loop yields standard numerals.
		 */
		private final String[] RCODE = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
		private final int[] BVAL = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

		/**
		 * Subtracts the largest value that fits, repeatedly. 1994 gives M (994 left), CM (94), XC
		 * (4), IV, which is MCMXCIV.
		 */
		public String binaryToRoman(int binary) {
			if (binary <= 0 || binary >= 4000) {
				throw new NumberFormatException("Value outside roman numeral range.");
			}
			String roman = "";
			for (int i = 0; i < RCODE.length; i++) {
				while (binary >= BVAL[i]) {
					binary -= BVAL[i];
					roman = roman + RCODE[i];
				}
			}
			return roman;
		}
	}

	/**
	 * Async task that sends viewing stats to the server and announces a new game level if the server reports one.
	 */
	private class SendReceiverStats extends AsyncTask<Void, String, Void> {
		/**
		 * Reports the current channel to the server. A reply with Result 2 carries level-up data
		 * as the first object of array 0.
		 */
		JSONObject jsonData = null;
		JSONObject levelUpInfo = null;
		private boolean needToRun = false;
		private String mLocalDeviceID = null;
		private String mLocalVersionCode = null;
		private String mLocalManualSelection = null;
		private int mChannelNumber;

		public SendReceiverStats(Context context, int channelNumber) {
			mReceiverSendStats = this;
			mChannelNumber = channelNumber;
			if (!checkForValue()) {
				needToRun = true;
				mLocalDeviceID = getReceiverDeviceID();
				mLocalVersionCode = String.valueOf(getReceiverVersionCode());
				if (getReceiverManualSelectionState()) {
					mLocalManualSelection = "1";
				} else {
					mLocalManualSelection = "0";
				}
			}
		}

		/**
		 * Always false, so each stats task sends a request.
		 */
		private boolean checkForValue() {
			return false;
		}

		private void sendStats() {
			TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
			String s = "http://content.tvservice.example:22222/searchcontent/now_stats.php?i=" + String.valueOf(mChannelNumber);
			// sh collects the parameter values and is signed with the application hash
			String sh = String.valueOf(mChannelNumber);
			if (mLocalDeviceID != null) {
				s = s + "&d=" + mLocalDeviceID;
				sh = sh + mLocalDeviceID;
			}
			if (mLocalVersionCode != null) {
				s = s + "&v=" + mLocalVersionCode;
				sh = sh + mLocalVersionCode;
			}
			if (mLocalManualSelection != null) {
				s = s + "&m=" + mLocalManualSelection;
				sh = sh + mLocalManualSelection;
			}
			if (mApplicationHash != null) {
				sh = sh + mApplicationHash;
				sh = getReceiverBytesHash(sh.getBytes());
				s = s + "&h=" + sh;
			}
			try {
				jsonData = jhg.getJSONString(s);
				// Only Result 2 with a non-empty array 0 counts as a level-up. Any other answer
				// leaves levelUpInfo null.
				if (jsonData != null && jsonData.has("Result") && jsonData.getInt("Result") == 2 && jsonData.has("0")) {
					JSONArray v = jsonData.getJSONArray("0");
					if (v != null && v.length() > 0) {
						levelUpInfo = v.getJSONObject(0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground( Void... unused ) {
			if (needToRun && checkReceiverInet()) {
				sendStats();
			}
			return null;
		}

		@Override
		protected void onPostExecute( Void unused ) {
			mReceiverSendStats = null;
			needToRun = false;
			try {
				String levelName = null;
				int level = -1;
				int view_type = -1;
				if (levelUpInfo != null) {
					if (levelUpInfo.has("ln")) {
						levelName = levelUpInfo.getString("ln");
					}
					if (levelUpInfo.has("ld")) {
						level = levelUpInfo.getInt("ld");
					}
					if (levelUpInfo.has("vt")) {
						view_type = levelUpInfo.getInt("vt");
					}
				}
				// Needs a name, a level above 0 and a view type of at least 0. Without them,
				// nothing is shown.
				if (levelName != null && level > 0 && view_type >= 0) {
					RomanConversion rc = new RomanConversion();
					String rom = rc.binaryToRoman(level);
					// Game caches are dropped so the next game screen fetches the new level
					// instead of the old data.
					mGameStats = null;
					if (mGameBadgeInfo != null) {
						mGameBadgeInfo.clear();
					}
					String s = mAppContext.getString(R.string.game_badge_info_level_award);
					String ts = mAppContext.getString(R.string.game_badge_info_level_award);
					// View type 0 adds name, numeral and grade, for example level 3 as name III
					// grade. Type 1 adds only the name. Other types show just the award text.
					if (view_type == 0) {
						s = s + " " + levelName + " " + rom + " "
								+ mAppContext.getString(R.string.game_badge_info_level_grade);
						ts = ts + "\n" + levelName + " " + rom + " "
								+ mAppContext.getString(R.string.game_badge_info_level_grade);
					} else if (view_type == 1) {
						s = s + " " + levelName;
						ts = ts + "\n" + levelName;
					}
					if (s != null) {
						TeleFMLogDB.insertMessageLogInDB((int) (System.currentTimeMillis() / 1000L), s);
					}
					if (ts != null) {
						// Duration 1 equals Toast.LENGTH_LONG. The toast text uses a line break
						// where the log text uses a space.
						customToast(mAppContext, ts, 1, TeleFMReceiverToastType.TOAST_GAME_LEVEL_UP);
					}
					Intent newStatus = new Intent("com.galvadex.telefm.intent.action.GAME_NEW_LEVEL");
					mAppContext.sendBroadcast(newStatus);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tells the handler's NEW_ASYNC_TASK switch which AsyncTask to build. The channel map, time
	 * and cache-deletion tasks have no constant here; they are executed directly instead of
	 * through the queue.
	 */
	private enum TeleFMReceiverAsyncTaskTypes {
		TELE_FM_RECEIVER_AT_INSTANT_CHANNEL_INFO,
		TELE_FM_RECEIVER_AT_CHANNEL_INFO,
		TELE_FM_RECEIVER_AT_CHANNEL_LIST,
		TELE_FM_RECEIVER_AT_PROGRAM_LIST_APPWIDGET,
		TELE_FM_RECEIVER_AT_PROGRAM_LIST,
		TELE_FM_RECEIVER_AT_PROGRAM_DETAIL,
		TELE_FM_RECEIVER_AT_TWITTER_SEARCH,
		TELE_FM_RECEIVER_AT_TWITTER_USER_INFO,
		TELE_FM_RECEIVER_AT_TWITTER_STATUS_INFO_LIST,
		TELE_FM_RECEIVER_AT_TWITTER_STATUS_INFO_DETAILS,
		TELE_FM_RECEIVER_AT_STATS_SEND,
		TELE_FM_RECEIVER_AT_GAME_STATS,
		TELE_FM_RECEIVER_AT_GAME_BADGE_INFO,
		TELE_FM_RECEIVER_AT_PROGRAM_SEARCH_LIST,
		TELE_FM_RECEIVER_AT_CITY_FULL_LIST
	}
}

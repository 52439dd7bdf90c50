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

public class TeleFMReceiver {
	
	private class AsyncTaskItem {
		private TeleFMReceiverAsyncTaskTypes taskType = null;
		private Context context = null;
		private int channelNumber = -1;
		private Long programDate = null;
		private Object param = null;
	}
	
	public static class ChannelInnerInfo {

		public String channel = null, image = null;

		public ChannelInnerInfo(Context context) {
			channel = null;
			image = null;
		}

		/**
		 * Copies both field references from the given info.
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

	private class ChannelInstantInnerInfoHelper {
		private Date lastUpdate = null;
		ChannelInstantInnerInfo info = new ChannelInstantInnerInfo();		
	}

	private class ChannelListInnerInfo {
		private Date lastUpdate = null;		
		JSONObject jsonData = null;
	}

	private class ChannelLastFoundInnerInfo {
		private int programHash = 0;
	}

	private class ProgramInnerInfo {
		private Date lastUpdate = null;
		JSONObject jsonData = null;
	}

	private class ProgramDetailInnerInfo {
		private Date lastUpdate = null;		
		JSONObject jsonData = null;
	}

	private class GameBadgeInnerInfoHelper {
		private Date lastUpdate = null;		
		JSONObject jsonData = null;
	}

	private class GameStatsInnerInfo {
		private Date lastUpdate = null;		
		JSONObject jsonData = null;
	}

	private class TwitterSearchInnerInfo {
		private Date lastUpdate = null;		
		private ArrayList<TVMessage> tweets = null;		
		private Long lastTweetID = null;		
		private Long firstTweetID = null;
		private String lastTweetString = null;
		private String firstTweetString = null;
	}

	public class TwitterUserInfo {
		User mUser = null;
		boolean mIsFriend = false;
		TVGameBadge mBadgeInfo = null;
		long mLastUse = 0;
	}

	public class CityInfo {
		String cityName = null;
		int cityPopulation = 0;
	}

	/**
	 * Cached JSON lifetime in milliseconds: 300 * 60 * 1000 = 18,000,000 ms, five hours. The
	 * product fits in an int, so there is no overflow.
	 */
	private static final long CACHED_JSON_TTL = 300 * 60 * 1000;

	/**
	 * Matches one character that is not i, I, l, 1, a period, a comma or an apostrophe. In "TV1"
	 * only T and V match.
	 */
	private static final String NON_THIN = "[^iIl1\\.,']";

	private static TeleFMReceiver mInstance = null;
	private Context mAppContext = null;
	private IReceiver mReceiver = null;

	private volatile int mLastFingerprintIndex = -1;
	/**
	 * Starts at -2, unlike the -1 of mLastFingerprintIndex, so the two do not compare equal before
	 * any fingerprint is handled.
	 */
	private int mLastFingerprintIndexInProgress = -2;

	private volatile ChannelInnerInfo mLastChannelInfo = null;
	private volatile ChannelInstantInnerInfoHelper mLastChannelInstantInfo = new ChannelInstantInnerInfoHelper();
	/**
	 * Lock object used only for synchronising; it is final so every thread locks the same
	 * instance.
	 */
	private final Object mAsyncTaskAddToQueueSync = new Object();
	/**
	 * One permit with fair ordering: at most one holder at a time, and waiting threads acquire it
	 * in arrival order.
	 */
	private final Semaphore mAsyncTaskExecuteSync = new Semaphore(1, true);
	private AsyncTaskThread mAsyncTaskThread = null;
	/**
	 * A Stack hands back the most recently pushed item first.
	 */
	private Stack<AsyncTaskItem> mAsyncTaskToExecute = new Stack<AsyncTaskItem>();

	private boolean mManualSelectActive = false;

	private boolean mManualSelectInProgess = false;
	private int mManualChannelIndex = -1;

	private boolean mAutoSearchDisabled = false;
	private HashMap<Integer, ChannelInnerInfo> mChannelInfo = new HashMap<Integer, ChannelInnerInfo>();
	private HashMap<Integer, JSONArray> mRateMessageList = new HashMap<Integer, JSONArray>();

	private ChannelListInnerInfo mChannelList = null;

	
	private String mDeviceID = "";
	private PackageInfo mPackegeInfo = null;
	private GetReceiverChannelInstantInfo mReceiverChannelInstantInfoTask = null;
	private GetReceiverChannelInfo mReceiverChannelInfoTask = null;
	private GetReceiverChannelList mReceiverChannelListTask = null;

	private GetReceiverProgramListAppwidget mReceiverProgramListAppwidgetTask = null;
	private GetReceiverProgramList mReceiverProgramListTask = null;
	private GetReceiverProgramDetail mReceiverProgramDetailTask = null;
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

	private HashMap<Integer, HashMap<Long, ProgramInnerInfo>> mProgramList = new HashMap<Integer, HashMap<Long, ProgramInnerInfo>>();
	private HashMap<Integer, HashMap<Long, ProgramInnerInfo>> mProgramListAppwidget = new HashMap<Integer, HashMap<Long, ProgramInnerInfo>>();
	private HashMap<Integer, ProgramDetailInnerInfo> mProgramDetail = new HashMap<Integer, ProgramDetailInnerInfo>();
	private HashMap<Integer, TwitterSearchInnerInfo> mTwitterSearch = new HashMap<Integer, TwitterSearchInnerInfo>();
	private HashMap<Integer, java.util.Timer> mTwitterTimer = new HashMap<Integer, java.util.Timer>();
	private TwitterSearchInnerInfo mTwitterSearchMention = new TwitterSearchInnerInfo();
	private TwitterSearchInnerInfo mTwitterSearchFollower = new TwitterSearchInnerInfo();

	private HashMap<String, TwitterUserInfo> mTwitterUserInfo = new HashMap<String, TwitterUserInfo>();
	private HashMap<Long, twitter4j.Status> mTwitterStatusInfo = new HashMap<Long, twitter4j.Status>();
	private HashMap<Integer, ChannelLastFoundInnerInfo> mLastFound = new HashMap<Integer, ChannelLastFoundInnerInfo>();

	private GameStatsInnerInfo mGameStats = null;
	private HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>> mGameBadgeInfo = new HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>>();

	private JSONObject mProgramSearchList = null;

	private int mLastChannelFoundCount = 0;

	private boolean mReceiversRegistered = false;
	private boolean mTimeNeedToBeChecked = true;

	private String mApplicationHash = null;

	private ArrayList<Integer> mPreferencedChannels = new ArrayList<Integer>();
	private ArrayList<String> mSearchProgramFTSWords = new ArrayList<String>();
	private HashMap<Integer, CityInfo> mSuggestedCities = new HashMap<Integer, CityInfo>();
	private HashMap<Integer, CityInfo> mCityFullList = new HashMap<Integer, CityInfo>();
	private HashMap<Integer, Integer> mChannelCityMapList = new HashMap<Integer, Integer>();

	private CalendarInfo mCI = null;

	private int mLastNotificationTextId = 0;

	private ServiceConnection mReceiverService = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// A repeated connect while a receiver is held is ignored, so the callback is
			// registered only once per binding.
			if (mReceiver == null) {
				try {
					mReceiver = IReceiver.Stub.asInterface(binder);
					// The callback is registered before audio starts so that events raised once
					// audio is running reach mCallback.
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
			try {
				mReceiver.stop();
				mReceiver.unregisterCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				// Cleared even when the remote calls throw, so a later connect sets up a fresh
				// receiver.
				mReceiver = null;
			}
		}
	};
	private Timer noChannelTimer = null;

	private Timer manualSelectTimer = null;
	private ServiceEventHandler mCallbackHandler = new ServiceEventHandler() {
		@Override
		public void handleEvent(int event, long value) {

			// 108: (re)start fingerprint search, 121: channel matched, 123: search state changed
			if (event == 108) {
				try {
					if (mReceiver != null) {
						mReceiver.startFingerprintSearch();
						// Restarting the search clears any pause, so the current auto-search
						// setting is applied again straight after every restart.
						mReceiver.pauseFingerprintSearch(mAutoSearchDisabled);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (event == 121) {
				// Channel matches are dropped while a manual selection is in progress or after the
				// service has disconnected.
				if (mReceiver != null && mManualSelectInProgess == false) {
					onNewChannel((int) value);
				}
			}
			else if (event == 123) {
				// The same guard as for event 121 applies here, so no search-state broadcast goes
				// out during manual selection.
				if (mReceiver != null && mManualSelectInProgess == false) {
					Intent intent = new Intent("com.galvadex.telefm.intent.action.SEARCH_STATE");
					mAppContext.sendBroadcast(intent);
				}
			}

		}
	};
	private ICallback mCallback = new ICallback.Stub() {
		@Override
		public void eventHandler(int event, long value) {
			// Every event is forwarded unfiltered; handling by event code happens in
			// mCallbackHandler.
			mCallbackHandler.sendEvent(event, value);
		}
	};

}

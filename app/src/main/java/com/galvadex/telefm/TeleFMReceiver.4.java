package com.galvadex.telefm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import com.galvadex.services.IReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class TeleFMReceiver {

	public static class ChannelInnerInfo {
		public String channel;
		public String image;
		
		public ChannelInnerInfo(ChannelInnerInfo copy) {
			channel = copy.channel;
			image = copy.image;
		}
		
		public ChannelInnerInfo() {
			channel = null;
			image = null;
		}
		public ChannelInnerInfo(Context context) {
			channel = null;
			image = null;
		}
	};

	private class ProgramInnerInfo {
		JSONObject jsonData;
		private Date lastUpdate;

		private ProgramInnerInfo() {
			jsonData = null;
			lastUpdate = null;
		}
	}

	private enum TeleFMReceiverEvents {
		TELE_FM_RECEIVER_NEW_CHANNEL_FOUND,
		TELE_FM_RECEIVER_CHANNEL_TIMEOUT,
		TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT,
		TELE_FM_RECEIVER_NEW_ASYNC_TASK,
		TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY,
		TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH,
		TELE_FM_RECEIVER_STATS_SEND
	}

	private class AsyncTaskItem {
		private TeleFMReceiverAsyncTaskTypes taskType = null;
		private Context context = null;
		private int channelNumber = -1;
		private Long programDate = null;
		private Object param = null;
	}

	private static TeleFMReceiver mInstance = null;
	
	private Context mAppContext = null;

	private IReceiver mReceiver = null;

	private final Object mAsyncTaskAddToQueueSync = new Object();
	private AsyncTaskThread mAsyncTaskThread = null;
	private Stack<AsyncTaskItem> mAsyncTaskToExecute = new Stack<AsyncTaskItem>();
	private ChannelListInnerInfo mChannelList = null;
	private HashMap<Integer, HashMap<Long, ProgramInnerInfo>> mProgramList = new HashMap<Integer, HashMap<Long, ProgramInnerInfo>>();
	private HashMap<Integer, HashMap<Long, ProgramInnerInfo>> mProgramListAppwidget = new HashMap<Integer, HashMap<Long, ProgramInnerInfo>>();

	private void addReceiverAsyncTaskToQueue(AsyncTaskItem asyncTaskItem) {
		if (asyncTaskItem != null) {
			synchronized(mAsyncTaskAddToQueueSync) {
				// AsyncTaskItem does not override equals, so this only rejects the very same
				// instance. Two separate requests with identical fields are both queued.
				if (!mAsyncTaskToExecute.contains(asyncTaskItem)) {
					// A Stack hands out the newest request first, so a burst of requests is served
					// newest to oldest.
					mAsyncTaskToExecute.push(asyncTaskItem);
					// This wakes the worker thread if it is waiting on this lock for work; the
					// push and the notify must stay inside the same synchronized block.
					mAsyncTaskAddToQueueSync.notifyAll();
				}
			}
			// The worker is created lazily on the first request, and again after
			// stopReceiverAsyncTaskThread has dropped it. Items left on the stack are then served
			// by the new thread.
			if (mAsyncTaskThread == null) {
				mAsyncTaskThread = new AsyncTaskThread();
				mAsyncTaskThread.setPriority(Thread.NORM_PRIORITY - 1);
			}
			// start() may run only once per Thread, so only a thread still in NEW state is
			// started.
			if (mAsyncTaskThread.getState() == Thread.State.NEW)
				mAsyncTaskThread.start();
		}
	}

	private void stopReceiverAsyncTaskThread() {
		if (mAsyncTaskThread != null) {
			mAsyncTaskThread.interrupt();
			mAsyncTaskThread = null;
		}
	}

	private void getReceiverInstantChannelInfoAsync(int additionalInformationType) {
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

	private JSONObject getReceiverProgramListAppwidget(int channelNumber, Long startTime) {
		if (mProgramListAppwidget.containsKey(channelNumber)) {
			if (mProgramListAppwidget.get(channelNumber) != null) {
				if (mProgramListAppwidget.get(channelNumber).containsKey(startTime)) {
					long timeLast = mProgramListAppwidget.get(channelNumber).get(startTime).lastUpdate.getTime();
					long timeCurrent = System.currentTimeMillis();
					long timeDiff = timeCurrent - timeLast;
					// 14400000 ms is 4 hours. An expired or missing entry falls through to the
					// file cache instead of returning null.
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
		File cachedJSONFile = getCachedJSONFileByChannelId(channelId);
		if (cachedJSONFile != null) {
			BufferedReader reader = null;
			JSONObject toRet = null;
			JSONObject newJSONObject = null;
			try {
				reader = new BufferedReader(new FileReader(cachedJSONFile));
				String cacheDate = reader.readLine();
				String expectedDate = getDateStringForCurrentServerDay(programDate);

				// A file stamped with a different server day is ignored and left untouched, and
				// null is returned.
				if (cacheDate.equals(expectedDate)) {
					long nowTimeMillis = System.currentTimeMillis();
					long lastDownload = Long.parseLong(reader.readLine());
					// 18000000 ms is 5 hours. A same-day file at least that old is parsed for the
					// rewrite below; a younger one is returned as is.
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
			// The rewrite runs only after the finally block has closed the reader, so the file is
			// not held open while it is saved again.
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
		// A missing file yields null, which the caller treats as a cache miss.
		if (!toRet.exists()) {
			toRet = null;
		}
		return toRet;
	}

	private static String getDateStringForCurrentServerDay(long programDate) {
		Calendar calendar = Calendar.getInstance();
		// The calendar is cleared and corrected before the instant is set, so the fields read
		// below reflect that correction.
		calendar.clear();
		makeTimeZoneCorrectionLocaltoServer(calendar);
		calendar.setTimeInMillis(programDate);
		// MONTH is zero-based, hence the +1. The result is always eight digits, e.g. year 2000,
		// month index 0, day 9 gives "20000109", and must match the first line of the cache file.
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

	private JSONObject getReceiverProgramList(int channelNumber, Long startTime) {
		JSONObject jsonProgramList = null;
		if (mProgramList.containsKey(channelNumber)) {
			if (mProgramList.get(channelNumber) != null) {
				if (mProgramList.get(channelNumber).containsKey(startTime)) {
					long timeLast = mProgramList.get(channelNumber).get(startTime).lastUpdate.getTime();
					long timeCurrent = System.currentTimeMillis();
					long timeDiff = timeCurrent - timeLast;
					// Same 4-hour limit as the appwidget list, but a miss here returns null with
					// no file fallback.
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

	private HashMap<Integer, ProgramDetailInnerInfo> mProgramDetail = new HashMap<Integer, ProgramDetailInnerInfo>();

	private JSONObject getReceiverProgramDetail(int channelNumber, Long startTime, int eventID) {
		JSONObject jsonProgramDetail = null;
		if (mProgramDetail.containsKey(eventID)) {
			long timeLast = mProgramDetail.get(eventID).lastUpdate.getTime();
			long timeCurrent = System.currentTimeMillis();
			long timeDiff = timeCurrent - timeLast;
			// 10800000 ms is 3 hours. Entries are keyed by eventID alone.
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

	private HashMap<Integer, GetReceiverTwitterSearch> mReceiverTwitterSearch = new HashMap<Integer, GetReceiverTwitterSearch>();

	private class TwitterSearchInnerInfo {
		private Date lastUpdate = null;
		private ArrayList<TVMessage> tweets = null;
		private Long firstTweetID = null;
		private String firstTweetString = null;
		private Long lastTweetID = null;
		private String lastTweetString = null;
	}

	private class SearchTwitterInnerInfo {
		private int searchType = 0;
		private boolean searchInPast = false;
	}

	private HashMap<Integer, TwitterSearchInnerInfo> mTwitterSearch = new HashMap<Integer, TwitterSearchInnerInfo>();
	private HashMap<Integer, Timer> mTwitterTimer = new HashMap<Integer, Timer>();
	private TwitterSearchInnerInfo mTwitterSearchMention = new TwitterSearchInnerInfo();
	private TwitterSearchInnerInfo mTwitterSearchFollower = new TwitterSearchInnerInfo();

	private void stopTwitterTimer(int searchType) {
		if (mTwitterTimer != null) {
			if (mTwitterTimer.containsKey(searchType)) {
				mTwitterTimer.get(searchType).cancel();
				mTwitterTimer.remove(searchType);
			}
		}
	}
	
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
		// The result holders are replaced with new, empty instances, so every getter returns null
		// until a new search stores results.
		mTwitterSearch = new HashMap<Integer, TwitterSearchInnerInfo>();
		mTwitterSearchMention = new TwitterSearchInnerInfo();
		mTwitterSearchFollower = new TwitterSearchInnerInfo();
	}
	
	private void startTwitterTimer(int searchType) {
		// Stopping first means an existing timer is always replaced, so a restart also resets its
		// period.
		stopTwitterTimer(searchType);
		if (!mTwitterTimer.containsKey(searchType)) {
			boolean toStartTimer = true;
			// Types 10 and 11 get a timer only once Twitter authorization is complete; otherwise
			// no timer is stored for them.
			if (searchType == 10 &&
					TeleFMTwitterInteraction.twitterGetStatus() != TeleFMTwitterInteraction.TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE) {
				toStartTimer = false;
			}
			if (searchType == 11 &&
					TeleFMTwitterInteraction.twitterGetStatus() != TeleFMTwitterInteraction.TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE) {
				toStartTimer = false;
			}
			if (toStartTimer) {
				// The timer thread never searches itself. It only posts TWITTER_AUTO_SEARCH to
				// mNewChannelHandler, and only while a receiver is set and the internet status is
				// 1.
				Timer timer = new Timer();
				final int tmpSearchType = searchType;
				// The period is 30000 ms (30 s), or 180000 ms (3 min) for types 10 and 11.
				long timeToUpdate = 30000L;
				if (tmpSearchType == 10 || tmpSearchType == 11)
					timeToUpdate *= 6;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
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

	private void getReceiverTwitterSearchTimer(Context context, int channelNumber, int searchType) {
		// Timer-driven searches run only while the timer for this type still exists and no search
		// of this type is in flight.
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

	private boolean getReceiverTwitterSearchAsync(Context context, int channelNumber, int searchType, boolean searchInPast, boolean toStartNewTimer) {
		boolean toRet = false;
		// A search is queued if no timer exists yet for this type, or for a past search, or for
		// type 9 when a new timer is requested. A search of the same type still in
		// mReceiverTwitterSearch blocks a second one.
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
			// Past searches never touch the timer; any other accepted call (re)starts it.
			if (!searchInPast)
				startTwitterTimer(searchType);
		}
		// True only when a new search task was actually queued.
		return toRet;
	}

	public static boolean getTwitterSearchAsync(Context context, int channelNumber, int searchType, boolean searchInPast, boolean toStartNewTimer) {
		return (mInstance != null) ? mInstance.getReceiverTwitterSearchAsync(context, channelNumber, searchType, searchInPast, toStartNewTimer) : false;
	}

	private void clearReceiverTwitterAuthSearchTypes(int searchType, boolean searchRefresh) {
		if (searchType == 10 || searchType == 11) {
			if (searchType == 10) {
				mTwitterSearchMention = new TwitterSearchInnerInfo();
			} else if (searchType == 11) {
				mTwitterSearchFollower = new TwitterSearchInnerInfo();
			}
			stopTwitterTimer(searchType);
			// cancel(false) does not interrupt a search already running; the entry is dropped
			// either way.
			if (mReceiverTwitterSearch.containsKey(searchType)) {
				mReceiverTwitterSearch.get(searchType).cancel(false);
				mReceiverTwitterSearch.remove(searchType);
			}
			// Listeners are told this type was reset, with the refresh flag passed through.
			Intent statusIntent = new Intent("com.galvadex.telefm.intent.action.TWITTER_SEARCH");
			statusIntent.putExtra("TELE_FM_TWITTER_SEARCH_TYPE_VALUE", searchType);
			statusIntent.putExtra("TELE_FM_TWITTER_REFRESH_TYPE_VALUE", searchRefresh);
			mAppContext.sendBroadcast(statusIntent);
		}
	}

	private ArrayList<TVMessage> getReceiverTwitterSearch(int channelNumber) {
		// These results are keyed by channel number, not by search type.
		return (mTwitterSearch.containsKey(channelNumber)) ? mTwitterSearch.get(channelNumber).tweets : null;
	}

	private ArrayList<TVMessage> getReceiverTwitterSearchMention() {
		// Null until a mention search has set lastUpdate, even though tweets may be assigned.
		return (mTwitterSearchMention.lastUpdate != null) ? mTwitterSearchMention.tweets : null;
	}

	private ArrayList<TVMessage> getReceiverTwitterSearchFollower() {
		// Null until a follower search has set lastUpdate.
		return (mTwitterSearchFollower.lastUpdate != null) ? mTwitterSearchFollower.tweets : null;
	}
}

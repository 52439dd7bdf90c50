package com.galvadex.telefm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.RemoteException;
import com.galvadex.services.IReceiver;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import twitter4j.User;

/**
 * Класс для работы с ресивером TelephoneFM
 * 
 */
public class TeleFMReceiver {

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
	 * Флаг ручного режима
	 */
	private boolean mManualSelectInProgess = false;		
	
	/**
	 * Флаг отключения автопоиска для ручного режима
	 */
	private boolean mAutoSearchDisabled = false;		
	
	/**
	 * Список сообщений о качестве передачи 
	 */
	private HashMap<Integer, JSONArray> mRateMessageList = new HashMap<Integer, JSONArray>();		
	
	private GetReceiverChannelList mReceiverChannelListTask = null;
	
	private DeleteReceiverFileCache mDeleteReceiverFileCacheTask = null;
	
	private GetReceiverCityFullList mReceiverCityFullListTask = null;
	
	/**
	 * Элемент очереди асинхронных задач
	 */
	private class AsyncTaskItem {
		private TeleFMReceiverAsyncTaskTypes taskType = null;
		private Context context = null;
		private int channelNumber = -1;
		private Long programDate = null;
		private Object param = null;						
	}	
	
	/**
	 * Информация о пользователях твиттера
	 */
	private HashMap<String, TwitterUserInfo> mTwitterUserInfo = new HashMap<String, TwitterUserInfo>();
	
	/**
	 * Список данных сообщений твиттера
	 */
	private HashMap<Long, twitter4j.Status> mTwitterStatusInfo = new HashMap<Long, twitter4j.Status>();	
	
	
	/**
	 * Parameter object for a status-list request: searchType as used by getTwitterSearch, plus a
	 * message id.
	 */
	private class GetTwitterStatusInnerInfo {		
		int searchType = 0;
		long messageID = 0;		
	}	
	
	public class TwitterUserInfo {
		User mUser = null;
		boolean mIsFriend = false;
		TVGameBadge mBadgeInfo = null;
		long mLastUse = 0;
	}	
			
	/**
	 * Список данных игровой статистики
	 */
	private GameStatsInnerInfo mGameStats = null;		
	
	/**
	 * Список данных игровых бейджей
	 */
	private HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>> mGameBadgeInfo = new HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>>();
	
	
	/**
	 * Parameter object for a badge request. Level -1 means it was not set.
	 */
	private class GameBadgeInnerInfo {
		private long category = 0;
		private int level = -1;
	}
	
	private class GameBadgeInnerInfoHelper {
		private Date lastUpdate = null;
		JSONObject jsonData = null;
	}
	
	/**
	 * Результаты поиска программ
	 */
	private JSONObject mProgramSearchList = null;		
						
	private class GetProgramSearchInnerInfo {		
		String searchData = null;		
	}	
		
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
	
	public class CityInfo {
		String cityName = null;
		int cityPopulation = 0;
	}		
	
	/**
	 * selectedItem stays -1 until an item is clicked or set explicitly.
	 */
	abstract static class MyDialogListener implements DialogInterface.OnClickListener {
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
		
		abstract void onCancel();
		
		abstract void onStartDialog(AlertDialog alertDialog);
		
		abstract void onStopDialog(Object stopData);
	}
	
	private int mLastNotificationTextId = 0;		
			
	/**
	 * Таймер отсылки данных статистики
	 */
	private Timer mStatsTimer = null;		
	
	private enum TeleFMReceiverEvents 
	{
		TELE_FM_RECEIVER_NEW_CHANNEL_FOUND,
		TELE_FM_RECEIVER_CHANNEL_TIMEOUT,
		TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT,
		TELE_FM_RECEIVER_NEW_ASYNC_TASK,
		TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY,		
		TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH,		
		TELE_FM_RECEIVER_STATS_SEND		
	};
	
	
	/**
	 * Search types 8 and 9 both return the channel search, 10 returns mentions and 11 returns
	 * followers. Any other type, or no instance, yields null.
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
	    	
	/**
	 * Requests are only queued here. Results are read later through the synchronous getters, which
	 * return whatever is cached.
	 */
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
	 * Returns null for a null name or for a user not yet cached.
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
	 * Only updates users already in the cache. Unknown names are ignored.
	 */
	private void setReceiverTwitterUserInfoFriendship(String userScreenName, boolean isFriend) {
		if (userScreenName != null) {		
			if (mTwitterUserInfo.containsKey(userScreenName)) {			
				TwitterUserInfo userInfo = mTwitterUserInfo.get(userScreenName);
				
				userInfo.mIsFriend = isFriend;
			}
		}
	}	
	
		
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
	
	private JSONObject getReceiverGameStats() {
		JSONObject returnObject = null;
		
		if (mGameStats != null) {
			// Cached stats count as fresh for 16 * 60 * 1000 = 960000 ms. For example, data stored
			// at 10:00 and read at 10:17 gives a delta of 1020000, so it is dropped and null is
			// returned. Stale data is only discarded when it is read here.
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
	
	private JSONObject getReceiverGameBadgeInfo(long category, int level) {
		JSONObject returnObject = null;
		
		// Both checks are needed because the outer map may hold a null value for a category.
		if (mGameBadgeInfo.containsKey(category) && mGameBadgeInfo.get(category) != null) {
			if (mGameBadgeInfo.get(category).containsKey(level)) {
				// Uses the same 960000 ms freshness window as the game stats. An expired level is
				// removed on read, but its category map stays, possibly empty.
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
	 * The last search result stays available until clearProgramSearchList sets it to null.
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
	 * Returns the live map, not a copy.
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
	
	private void startStatsTimer() {
		// The null check means repeated calls keep a single timer.
		if (mStatsTimer == null) {
			mStatsTimer = new Timer();
			
			// раз в минуту, начиная через минуту
			mStatsTimer.schedule(new TimerTask() {				
				@Override
				public void run() {
					if (mReceiver != null && TeleFMInternetInteraction.getInetStatus() == 1) {
						mNewChannelHandler.sendMessage(mNewChannelHandler.obtainMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_STATS_SEND.ordinal(), 0, 0));
					}
				}
			}, 60000L, 60000L);
		}
	}		
	
	private void getReceiverStatsTimer(Context context, int channelNumber) {
		AsyncTaskItem item = new AsyncTaskItem();

		item.context = context;		
		item.channelNumber = channelNumber;
		item.taskType = TeleFMReceiverAsyncTaskTypes.TELE_FM_RECEIVER_AT_STATS_SEND;
	
		addReceiverAsyncTaskToQueue(item);			
	}			
	
	private String getReceiverRateMessage(int rateId) {
		String rateMessage = null;
		
		// Returns null when no rate messages are loaded or rateId has no array. The array must
		// hold at least one message, because nextInt needs a positive bound.
		if (!mRateMessageList.isEmpty()) {
			JSONArray rateMessagesArray = mRateMessageList.get(rateId);
			
			if (rateMessagesArray != null) {								
				// Picks a uniformly random message from the array for this rate, so repeated calls
				// may return different texts.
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
	 * The channel-list task is notified only when addInfo matches the one it was created with. The
	 * other tasks are always notified.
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
		// A new delete task starts only while mDeleteReceiverFileCacheTask is null.
		if (mDeleteReceiverFileCacheTask == null) {			
			DeleteReceiverFileCache deleteFileCache = new DeleteReceiverFileCache(activity, cacheDir);
			
			deleteFileCache.execute();		
		}
	}	
	
	@SuppressLint("NewApi")
	private void saveChannelJSONToCache(int channelId, long time, JSONObject channelJSON) {
		File cacheDir = null;
		
		// getExternalCacheDir exists from API 8. The runtime check guards it, which is why the
		// NewApi lint warning is suppressed. Older devices use the internal cache.
		if(Build.VERSION.SDK_INT >= 8)
			cacheDir = new File(mAppContext.getExternalCacheDir(), "channel_" + String.valueOf(channelId));
		else
			cacheDir = new File(mAppContext.getCacheDir(), "channel_" + String.valueOf(channelId));
       
		BufferedWriter out = null;

		try {
			// createNewFile returns false for an existing file, and FileWriter truncates it
			// anyway, so each save replaces the whole file.
			cacheDir.createNewFile();
			out = new BufferedWriter(new FileWriter(cacheDir));
			// The file layout is: line one is the server-day date string, line two is the write
			// time in milliseconds, and the rest is the channel JSON. Readers depend on this
			// order.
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
			// The writer is closed in finally so the file handle is released even after a failed
			// write.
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
	 * Results are added into the caller's map, which is not cleared. A city id already present is
	 * overwritten.
	 */
	private void getCities(HashMap<Integer, CityInfo> citiesArray, int tz) {		
		TeleFMJSONHttpGet http = new TeleFMJSONHttpGet();				
		String urltopost = "http://content.tvservice.example:22222/searchcontent/get_suggested_cities_list.php?tz=" + String.valueOf(tz);
		
		JSONObject payload = http.getJSONString(urltopost);		        
		        		        		       
		if (payload != null && payload.has("cities")) {
			try {
				JSONObject cities = payload.getJSONObject("cities");
				
				if (cities != null) {					
					// Each key is parsed in its own try, so one malformed city is logged and
					// skipped without losing the rest.
					for(Iterator<?> it = cities.keys(); it.hasNext(); ) {
						try {
							String k = it.next().toString();
							
							// Key "c" is excluded. Every other key must be a decimal integer,
							// because Integer.valueOf throws NumberFormatException, which the
							// JSONException catches do not handle.
							if (!k.contentEquals("c")) {
								JSONArray jsonCity = cities.getJSONArray(k);
										
								if (jsonCity != null) {
									CityInfo city = new CityInfo();
									
									// Each city array holds the population at index 0 and the name
									// at index 1.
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
	 * Returns true only when getInetStatus() returns 1, the same value the stats timer checks.
	 */
	private boolean checkReceiverInet() {
		if (TeleFMInternetInteraction.getInetStatus() == 1)			
			return true;
		else
			return false;						
	}
	
	
	private void setReceiverManualModeState() {
		if (mReceiver != null) {
			// The flag is set before the call because its value is what is passed to
			// pauseFingerprintSearch.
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
	 * The list starts with the words from getMyWordsFromDB, then appends only those words from
	 * getFWordsFromDB not already present. Order is kept and duplicates from the second list are
	 * skipped.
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
	 * Returns the internal list itself, so changes made by callers affect later searches. It
	 * returns null when there is no instance.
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
	

	private void resetReceiverManualModeState() {
		if (mReceiver != null) {
			// Clears the last notification id and both mode flags, restores the working
			// notification, then resumes fingerprint search by passing false.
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
     * Every call starts a new task, and earlier ones are not cancelled.
     */
    private void getReceiverNewChannelMap(int cityID) {
    	new GetReceiverChannelMapList(cityID).execute();    	
    }	
    
    private static void getNewChannelMap(int cityID) {
    	if (mInstance != null)
    		mInstance.getReceiverNewChannelMap(cityID);

    }	   
        
    /**
     * Sorts cities case-insensitively by cityName, so every entry needs a non-null cityName.
     * Collections.sort is stable, so cities with equal names keep the order the source HashMap
     * iterates them in.
     */
    private static HashMap<Integer, CityInfo> sortByComparator(HashMap<Integer, CityInfo> unsortMap) {
 		// Convert Map to List
 		List<Map.Entry<Integer, CityInfo>> list = new LinkedList<Map.Entry<Integer, CityInfo>>(unsortMap.entrySet());
 		 
 		// Sort list with comparator, to compare the city-name
 		Collections.sort(list, new Comparator<Map.Entry<Integer, CityInfo>>() {
 			public int compare(Map.Entry<Integer, CityInfo> o1, Map.Entry<Integer, CityInfo> o2) {
                CityInfo py;
 				CityInfo pco;
                 
                py = (CityInfo) o1.getValue();
                pco = (CityInfo) o2.getValue();
 
 				return py.cityName.compareToIgnoreCase(pco.cityName);
 			}
 		});
 
 		// Convert sorted map back to a Map
 		HashMap<Integer, CityInfo> sortedMap = new LinkedHashMap<Integer, CityInfo>();
 		
 		// A LinkedHashMap keeps insertion order, so this loop fixes the sorted order. The declared
 		// type is HashMap, so callers that copy the result into a plain HashMap lose that order.
 		for (Iterator<Map.Entry<Integer, CityInfo>> it = list.iterator(); it.hasNext();) {
 			Map.Entry<Integer, CityInfo> entry = it.next();
 			sortedMap.put(entry.getKey(), entry.getValue());
 		}
 		
 		return sortedMap;
 	}        
        
	public static void showChooseCityDialog(Context context, MyDialogListener listener, HashMap<Integer, CityInfo> suggestedCities, int intermediateCityIndex) {
		if (mInstance != null) 
			mInstance.showReceiverChooseCityDialog(context, listener, suggestedCities, intermediateCityIndex);
	}	    
}

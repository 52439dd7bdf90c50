package com.galvadex.telefm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeleFMReceiver {
	private Context mAppContext = null;
	private volatile ChannelInnerInfo mLastChannelInfo = null;
	private volatile ChannelInstantInnerInfoHelper mLastChannelInstantInfo = new ChannelInstantInnerInfoHelper();
	/**
	 * One permit with fair ordering, so the channel-info and instant-info tasks run their network
	 * fetches one at a time, in the order they asked.
	 */
	private final Semaphore mAsyncTaskExecuteSync = new Semaphore(1, true);
	/**
	 * Per-channel cache filled by GetReceiverChannelInfo. Nothing in this class removes or
	 * refreshes an entry once it is stored.
	 */
	private HashMap<Integer, ChannelInnerInfo> mChannelInfo = new HashMap<Integer, ChannelInnerInfo>();
	private HashMap<Integer, JSONArray> mRateMessageList = new HashMap<Integer, JSONArray>();
	private ChannelListInnerInfo mChannelList = null;
	private GetReceiverChannelInstantInfo mReceiverChannelInstantInfoTask = null;
	private GetReceiverChannelInfo mReceiverChannelInfoTask = null;
	private GetReceiverChannelList mReceiverChannelListTask = null;
	private GetGameStats mReceiverGetGameStats = null;
	private GetGameBadgeInfo mReceiverGetGameBadgeInfo = null;
	private GameStatsInnerInfo mGameStats = null;
	/**
	 * Keyed by category, then by level. A level of -1 is stored under -1, like any other level.
	 */
	private HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>> mGameBadgeInfo = new HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>>();
	private String mApplicationHash = null;

	public static class ChannelInnerInfo {
		public String channel;
		public String image;
		
		public ChannelInnerInfo(ChannelInnerInfo info) {
			channel = info.channel;
			image = info.image;
		}

		public ChannelInnerInfo() {
			channel = null;
			image = null;
		}

		public ChannelInnerInfo(Context appContext) {
			channel = null;
			image = null;
		}
	};
	
	private class ChannelListInnerInfo {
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

	private enum TeleFMReceiverEvents {
		TELE_FM_RECEIVER_NEW_CHANNEL_FOUND,
		TELE_FM_RECEIVER_CHANNEL_TIMEOUT,
		TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT,
		TELE_FM_RECEIVER_NEW_ASYNC_TASK,
		TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY,
		TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH,
		TELE_FM_RECEIVER_STATS_SEND
	}

	private class GetProgramSearchInnerInfo {
		String searchData = null;
	}
	
	private class GetReceiverChannelInfo extends AsyncTask<Void, String, Void> {
		private ChannelInnerInfo channelData = null;
		private ChannelInstantInnerInfo channelInstantData = null;
		private JSONObject jsonData = null;
		private boolean needToGetChannelInfo = false;
		private boolean needToGetRateInfo = false;
		private boolean needToGetInstantInfo = false;
		private int mChannelNumber = 0;
		
		/**
		 * The task registers itself as the current one here and clears that in onPostExecute. What
		 * to fetch is decided now, from the cache state at construction, not when the task runs.
		 */
		public GetReceiverChannelInfo(int channelNumber) {
			mReceiverChannelInfoTask = this;
			mChannelNumber = channelNumber;

			if( !checkForValue(channelNumber) )
				needToGetChannelInfo = true;

			// Rate messages are fetched only while the map is still empty. After one successful
			// load they are never requested again.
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
		 * Always false, so this task fetches instant info on every run.
		 */
		private boolean checkForInstantValue() {
			return false;
		}
		
		/**
		 * A JSONException stops filling at the first missing or mistyped key. The partly filled
		 * object is still returned, and null is returned only when no JSON arrived.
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
		 * "icon" is optional. If "ch" is missing, channel stays null, but the object is still
		 * returned and later cached.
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
			// When everything is already cached, the task does nothing and takes no permit.
			if( needToGetChannelInfo || needToGetRateInfo || needToGetInstantInfo ) {
				try {
					mAsyncTaskExecuteSync.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// With no connection, nothing is fetched and all results stay null, so
				// onPostExecute changes no cache.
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
			mReceiverChannelInfoTask = null;
			needToGetChannelInfo = false;
			needToGetRateInfo = false;
			needToGetInstantInfo = false;
			
			if( channelData != null ) {
				// Stores a copy, so the map entry does not share the instance held by this task.
				mChannelInfo.put(mChannelNumber, new ChannelInnerInfo(channelData));
			}
			
			if( channelInstantData != null ) {
				mLastChannelInstantInfo.info = channelInstantData;
				mLastChannelInstantInfo.lastUpdate = new Date();
			}
			
			if( jsonData != null ) {
				// Each top-level key is parsed as an integer and maps to its array. An existing
				// key is overwritten.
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
			
			// Sent whenever the channel is cached, whether it was just fetched or was already
			// present. arg1 carries the channel number.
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
				// 1000*60*5/2 is 150000 in integer arithmetic. Dividing by 1.2 gives the double
				// 125000.0, so the limit is 125000 ms.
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
			
			// Broadcast on every completion, including a failed fetch or a skipped one, because
			// the cached value was still fresh. The caller's addInfo is echoed back.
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
		
		public GetReceiverChannelList(Context context, int addInfo) {
			mReceiverChannelListTask = this;
			mContext = context;
			mAddInfo = addInfo;
			// The dialog and city index exist only when a fetch is needed. A mCityIndex of -1
			// means the city parameter is left out.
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
			// Checks only that no list object exists. This differs from checkForValue, which also
			// needs jsonData.
			if( mChannelList == null ) {
				try {
					// Dialog calls are wrapped because the window of the owning activity may
					// already be gone.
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
		 * Drops the dialog of a stopping activity so the running task keeps no window of it.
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
		 * Rebuilds the dialog on the new context. It is shown only if a progress message was
		 * already published, which means the fetch is under way.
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

			// The list is cached with no expiry. Because checkForValue ignores lastUpdate, later
			// tasks reuse it and never refetch.
			if( jsonData != null ) {
				mChannelList = new ChannelListInnerInfo();
				mChannelList.jsonData = jsonData;
				mChannelList.lastUpdate = new Date();
			}

			mReceiverChannelListTask = null;
			needToRun = false;
			
			// Broadcast only when a list is available. A failed first fetch sends nothing.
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
		
		public GetGameStats(Context context, int channelNumber) {
			mReceiverGetGameStats = this;
			mChannelNumber = channelNumber;

			// String.valueOf never returns null, so mLocalVersionCode is always set when needToRun
			// is true.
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
					// The signed string joins the same values, in the same order they go into the
					// URL, with no separators. Example: channel 5, device "abc" and version 12
					// give "5abc12" followed by the application hash, and the URL gets
					// "&d=abc&v=12&h=..." after "i=5". A parameter added here must be appended to
					// both, in step.
					String hashString = "";
					TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
					String url = "http://content.media-host.example:22222/searchcontent/get_game_info.php?i=" + String.valueOf(mChannelNumber);
					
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
				// Stats are fetched once and kept. checkForValue ignores lastUpdate.
				mGameStats = new GameStatsInnerInfo();
				mGameStats.jsonData = jsonData;
				mGameStats.lastUpdate = new Date();
			}

			// Nothing is broadcast when the fetch failed and no stats were cached before.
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
  
		/**
		 * Needs the category, the level and a non-null helper. Any missing step counts as not
		 * cached.
		 */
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
					// Same signing rule as in GetGameStats. The level takes part in both the URL
					// and the signed string only when it is not -1.
					String hashString = "";
					TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
					String url = "http://content.media-host.example:22222/searchcontent/get_game_badge_info.php?c=" + String.valueOf(mCategory);
					
					hashString = String.valueOf(mCategory);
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

			if( jsonData != null ) {
				// Creates the nested map and the helper on demand, then overwrites the stored JSON
				// and timestamp.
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

}

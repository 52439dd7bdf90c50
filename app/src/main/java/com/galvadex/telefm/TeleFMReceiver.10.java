package com.galvadex.telefm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import twitter4j.User;

/**
 * Receives data from the server and Twitter in the background and keeps it in memory.
 * Most of the operations are going through the AsyncTasks.
 */
public class TeleFMReceiver {
    
    private Context mAppContext = null;
    private GetReceiverTwitterUserInfo mReceiverTwitterUserInfo = null;
    private GetReceiverTwitterStatusInfoList mReceiverTwitterStatusInfoList = null;
    private GetReceiverTwitterStatusInfoDetails mReceiverTwitterStatusInfoDetails = null;
    private SendReceiverStats mReceiverSendStats = null;
    private HashMap<Integer, TwitterSearchInnerInfo> mTwitterSearch = new HashMap<Integer, TwitterSearchInnerInfo>();
    private TwitterSearchInnerInfo mTwitterSearchMention = new TwitterSearchInnerInfo();
    private TwitterSearchInnerInfo mTwitterSearchFollower = new TwitterSearchInnerInfo();
    private HashMap<String, TwitterUserInfo> mTwitterUserInfo = new HashMap<String, TwitterUserInfo>();
    private HashMap<Long, twitter4j.Status> mTwitterStatusInfo = new HashMap<Long, twitter4j.Status>();
    private GameStatsInnerInfo mGameStats = null;
    private HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>> mGameBadgeInfo = new HashMap<Long, HashMap<Integer, GameBadgeInnerInfoHelper>>();
    private String mApplicationHash = null;
    
	/**
    * Async task to get the details of one twitter status in background
 */
    private class GetReceiverTwitterStatusInfoDetails extends AsyncTask<Void, String, Void> {
	   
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
						if(m.getReplyID() == mMessageID) {
							int color;
							if (m.getReplyChainColor()== 0) {
								// reply chain color: hue derived from the message hash
								int hashCode = m.getMessage().hashCode();
								int hue = (((hashCode) & 0xFF) + ((hashCode >> 8) & 0xFF) + ((hashCode >> 16) & 0xFF)) & 0xFF;
								float[] hsv = {hue, 0.2f, 0.95f};
								color = Color.HSVToColor(hsv);
								list.get(im).setReplyChainColor(color); 
							}
							else{
								color = m.getReplyChainColor();
							}
							list.get(im).setReplyID(0);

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
							mLastUse = json.getInt("ts")*1000L;
						}
						if (json.has("v1")) {
							JSONArray v1 = json.getJSONArray("v1");
							if (v1 != null && v1.length() > 0) {
								JSONObject v = (JSONObject)v1.get(0);
								if (v != null) {
									long category_id = v.getLong("c");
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
	
	private class GetTwitterStatusInnerInfo {
		int searchType = 0;
		long messageID = 0L;
	}

	/**
	 * Dialog click listener that remembers the selected item.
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

		abstract void onStartDialog(AlertDialog dialog);

		abstract void onStopDialog(Object result);
	}

	private class ProgramDetailInnerInfo {
		private Date lastUpdate = null;
		JSONObject jsonData = null;
	}

	private class ProgramInnerInfo {
		private Date lastUpdate = null;
		JSONObject jsonData = null;
	}

	/**
	 * Converts numbers from 1 to 3999 to roman numerals.
	 */
	public static class RomanConversion {
		private final String[] RCODE = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
		private final int[] BVAL = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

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
	
	private class SearchTwitterInnerInfo {
		private int searchType = 0;
		private boolean searchInPast = false;
	}

	/**
	 * Async task that sends viewing stats to the server and announces a new game level if the server reports one.
	 */
	private class SendReceiverStats extends AsyncTask<Void, String, Void> {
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
				if (levelName != null && level > 0 && view_type >= 0) {
					RomanConversion rc = new RomanConversion();
					String rom = rc.binaryToRoman(level);
					mGameStats = null;
					if (mGameBadgeInfo != null) {
						mGameBadgeInfo.clear();
					}
					String s = mAppContext.getString(R.string.game_badge_info_level_award);
					String ts = mAppContext.getString(R.string.game_badge_info_level_award);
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
						TeleFMLogDB.insertMessageLogInDB((int) (System.currentTimeMillis() / 1000L), s, 0);
					}
					if (ts != null) {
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

	private enum TeleFMReceiverEvents {
		TELE_FM_RECEIVER_NEW_CHANNEL_FOUND,
		TELE_FM_RECEIVER_CHANNEL_TIMEOUT,
		TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT,
		TELE_FM_RECEIVER_NEW_ASYNC_TASK,
		TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY,
		TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH,
		TELE_FM_RECEIVER_STATS_SEND
	}

	public enum TeleFMReceiverToastType {
		TOAST_INFO,
		TOAST_NEW_CHANNEL,
		TOAST_ERROR,
		TOAST_GAME_LEVEL_UP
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
		long mLastUse = 0L;
	}
}

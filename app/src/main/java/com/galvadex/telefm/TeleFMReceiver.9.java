package com.galvadex.telefm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.Time;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.User;

public class TeleFMReceiver {

    private Context mAppContext = null;

    /**
     * A fair single permit serializes the background network work of the time-info task.
     */
    private final Semaphore mAsyncTaskExecuteSync = new Semaphore(1, true);

    /**
     * This is the cached messages and paging cursors for one message source.
     */
    private class TwitterSearchInnerInfo {
        private Date lastUpdate = null;
        private ArrayList<TVMessage> tweets = null;
        private Long lastTweetID = null;
        private Long firstTweetID = null;
        private String lastTweetString = null;
        private String firstTweetString = null;
    }

    public class CityInfo {
        String cityName = null;
        int cityPopulation = 0;
    }

    /**
     * This holds the in-flight search task per search type.
     */
    private HashMap<Integer, GetReceiverTwitterSearch> mReceiverTwitterSearch = new HashMap<Integer, GetReceiverTwitterSearch>();
    private GetReceiverTimeInfo mReceiverTimeInfo = null;
    /**
     * This holds per-channel message state for search types 8 and 9.
     */
    private HashMap<Integer, TwitterSearchInnerInfo> mTwitterSearch = new HashMap<Integer, TwitterSearchInnerInfo> ();
    private TwitterSearchInnerInfo mTwitterSearchMention = new TwitterSearchInnerInfo();
    private TwitterSearchInnerInfo mTwitterSearchFollower = new TwitterSearchInnerInfo();
    private HashMap<Integer, CityInfo> mSuggestedCities = new HashMap<Integer, CityInfo>();

    private class GetReceiverTimeInfo extends AsyncTask<Void, String, Void> {

        private boolean needToRun = false;
        private long mTimeAbsDelta = -1;
        private long mTimeDeltaTZServer = 0;
        private long mTimeDeltaTZGMT = 0;
        private long mTimeExactDeltaGMT = 0;
        private ArrayList<String> mFTSWords = new ArrayList<String>();
        private HashMap<Integer, CityInfo> mCities = new HashMap<Integer, TeleFMReceiver.CityInfo>();
        private boolean needToChooseCity = false;

        public GetReceiverTimeInfo() {
            mReceiverTimeInfo = this;
            // checkForValue returns false in every case, so this task always runs. The call
            // matters for its side effect of flagging a missing city choice.
            if (!checkForValue())
                needToRun = true;
        }

        private boolean checkForValue() {
            if (TeleFMPreferences.getSelectedCityIndex() == -1)
                needToChooseCity  = true;

            return false;
        }

        private void getTimeInfo() {

            TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
            JSONObject json = jhg.getJSONString("http://content.tvguide-service.example:22222/searchcontent/messages/now.php");

            if (json != null) {

                long roundSize = AlarmManager.INTERVAL_HOUR;
                long halfRoundSize = roundSize/2;

                if (json.has("timestamp_gmt")) {
                    try {
                        // The server sends seconds, which are scaled to ms to match
                        // currentTimeMillis.
                        long curServerTime = json.getInt("timestamp_gmt");
                        curServerTime *= 1000;

                        long curClientTime = System.currentTimeMillis();

                        long deltaGMT = curServerTime - curClientTime;

                        // Offset rounded to the nearest hour
                        long deltaGMTF = 0;
                        // Java's % keeps the sign of the dividend, so the remainder lies strictly
                        // between -1h and +1h and the four branches snap the offset to the nearest
                        // hour. With 1h = 3,600,000 ms: +3h25m (12,300,000) leaves 1,500,000, so
                        // it rounds down to 3h. +3h40m leaves 2,400,000, so 1,200,000 is added to
                        // reach 4h. -3h40m leaves -2,400,000, so it goes to -4h. A remainder of
                        // exactly half an hour rounds toward zero.
                        long rGMT = deltaGMT % roundSize;
                        long rGMTF = 0;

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
                        String curServerTime = json.getString("now");
                        if (curServerTime != null) {

                            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date d = sdf.parse(curServerTime);
                            long milliseconds1 = d.getTime();
                            Time t2 = new Time();
                            t2.setToNow();
                            long milliseconds2 = t2.toMillis(false);

                            long delta = milliseconds1 - milliseconds2;
                            // Same nearest-hour rounding as above. Here the server's wall-clock
                            // string is compared with the device's local wall clock, so the result
                            // is the server's zone offset relative to the device.
                            long r = delta % roundSize;
                            long rF = 0;
                            long deltaF = 0;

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

                            // This is the distance in ms from the nearest whole hour, used as
                            // clock skew. It stays -1 if "now" is absent or unparsable, and then
                            // the 10-minute check in onPostExecute never fires.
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

                // Search words are fetched when the local table is empty, or when the last
                // successful update is older than 15 days.
                if (TeleFMLogDB.getFWordsFromDB().isEmpty())
                    getFTSFWords();
                else {
                    long curTime = System.currentTimeMillis();
                    long lastUpdate = TeleFMPreferences.getFTSWordsLastUpdate();
                    long timeSpan  = 15 * AlarmManager.INTERVAL_DAY; // 15 days
                    if (curTime - lastUpdate > timeSpan)
                        getFTSFWords();
                }

                // The stored words are replaced only when the fetch returned some, so a failed
                // fetch keeps the old list.
                if (!mFTSWords.isEmpty()) {
                    TeleFMLogDB.clearFDB();
                    for (String word : mFTSWords)
                        TeleFMLogDB.insertFWordInDB(word);
                }

                if (needToChooseCity) {
                    // The server offset is negated and converted to hours. For example, -7,200,000
                    // ms gives fo = 2.0, so cities are suggested for offset 2.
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
        // Clearing the reference lets a new time-info task be created.
        mReceiverTimeInfo = null;
        needToRun = false;
        long t0 = TeleFMPreferences.getGMTTimeOffset();
        long t1 = TeleFMPreferences.getServerTimeOffset();
        // The exact offset is stored on every run. The rounded offsets are stored and broadcast
        // only when they change.
        TeleFMPreferences.setExactGMTTimeOffset(mTimeExactDeltaGMT);

        if ( t0 != mTimeDeltaTZGMT || t1 != mTimeDeltaTZServer) {
            TeleFMPreferences.setGMTTimeOffset(mTimeDeltaTZGMT);
            TeleFMPreferences.setServerTimeOffset(mTimeDeltaTZServer);
            TeleFMPreferences.updateSharedPreferences(mAppContext);
            Intent newStatusTZ = new Intent("com.galvadex.telefm.intent.action.NEW_TIME_ZONE");
            mAppContext.sendBroadcast(newStatusTZ);
        }

        // The timestamp advances only after a non-empty fetch, so a failed fetch is retried on the
        // next run.
        if (!mFTSWords.isEmpty()) {
            TeleFMPreferences.setFTSWordsLastUpdate(System.currentTimeMillis());
            TeleFMPreferences.updateSharedPreferences(mAppContext);
        }

        updateReceiverSearchProgramWords();

        boolean checkTime = false;
        if (TeleFMPreferences.getTimeCheckState()) {
            // 600000 ms is 10 minutes. Skew beyond that triggers the time-check broadcast.
            if (mTimeAbsDelta > 600000) {
                checkTime = true;
            Intent newStatus = new Intent("com.galvadex.telefm.intent.action.CHECK_TIME_INFO");
            mAppContext.sendBroadcast(newStatus);
            }
        }


        // The city prompt is held back while the time-check prompt is being shown.
        if (!checkTime && !mCities.isEmpty()) {
            mSuggestedCities = mCities;
            Intent newStatus = new Intent("com.galvadex.telefm.intent.action.CHOOSE_CITY");
            mAppContext.sendBroadcast(newStatus);
        }

    }

    }

    // Search types: 8 and 9 query the content server per channel, 10 loads mentions, 11 loads the home timeline
    private class GetReceiverTwitterSearch extends AsyncTask<Void, String, Void> {

        private boolean needToRun = false;
        private boolean mSearchInPast = false;
        private int mSearchType;
        ArrayList<TVMessage> mTweets = null;
        ArrayList<String> mTweetTimes = null;
        private int mChannelNumber;
        String tweetString = null;
        Long tweetID = null;

        public GetReceiverTwitterSearch(Context context, int channelNumber, int searchType, boolean searchInPast) {
            mSearchType = searchType;

            // Only one task per search type may be in flight, not one per channel. A duplicate
            // leaves needToRun false, so it fetches nothing and sends no broadcast.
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
         * This returns false for types 8 to 11 so the task runs, and true for any other type so it
         * is skipped. It also picks the cursor: the newest marker for forward searches, the oldest
         * for searches into the past. The cursor stays null before anything has been loaded.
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

            // With no cursor, the first 30 are taken. Forward fetches take up to 30 newer than the
            // cursor. Past fetches take 10 strictly older, with -1 because maxId is inclusive and
            // the cursor item is already held.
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

            // The list is created even when the call returns null, so a failed fetch is stored as
            // an empty result rather than skipped.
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

            // Channel -1 is queried as channel 1.
            int localCN = mChannelNumber;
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

            // An empty date sends no timestamp and fetches from the start. Forward searches send
            // StartTimestamp. Past searches send EndTimestamp with a limit of 10.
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

            // A missing or malformed response is retried once after 2 seconds.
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
                    // Only a response whose Type is "Result" is read. Any other type yields an
                    // empty list.
                    if (st.contentEquals("Result")) {
                        JSONArray jsr = json.getJSONArray("Result");
                        int jstLength = jsr.length();
                        SimpleDateFormat sdf = new SimpleDateFormat ("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                        for (int k = 0; k < jstLength; k++) {
                            JSONObject v = jsr.getJSONObject(k);
                            // Entries lacking sender_info, message or time are skipped. Both lists
                            // are appended together so their indexes stay aligned.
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
                                        // A date that fails to parse ends the loop. Messages
                                        // already added are kept.
                                        long ts = sdf.parse(v1.getString("created_at")).getTime();
                                        o.setTime(ts);
                                        o.setID(v1.getLong("id"));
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
            // onPostExecute is not called after cancellation. Clearing the flag keeps a late path
            // from touching state.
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

                        // On the first load the fetched list becomes the stored list itself.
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

                                // The per-source list is capped at 100 messages, with the newest
                                // at index 0. Forward example: 100 held plus 30 new gives delSize
                                // 30, so the 30 oldest held are dropped before prepending. Past
                                // example: 95 held plus 10 older gives delSize 5, so the 5 oldest
                                // of the new batch are dropped, the rest appended, and the list is
                                // marked as ended.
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
                                                // mTweetTimes runs parallel to mTweets for types 8
                                                // and 9 and must be trimmed in step, because its
                                                // ends become the time cursors. It is null for types
                                                // 10 and 11.
                                                if (mSearchType == 8 ||
                                                        mSearchType == 9)
                                            if (mTweetTimes.size() > 0)
                                                mTweetTimes.remove(mTweetTimes.size() - 1);
                                            }
                                        }
                                    }

                                    if (mTweets.size() > 0)
                                        if (!mSearchInPast)
                                            tweets.addAll(0, mTweets);
                                        else
                                            tweets.addAll(tweets.size(), mTweets);
                            }
                        }

                        // A TT_LAST sentinel with no content is appended when a non-empty fetch
                        // shows there is nothing older to load. That happens when a first load
                        // returned fewer than 30 items, or when a past fetch hit the cap.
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
                                // lastTweetString and lastTweetID hold the newest item (index 0)
                                // and serve as the forward cursor. The "first" fields hold the
                                // oldest and serve as the backward cursor. Each is moved only by a
                                // fetch in its own direction, or when it is still unset.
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

                // Unregistering here lets the next request of this type run. The broadcast is sent
                // even when no search ran, for example when there was no network.
                mReceiverTwitterSearch.remove(mSearchType);

                needToRun = false;
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.TWITTER_SEARCH");
                newStatus.putExtra("TELE_FM_TWITTER_SEARCH_TYPE_VALUE", mSearchType);
                mAppContext.sendBroadcast(newStatus);
            }

        }

    }

}

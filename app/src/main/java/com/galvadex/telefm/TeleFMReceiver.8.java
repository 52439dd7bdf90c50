package com.galvadex.telefm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches program guides, search results, city lists and channel-to-city maps in AsyncTasks and
 * keeps the results in memory. Each task stores itself in its outer field when constructed and
 * clears that field in onPostExecute, then sends a broadcast so that screens can reread the
 * caches.
 */
public class TeleFMReceiver {

    
    public class CityInfo {
        String  cityName = null;
        int     cityPopulation = 0;
    }
    
    
    private class ProgramInnerInfo {
        private Date        lastUpdate = null;
        
        JSONObject          jsonData = null;
    }
    private class ProgramDetailInnerInfo {
        private Date        lastUpdate = null;
        
        JSONObject          jsonData = null;
    }
    
    
    private Context                                 mAppContext = null;
    private ChannelListInnerInfo                    mChannelList = null;
    /**
     * Each field refers to the task of that kind built most recently, and is null once that task
     * has finished. Building a second task replaces the reference without stopping the first.
     */
    private GetReceiverProgramListAppwidget         mReceiverProgramListAppwidgetTask = null;
    private GetReceiverProgramList                  mReceiverProgramListTask = null;
    private GetReceiverProgramDetail                mReceiverProgramDetailTask = null;
    private GetReceiverProgramSearchList            mReceiverProgramSearchListTask = null;
    private GetReceiverCityFullList                 mReceiverCityFullListTask = null;
    private GetReceiverChannelMapList               mReceiverGetChannelCityMapList = null;
    /**
     * Keyed by channel number, then by the program date in millis. An entry is created only when a
     * non-null response arrives, so a failed request leaves no entry.
     */
    private HashMap<Integer, HashMap<Long, ProgramInnerInfo>>
                                                    mProgramList = new HashMap<Integer, HashMap<Long, ProgramInnerInfo>>();                     // cache
    /**
     * Kept apart from mProgramList because the widget request differs (the "&s&w" flags and m=2)
     * and its results are also passed to saveChannelJSONToCache.
     */
    private HashMap<Integer, HashMap<Long, ProgramInnerInfo>>
                                                    mProgramListAppwidget = new HashMap<Integer, HashMap<Long, ProgramInnerInfo>>();            // cache
    /**
     * Keyed by event ID alone, even though the request also carries the channel and the date.
     */
    private HashMap<Integer, ProgramDetailInnerInfo>
                                                    mProgramDetail = new HashMap<Integer, ProgramDetailInnerInfo>();                            // cache
    /**
     * Replaced by every non-null search result and left as it is when a search fails.
     */
    private JSONObject                              mProgramSearchList = null;                                                          // without caching
    private String                                  mApplicationHash = null;
    private HashMap<Integer, CityInfo>              mCityFullList = new HashMap<Integer, CityInfo>();
    private HashMap<Integer, Integer>               mChannelCityMapList = new HashMap<Integer, Integer>();
    
    
    private class GetReceiverChannelMapList extends AsyncTask<Void, String, Void> {
        
        private boolean                            needToRun = false;        
        private int                                mCityID = -1;
        private HashMap<Integer, Integer>          mMap = new HashMap<>();
        
        // constructor
        public GetReceiverChannelMapList(int cityID) {
            // Registered before the check, so the field is set even when no request will be made.
            // onPostExecute always clears it.
            mReceiverGetChannelCityMapList = this;
            mCityID = cityID;
            if (!checkForValue()) {
                needToRun = true;
            }
        }
        
        /**
         * A city ID of zero or less counts as "nothing to fetch", so no request is made for it.
         */
        private boolean checkForValue() {
            if(mCityID <=0) return true;
            else return false;
        }
        
        private void getChannelCityMapList(int cityId) {
            
            TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
            JSONObject  json = null;
            
            String s = "http://content.listings.example:22222/searchcontent/get_channel_city_map_list.php?city=" + String.valueOf(cityId);
            
            json = jhg.getJSONString(s);
            
            if (json != null && json.has("map")) {
                try {
                    JSONObject js = json.getJSONObject("map");
                    if (js != null) {
                        @SuppressWarnings("rawtypes")
                        Iterator       iterator = js.keys();
                        String         k;
                        Integer        channel;

                        while( iterator.hasNext() ){
                            // The try is per key so that one bad value skips only that entry and
                            // the rest of the map is still read.
                            try {
                                k = iterator.next().toString();
                                // "m" is not a numeric channel key. Integer.valueOf would throw
                                // NumberFormatException on it, and the JSONException catch here
                                // does not handle that.
                                if (!k.contentEquals("m")) {
                                    channel = Integer.valueOf((int) js.getInt(k));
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
         * This runs even when no request was made or the request failed. In that case the empty
         * map replaces the saved map and the in-memory map.
         */
        @Override
        protected void onPostExecute(Void result) {
            mReceiverGetChannelCityMapList = null;
            needToRun = false;
            
            TeleFMPreferences.setChannelMapList(mMap);
            mChannelCityMapList = mMap;
            // Drops the channel list held alongside the previous mapping.
            mChannelList = null;
        }
        
    }
    
    
    
    /**
     * Shows a ProgressDialog only when the city cache is empty. The dialog can be moved to a new
     * activity through onStopActivity and onStartActivity.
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
            if (!checkForValue()) {
                mDialog = new ProgressDialog(mContext);
                mDialog.show();
                needToRun = true;
            }
        }
        
        private boolean checkForValue() {
            // An empty map counts as not loaded, so the next task built will fetch again.
            if (mCityFullList != null && !mCityFullList.isEmpty()) return true;
            else return false;
        }

        
        @Override
        protected Void doInBackground(Void... usused) {
            if (needToRun) {
                // Uses the application context for the string, because mContext may belong to a
                // stopped activity.
                publishProgress(mAppContext.getResources().getString(R.string.pref_city_choose_message));
                getCities(mCities, 100);
                }
            return null;
        }

        
        /**
         * Keeps the last message so that onStartActivity can show it again on a recreated dialog.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            try {
                mCurrentMessage = values[0];
                if (mDialog != null) mDialog.setMessage(mCurrentMessage);
            } catch(Exception e) {}
        }
        
        /**
         * Only the dialog is dismissed. The task keeps running and still delivers its result.
         */
        public void onStopActivity() {
            try {
                if(mDialog!=null){
                    mDialog.dismiss();
                    mDialog=null;
                }
            } catch(Exception e) {}
        }
        
        /**
         * Builds a dialog for the new activity. It is shown only if a progress message was already
         * published.
         */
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
            
            // The cache is replaced and the broadcast sent only for a non-empty result. After a
            // failure the cache stays empty, so a later task retries.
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
            
            mReceiverProgramListTask = this;
            
            mChannelNumber = channelNumber;
            mProgramDate = programDate;
            
            // Device ID, version code and selection mode are read here, on the calling thread, and
            // only when a request is needed.
            if (!checkForValue(mChannelNumber, mProgramDate)) {
                needToRun = true;
                mLocalDeviceID = getReceiverDeviceID();
                mLocalVersionCode = String.valueOf(getReceiverVersionCode());
                if (getReceiverManualSelectionState())
                    mLocalManualSelection = "1";
                else
                    mLocalManualSelection = "0";
                }
        }
        
        /**
         * A cache hit needs the channel key, the date key and a non-null entry.
         */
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
            // With no connection nothing is requested, jsonData stays null and the cache is
            // unchanged.
            if (needToRun && checkReceiverInet()) {
                
                TeleFMJSONHttpGet jhg = new TeleFMJSONHttpGet();
                Calendar c = Calendar.getInstance();
                c.clear();
                
                // The correction is applied before the instant is set. setTimeInMillis recomputes
                // every time field but keeps the calendar's time zone, so only zone-like settings
                // from the correction survive.
                makeTimeZoneCorrectionLocaltoServer(c);
                
                c.setTimeInMillis(mProgramDate);
                // Calendar.MONTH is zero-based, hence the +1. MONTH 0 with DATE 7 yields "0107".
                // Locale.ENGLISH keeps the digits ASCII.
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
                // Without mApplicationHash the request goes out with no h parameter.
                if (mApplicationHash != null) {
                    sh = sh + mApplicationHash;
                    sh = getReceiverBytesHash(sh.getBytes());
                    s += "&h=" + sh;
                    }
                
                jsonData = jhg.getJSONString(s);
                }
            return null;
        }

        /**
         * Also runs after a cache hit, so building a task for data already cached still sends the
         * broadcast.
         */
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
            
            // Broadcasts whenever an entry exists, including one cached before a request that
            // failed.
            if (checkForValue(mChannelNumber, mProgramDate)) {
                // Update broadcast
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.PROGRAM_LIST");
                mAppContext.sendBroadcast(newStatus);
                }
            
        }
        
    }
    
    
    
    // GetProgramListAppwidget inner class
    private class GetReceiverProgramListAppwidget extends AsyncTask<Void, String, Void> {
        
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

                // "&s" and "&w" are flags without values and are not part of the hashed string.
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
                // The widget always sends mode 2, in the URL and in the hash alike, instead of the
                // 0/1 manual selection.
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
                // Only widget results are also passed to saveChannelJSONToCache.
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
                // When getCurrentReceiverChannel returns -1, m is left out of both the URL and the
                // hashed string.
                if (getCurrentReceiverChannel() != -1) {
                    if (getReceiverManualSelectionState())
                        mLocalManualSelection = "1";
                    else
                        mLocalManualSelection = "0";
                    }
                }
        }
        
        /**
         * Entries are created only together with non-null data, so the presence of the key is
         * enough.
         */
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
         * A null or empty query means nothing is fetched. jsonData then stays null and no
         * broadcast is sent.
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
                    
                    // Without a selected city (-1) the city parameter is left out entirely.
                    if (mCityIndex != -1)
                       city = "&city="+ String.valueOf(mCityIndex);
                    
                    // The query is URL-encoded as UTF-8. Every Java platform must support UTF-8,
                    // so the catch below is not reached in practice.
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
            
            // A failed search keeps the previous results and sends no broadcast.
            if (jsonData != null) {
                mProgramSearchList = jsonData;
                // Update broadcast
                Intent newStatus = new Intent("com.galvadex.telefm.intent.action.PROGRAM_SEARCH_LIST");
                mAppContext.sendBroadcast(newStatus);
                }
            
        }
        
    }
}

package com.galvadex.telefm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;
import com.galvadex.services.IReceiver;
import java.util.HashMap;
import java.util.Timer;

/**
 * Turns channel-detection, manual-selection and background-task events into state changes and
 * broadcast intents, all dispatched through a single Handler.
 */
public class TeleFMReceiver {

    private Context mAppContext = null;
    private IReceiver mReceiver = null;

    /**
     * -1 means no channel is recognised; volatile because other threads read it.
     */
    private volatile int mLastFingerprintIndex = -1;
    private int mLastFingerprintIndexInProgress = -2;
    private volatile ChannelInnerInfo mLastChannelInfo = null;
    private volatile ChannelInstantInnerInfoHelper mLastChannelInstantInfo = new ChannelInstantInnerInfoHelper();

    private boolean mManualSelectActive = false;
    private boolean mManualSelectInProgess = false;
    private int mManualChannelIndex = -1;
    private boolean mAutoSearchDisabled = false;

    /**
     * Keyed by fingerprint index; each entry keeps the last program key logged for that channel.
     */
    private HashMap<Integer, ChannelLastFoundInnerInfo> mLastFound = new HashMap<Integer, ChannelLastFoundInnerInfo>();
    private int mLastChannelFoundCount = 0;

    private Timer mStatsTimer = null;

    /**
     * Created without a Looper, so it binds to the thread that builds this object; every state
     * change in handleMessage runs on that thread.
     */
    private Handler mNewChannelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // msg.what is read as an ordinal of TeleFMReceiverEvents, so senders must use
            // ordinal() values; a value outside the enum throws ArrayIndexOutOfBoundsException
            // here.
            TeleFMReceiverEvents event = TeleFMReceiverEvents.values()[msg.what];
            
            switch (event) {
                case TELE_FM_RECEIVER_NEW_CHANNEL_FOUND:
                    // While a manual selection is in progress, a found channel becomes the manual
                    // channel and the automatic index is dropped to -1 instead of being updated.
                    if (!mManualSelectInProgess) {
                        mLastFingerprintIndex = msg.arg1;
                        // Reset to -2 rather than -1 so it matches neither "no channel" nor any
                        // real index.
                        mLastFingerprintIndexInProgress = -2;
                        mLastChannelFoundCount = 0;

                        if (msg.arg1 == -1) {
                            clearLastChannelMessage();
                        } else {
                            // Assumes mLastChannelInfo is already set whenever arg1 is not -1; a
                            // null here throws.
                            customToast(mAppContext, mLastChannelInfo.channel, Toast.LENGTH_SHORT,
                                    TeleFMReceiverToastType.TOAST_NEW_CHANNEL);

                        }

                        resetManualChannelSelect();

                        // send intent
                        Intent newChannel = new Intent("com.galvadex.telefm.intent.action.NEW_CHANNEL");
                        // A value of -1 tells listeners that no channel is currently recognised.
                        newChannel.putExtra("TELE_FM_NEW_CHANNEL_VALUE", msg.arg1);
                        mAppContext.sendBroadcast(newChannel);
                    } else {
                        setNotification(R.string.notification_text_service_not_working, 
                                R.string.notification_ticker_service_stopped);
                        mManualSelectActive = true;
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

                    // Any running stats timer is cancelled first so at most one exists; a
                    // cancelled Timer cannot be rescheduled, hence the null.
                    if (mStatsTimer != null) {
                        mStatsTimer.cancel();
                        mStatsTimer = null;
                    }

                    // Stats are only collected while a channel is identified, never for -1.
                    if (msg.arg1 != -1) {
                        startStatsTimer();
                        
                    }
                    break;
                case TELE_FM_RECEIVER_CHANNEL_TIMEOUT:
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
                    if (mReceiver != null) {
                        try {
                            // A RemoteException is only logged, so the local manual-selection
                            // state below is cleared even if the remote call fails.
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
                    // Messages without an AsyncTaskItem are ignored.
                    if (msg.obj == null) {
                        break;
                    }
                    AsyncTaskItem item = (AsyncTaskItem) msg.obj;
                    if (item == null) {
                        break;
                    }
                    switch (item.taskType) {
                        case TELE_FM_RECEIVER_AT_INSTANT_CHANNEL_INFO:
                            // The cast of item.param must match the task type; a wrong type throws
                            // ClassCastException and a null Integer throws on unboxing.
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
                    boolean sendBroadcastMessage = false;
                    // Builds a key for the current broadcast: the program hash, or the channel
                    // hash when the program is null or hashes to 0.
                    if ((mLastChannelInstantInfo.info != null)) {
                            int ph = 0;
                            
                            if (mLastChannelInstantInfo.info.program != null)
                                ph = mLastChannelInstantInfo.info.program.hashCode();

                            if (mLastChannelInstantInfo.info.channel != null && ph == 0)
                                ph = mLastChannelInstantInfo.info.channel.hashCode();
                            
                            // A key of 0 counts as "nothing to record", so a genuine hash of 0 is
                            // never logged.
                            if (ph != 0) {
                                // One entry per fingerprint index; a repeated confident detection
                                // with the same key is not logged or broadcast again, only a
                                // change of program is.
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
                        // Example: channel News with program Evening gives News - "Evening"; an
                        // empty or null program leaves just News.
                        String msgString = mLastChannelInstantInfo.info.channel;
                        if (mLastChannelInstantInfo.info.program!= null && mLastChannelInstantInfo.info.program.length() > 0) {
                            msgString += " - ";
                            msgString += "\"" + mLastChannelInstantInfo.info.program + "\"";
                        }                        

                        // The timestamp is whole seconds since the epoch, narrowed to int.
                        TeleFMLogDB.insertMessageInDB((int)(System.currentTimeMillis() / 1000), msgString, 
                                "http://content.tvguide.example:22222/searchcontent/gfx/32/32"
                                        + mLastChannelInfo.image,
                                        mLastFingerprintIndex, mLastChannelInstantInfo.info.programDate,
                                        mLastChannelInstantInfo.info.eventID);

                        TeleFMLogDB.rateChannelInDB(mLastFingerprintIndex, 
                                mLastChannelInfo.channel, 
                                "http://content.tvguide.example:22222/searchcontent/gfx/48/48"
                                        + mLastChannelInfo.image);
                        // Passing null refreshes the preferred channels after the rating above
                        // changed.
                        updatePreferencedChannels(null);

                        //send new confidence intent
                        Intent newConfidence = new Intent("com.galvadex.telefm.intent.action.CHANNEL_CONFIDENCE");
                        mAppContext.sendBroadcast(newConfidence);
                    }
                    break;
                }
                case TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH:
                {
                    int searchType = msg.arg1;

                    // Type 8 searches with channel -1, type 9 uses channel 0 when no channel is
                    // current, types 10 and 11 pass the current channel unchanged; any other type
                    // is ignored.
                    if (searchType == 8) {
                        getReceiverTwitterSearchTimer(null, -1, searchType);
                    } else if (searchType == 9) {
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
                    getReceiverStatsTimer(mAppContext, getCurrentChannel());
                    break;
                default:
                    break;
            }
        }
    };
    
    ////////////////////////////////////////////////////////////////////////
    //////////////////////// Inner classes /////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    
    private class ChannelLastFoundInnerInfo {
        /**
         * 0 means no program has been recorded yet, matching the "nothing to record" key above.
         */
        private int programHash;
        
        public ChannelLastFoundInnerInfo() {
            programHash = 0;
        }
    };
    
    private class GetTwitterStatusInnerInfo {
        long messageID;
        int searchType;

        public GetTwitterStatusInnerInfo() {
            searchType = 0;
            messageID = 0;
        }
    };

    private class SearchTwitterInnerInfo {
        private int searchType;
        private boolean searchInPast;

        public SearchTwitterInnerInfo() {
            searchType = 0;
            searchInPast = false;
        }
    };

    private class GameBadgeInnerInfo {
        private long category;
        private int level;

        public GameBadgeInnerInfo() {
            category = 0;
            // -1 marks a level that was never set.
            level = -1;
        }
    };
    private class GetProgramSearchInnerInfo {
        String searchData ;

        public GetProgramSearchInnerInfo() {
            searchData= null;
        }
    };

    /**
     * Which fields are meaningful depends on taskType; param is an Integer, String, Long or one of
     * the inner info classes according to the case that consumes it.
     */
    private class AsyncTaskItem {
        private TeleFMReceiverAsyncTaskTypes taskType;
        private Context context;
        private int channelNumber;
        private Long programDate;
        private Object param;

        public AsyncTaskItem() {
            taskType = null;
            context = null;
            channelNumber = -1;
            programDate = null;
            param = null;
        }
    };

    /**
     * Declaration order is part of the message protocol because handleMessage maps msg.what
     * through values(); reordering or inserting constants changes which case runs.
     */
    private enum TeleFMReceiverEvents {
        TELE_FM_RECEIVER_NEW_CHANNEL_FOUND,
        TELE_FM_RECEIVER_CHANNEL_TIMEOUT,
        TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT,
        TELE_FM_RECEIVER_NEW_ASYNC_TASK,
        TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY,
        TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH,
        TELE_FM_RECEIVER_STATS_SEND;
    }
    
    public enum TeleFMReceiverToastType  {
        TOAST_INFO,
        TOAST_NEW_CHANNEL,
        TOAST_ERROR,
        TOAST_GAME_LEVEL_UP;
    }

}

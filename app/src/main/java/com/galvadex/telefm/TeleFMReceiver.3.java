package com.galvadex.telefm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;

import com.galvadex.services.ICallback;
import com.galvadex.services.IReceiver;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TeleFMReceiver  {
    
    private static TeleFMReceiver mInstance = null;
    
    private Context mAppContext = null;
    
    private IReceiver mReceiver = null;
    
    private volatile int mLastFingerprintIndex = -1;

    private int mLastFingerprintIndexInProgress = -2;

    private volatile ChannelInnerInfo mLastChannelInfo = null;

    private volatile ChannelInstantInnerInfoHelper mLastChannelInstantInfo = new ChannelInstantInnerInfoHelper();

    // receiver status parameters
    private boolean mManualSelectActive = false;    // the state of the receiver - automatic or manual channel select

    private boolean mManualSelectInProgess = false;

    private int mManualChannelIndex = -1;           // the last explicitly user selected channel number

    private boolean mAutoSearchDisabled = false;    // is service paused by user

    private String mDeviceID = "";

    private PackageInfo mPackegeInfo = null;
    
    private int mLastChannelFoundCount = 0;

    private boolean mReceiversRegistered = false;    // flag for tracking registered of broadcast receivers
    
    private boolean mTimeNeedToBeChecked = true;

    private String mApplicationHash = null;

    private ArrayList<Integer> mPreferencedChannels = new ArrayList<Integer>();	// preferenced channel list
    
    private HashMap<Integer, Integer> mChannelCityMapList = new HashMap<Integer, Integer>(); //map of channels-city for specific recalculation

    private CalendarInfo mCI = null;

    private int mLastNotificationTextId = 0;

    private Timer noChannelTimer = null;

    private Timer manualSelectTimer = null;

    // forwards events from the receiver service to the callback handler
    private ICallback mCallback = new ICallback.Stub() {
        @Override
        public void eventHandler(int event, long value) {
            mCallbackHandler.sendEvent(event, value);
        }
    };

    public static class ChannelInnerInfo {
        public String channel = null;
        public String image = null;

        public ChannelInnerInfo(ChannelInnerInfo in) {
            this.channel = in.channel;
            this.image = in.image;
        }

        public ChannelInnerInfo() {
            this.channel = null;
            this.image = null;
        }
        
        public ChannelInnerInfo(Context context) {
            this.channel = null;
            this.image = null;
        }
    }
    
    private enum TeleFMReceiverEvents { //signals to transmit to activity (or timer || etc.)
        TELE_FM_RECEIVER_NEW_CHANNEL_FOUND,
        TELE_FM_RECEIVER_CHANNEL_TIMEOUT,
        TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT,
        TELE_FM_RECEIVER_NEW_ASYNC_TASK,
        TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY,
        TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH,
        TELE_FM_RECEIVER_STATS_SEND
    }
    
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (mAction.equals("com.galvadex.telefm.intent.action.TWITTER_AUTH_STATE")) {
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
                        mNewChannelHandler.sendMessage(mNewChannelHandler.obtainMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_NEW_CHANNEL_FOUND.ordinal(), 
                                                                                 -1, 0));
                    } else {
                        if (TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MAIN.ordinal()) != null) {
                            bindReceiverService();
                        }
                        if (mTimeNeedToBeChecked) {
                            mTimeNeedToBeChecked = false;
                            new GetReceiverTimeInfo().execute();
                        }
                    }
                else if (mAction.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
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
    
    private int TELE_FM_NOTIFICATION_ID = 0;
    
    private Timer mStatsTimer = null;	// stats timer instance
    
    private TeleFMReceiver(Context context, String deviceID) {
        mAppContext = context;
        if(deviceID != null)
            mDeviceID = deviceID;
        try {
            mPackegeInfo = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (mPackegeInfo != null) {
                Signature[] signatures = mPackegeInfo.signatures;
                byte[] cert = null;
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
                        mApplicationHash = getReceiverBytesHash(c.getPublicKey().getEncoded());
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    }
                } else { // no signature available
                    mApplicationHash = getReceiverBytesHash(String.valueOf("tGTeh8*stJuM4_Xb$o").getBytes());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}
        
        mLastChannelInfo = new ChannelInnerInfo(mAppContext);
        mAutoSearchDisabled = TeleFMPreferences.getReceiverManualModeState();
        HashMap<Integer, Integer> map = TeleFMPreferences.getChannelMapList();
        if (map != null)
            mChannelCityMapList = map;
        mCI = new CalendarInfo(mAppContext);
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

    public static String getApplicationHash() {
        return mInstance != null ? mInstance.getReceiverApplicationHash() : null;
    }

    public static String getBytesHash(byte[] inBytes) {
        return mInstance != null ? mInstance.getReceiverBytesHash(inBytes) : null;
    }
    
    public static void initReceiver(Context context, String deviceID) {
        if(mInstance == null)
            mInstance = new TeleFMReceiver(context, deviceID);
    }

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
            
            if (noChannelTimer != null) {
                noChannelTimer.cancel();
                noChannelTimer = null;
            }
            if (manualSelectTimer != null) {
                manualSelectTimer.cancel();
                manualSelectTimer = null;
            }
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
    
    private void resetManualChannelSelect() {
        if (manualSelectTimer != null) {
            manualSelectTimer.cancel();
            manualSelectTimer = null;
        }
        mManualSelectActive = false;
        mManualChannelIndex = -1;
    }
    
    private void onNewChannel(int channelNumber) {
        if (!mChannelCityMapList.isEmpty() && mChannelCityMapList.containsKey(channelNumber))
            channelNumber = mChannelCityMapList.get(channelNumber);
        if ((channelNumber != mLastFingerprintIndex) && (mLastFingerprintIndexInProgress != channelNumber)) {
            if (channelNumber > 0) {
                mLastFingerprintIndexInProgress = channelNumber;
                getReceiverChannelInfoAsync(channelNumber);	// start obtaining channel info
                mLastChannelFoundCount = -1;
            }
        } else {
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

    public static ArrayList<Integer> getPreferencedChannels() {
        return mInstance != null ? mInstance.mPreferencedChannels : null;
    }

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
    
    private void clearLastChannelMessage() {
        mLastChannelInfo = new ChannelInnerInfo(mAppContext);
        mLastChannelInstantInfo.info = new ChannelInstantInnerInfo(mAppContext);
        mLastChannelInstantInfo.lastUpdate = null;
    }
    
    @SuppressLint("NewApi")
    private void setNotification(int textId, int tickerTextId) {
        if (mLastNotificationTextId != textId) {
            if (!mAutoSearchDisabled) {
                Notification notification = null;
                // intent opening the main activity from the notification
                Intent resultIntent = new Intent(mAppContext, TeleFMMainActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mAppContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String tickerText = (String) mAppContext.getText(tickerTextId);
                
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
                    notification = new Notification();
                    notification.icon = R.drawable.statusbar;
                    if (tickerText.length() > 0)
                        notification.tickerText = tickerText;
                    notification.when = System.currentTimeMillis();
                    notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                    notification.setLatestEventInfo(mAppContext , mAppContext.getText(R.string.app_name), mAppContext.getText(textId), resultPendingIntent);
                }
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
            TeleFMStateHolder.clearStateHolder();
        }
    }
    
    private int getCurrentReceiverChannel() {
        return (!mManualSelectActive ? mLastFingerprintIndex : mManualChannelIndex);
    }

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
}

/*
 * Sends loyalty events from the app to a remote logging service through one shared instance that
 * init must create before the other static calls. For v1 events, a reply carrying an event token
 * puts the event on a pending list. A later equal event is then sent as that stored copy, token
 * included, and removed from the list. V2 events work the same way: the first log opens a timed
 * event when the reply has a time marker, and the next equal event closes it instead of logging
 * again. Credits in v1 replies go to every registered listener.
 */
package com.galvadex.telefm.loyality;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.loyality.model.LogEventAnsver;
import com.galvadex.telefm.loyality.model.LogEventAnswerV2;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.OnCreditUpdateListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import ru.zaldavan.tvizlib.utils.TagAjaxCallback;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class LoyalityManager {
    private static final String LOG_URL = "https://loyalty.example/auth/api/events/log";

    private static final String LOG_URL_NEW = "https://loyalty.example/auth/api/evt/log/";
    /**
     * Close endpoint; the pending event's time_token is appended as the last path segment.
     */
    private static final String LOG_URL_END = "https://loyalty.example/auth/api/evt/closeTimeLog/";
    /**
     * Message of the NullPointerException thrown by checkInstance when init has not run.
     */
    private static final String MGR_ERROR_INIT = "Необходимо выполнить метод init(Context context, String token) перед использованием " + LoyalityManager.class.getName() + ".";


    /**
     * Null until init, and null again after stop.
     */
    private static volatile LoyalityManager mInstance;
    private AQuery aq;
    /**
     * v1 events whose reply held an event token. They are matched by equals, which ignores
     * event_token, so a freshly built event finds its stored copy.
     */
    private ArrayList<LoyalityData> timeEvents;
    /**
     * V2 events whose reply held a time marker, waiting for their close request.
     */
    private ArrayList<LoyalityDataV2> timeEventsV2;
    private ArrayList<OnCreditUpdateListener> mOnCreditUpdateListeners;
    /**
     * When non-null, its coordinates are added to every request as the geo parameter.
     */
    private Location currentLocation;
    private String token;

    /**
     * Only the first call creates the instance; later calls are ignored, token included, so use
     * setToken to change it.
     */
    public static void init(Context context, String token) {
        if (mInstance == null) {
            mInstance = new LoyalityManager(context, token);
        }
    }

    private LoyalityManager(Context context, String token) {
        aq = new AQuery(context);
        timeEvents = new ArrayList<>();
        timeEventsV2 = new ArrayList<>();
        mOnCreditUpdateListeners = new ArrayList<>();
        this.token = token;
    }

    /**
     * Throws NullPointerException if init has not been called.
     */
    public static void logEvent(LoyalityData data) {
        checkInstance();
        mInstance.sendLog(data);
    }

    /**
     * Acts as a toggle: an equal pending event is closed using the stored copy's time_token, not
     * the argument's, and is then dropped; any other event is logged as new.
     */
    public static void logEventV2(LoyalityDataV2 data) {
        checkInstance();
        int position = mInstance.timeEventsV2.indexOf(data);
        if(position>-1){
            mInstance.sendEndEvent(mInstance.timeEventsV2.get(position));
            mInstance.timeEventsV2.remove(position);
        }else{
            mInstance.sendLogV2(data);
        }
    }

    private static void checkInstance() {
        if (mInstance == null) {
            throw new NullPointerException(MGR_ERROR_INIT);
        }
    }

    /**
     * A missing instance is not rethrown here; only the stack trace is printed.
     */
    public static void setToken(String token) {
        try {
            checkInstance();
            mInstance.token = token;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void sendLog(LoyalityData data) {
        // With a null or empty token no request is made, so the event can never become pending.
        if (TextUtils.isEmpty(token)) {
            Log.d("LoyalityMgr.sendLog()", data.toString());
        } else {
            HashMap<String, Object> params = new HashMap<>();

            initMainParams(params);

            // On a match the stored copy is sent instead, so its server event_token reaches the
            // params through the reflection loop below.
            int timeEventPosition = timeEvents.indexOf(data);
            if (timeEventPosition >= 0) {
                data = timeEvents.get(timeEventPosition);
                timeEvents.remove(data);
            }

            // Every declared field becomes a parameter named after the field, null values and
            // event_token included, so renaming a model field changes the request.
            Field[] fields = data.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                try {
                    params.put(f.getName(), f.get(data));

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            TagAjaxCallback callback = new TagAjaxCallback<LogEventAnsver>() {
                @Override
                public void callback(String url, LogEventAnsver object, AjaxStatus status) {
                    super.callback(url, object, status);

                    // Only status 200 is handled; any other result leaves the lists and listeners
                    // untouched.
                    if (status.getCode() == 200) {
                        if (object.event_token != null) {
                            // The tag is the object that was sent; storing it lets a later equal
                            // event pick up its token.
                            LoyalityData data = (LoyalityData) getTag();
                            data.event_token = object.event_token;
                            timeEvents.add(data);
                        }
                        if (object.credit != null) {
                            for (OnCreditUpdateListener listener : mOnCreditUpdateListeners) {
                                listener.onCreditUpdated(object.credit);
                            }
                        }
                    }

                }
            };
            // The data reaches the callback through the tag because the local variable is
            // reassigned above and so cannot be captured.
            callback.setTag(data);
            aq.transformer(new GsonTransformer())
                    .ajax(LOG_URL, params, LogEventAnsver.class, callback);

        }
    }

    private void sendLogV2(LoyalityDataV2 data){
        if (TextUtils.isEmpty(token)) {
            Log.d("LoyalityMgr.sendLogV2()", data.toString());
        } else {
            HashMap<String, Object> params = new HashMap<>();

            initMainParams(params);

            // time_token is sent too, null on a first log; unset int fields go out as 0.
            Field[] fields = data.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                try {
                    params.put(f.getName(), f.get(data));

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            TagAjaxCallback callback = new TagAjaxCallback<LogEventAnswerV2>() {
                @Override
                public void callback(String url, LogEventAnswerV2 object, AjaxStatus status) {
                    super.callback(url, object, status);

                    if (status.getCode() == 200) {
                        // A reply without a non-empty timeMarker leaves the event untracked, so
                        // the next equal call logs it again instead of closing it.
                        if (object.isTimeEvent()) {
                            LoyalityDataV2 data = (LoyalityDataV2) getTag();
                            data.setTimeToken( object.getTimeMarker());
                            timeEventsV2.add(data);
                        }
                    }

                }
            };
            callback.setTag(data);
            aq.transformer(new GsonTransformer())
                    .ajax(LOG_URL_NEW + data.event_name, params, LogEventAnswerV2.class, callback);

        }
    }

    private void sendEndEvent(LoyalityDataV2 data) {
        if (TextUtils.isEmpty(token)) {
            Log.d("sendEndEvent()", data.toString());
        } else {

            // The close request carries only the shared parameters, and its reply is ignored.
            HashMap<String, Object> params = new HashMap<>();
            initMainParams(params);
            aq.transformer(new GsonTransformer())
                    .ajax(LOG_URL_END + data.time_token, params, LogEventAnswerV2.class, new AjaxCallback<>());
        }
    }

    private String getToken() {
        return token;
    }

    /**
     * Shared parameters for all three request kinds; the token is sent under both user_token and
     * token.
     */
    private void initMainParams(HashMap<String, Object> params) {
        params.put("user_agent", UtilsMethods.isTablet() ? "AndroidTablet" : "AndroidPhone");
        params.put("user_token", getToken());
        params.put("token", getToken());
        params.put("uid", SoundLib.getInstance().getDeviceId());
        if (currentLocation != null) {
            // Formatted like "[55.7,37.6]" from latitude then longitude.
            params.put("geo", "[" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "]");
        }
    }

    /**
     * Drops the instance together with its pending events and listeners; init must run again
     * before logging.
     */
    public static void stop() {
        try {
            checkInstance();
            mInstance = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * True while an equal V2 event is waiting to be closed.
     */
    public static boolean isTimeEvent(LoyalityDataV2 data) {
        checkInstance();
        return mInstance.timeEventsV2.indexOf(data) > -1;
    }

    /**
     * Listeners are called in the order added; one added twice is called twice.
     */
    public static void addOnCreditUpdateListener(OnCreditUpdateListener onCreditUpdateListener) {
        try {
            checkInstance();
            mInstance.mOnCreditUpdateListeners.add(onCreditUpdateListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void removeOnCreditUpdateListener(OnCreditUpdateListener onCreditUpdateListener) {
        try {
            checkInstance();
            mInstance.mOnCreditUpdateListeners.remove(onCreditUpdateListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}

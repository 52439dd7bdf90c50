/*
 * Keeps one process-wide holder of three web-server values: the last request time, a timeout and
 * the last time the app was visible. Each value lives in a field and is mirrored in
 * SharedPreferences. The constructor runs on the first getInstance call and loads all three from
 * storage. After that, getters return only the in-memory copies, and every setter updates its
 * field and then writes that one key back.
 */
package com.galvadex.telefm.webserver;

import android.content.SharedPreferences;

import com.galvadex.telefm.TvizApp;

public class WebServerTimeOut {
    /**
     * Must be volatile so that the double-checked lock in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private static volatile WebServerTimeOut instance;

    private SharedPreferences sharedPreferences;

    private static final String WEB_SERVER_LAST_REQUEST_TIME = "web_server_last_request_time";
    private static final String WEB_SERVER_LAST_VISIBLE_TIME = "web_server_last_visible_time";
    private static final String WEB_SERVER_TIMEOUT = "web_server_time_out";

    //время последнего запроса
    private long lastRequestTime;
    //таймаут
    private int timeOut;
    //время, когда приложение последний раз было видимым
    private long lastAppVisibleTime;

    public static WebServerTimeOut getInstance() {
        // Reading the volatile field once into a local means the common, already-created path does
        // a single volatile read.
        WebServerTimeOut localInstance = instance;

        if (localInstance == null) {
            synchronized (WebServerTimeOut.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new WebServerTimeOut();
                }
            }
        }

        return localInstance;
    }

    private WebServerTimeOut() {
        // These zeros are overwritten by the loads below, and 0 is also the load default when a
        // key has never been stored.
        lastRequestTime = 0;
        timeOut = 0;
        lastAppVisibleTime = 0;
        // Mode 0 is Context.MODE_PRIVATE. The first getInstance call goes through
        // TvizApp.getApp(), so that must already return a usable Context at that point.
        sharedPreferences = TvizApp.getApp().getSharedPreferences("tviz", 0);
        loadLastTimePrefs();
        loadTimeoutPrefs();
        loadLastAppVisibleTimePrefs();
    }

    public long getLastTime() {
        return lastRequestTime;
    }

    public int getTimeout() {
        return timeOut;
    }

    public long getLastAppVisibleTime() {
        return lastAppVisibleTime;
    }

    public void setLastTime(long time) {
        lastRequestTime = time;
        saveLastTimeToPrefs();
    }


    public void setTimeout(int timeout) {
        this.timeOut = timeout;
        saveTimeoutToPrefs();
    }

    public void setLastAppVisibleTime(long time) {
        lastAppVisibleTime = time;
        saveLastAppVisibleTimeToPrefs();
    }

    private void saveLastTimeToPrefs() {
        // commit() writes synchronously on the calling thread, so the setter returns only after
        // the value is persisted or the write has failed.
        sharedPreferences.edit().putLong(WEB_SERVER_LAST_REQUEST_TIME, lastRequestTime).commit();
    }

    private void loadLastTimePrefs() {
        lastRequestTime = sharedPreferences.getLong(WEB_SERVER_LAST_REQUEST_TIME, 0);
    }

    private void saveTimeoutToPrefs() {
        sharedPreferences.edit().putInt(WEB_SERVER_TIMEOUT, timeOut).commit();
    }

    private void loadTimeoutPrefs() {
        timeOut = sharedPreferences.getInt(WEB_SERVER_TIMEOUT, 0);
    }

    private void saveLastAppVisibleTimeToPrefs() {
        sharedPreferences.edit().putLong(WEB_SERVER_LAST_VISIBLE_TIME, lastAppVisibleTime).commit();
    }

    private void loadLastAppVisibleTimePrefs() {
        lastAppVisibleTime = sharedPreferences.getLong(WEB_SERVER_LAST_VISIBLE_TIME, 0);
    }
}

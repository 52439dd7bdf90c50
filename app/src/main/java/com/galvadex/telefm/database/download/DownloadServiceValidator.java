/*
 * Keeps state used to validate download requests: the last city id, plus the last request time
 * held twice, once locally and once globally. The city id and global time persist in the private
 * "tviz" SharedPreferences and are loaded in the constructor. The local time lives only in memory
 * and resets to -1 for each new instance.
 */
package com.galvadex.telefm.database.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * класс для хранения переданного ранее данных, которые могут использоваться для валидации
 */
public class DownloadServiceValidator {

    private static final String LAST_CITY_ID_KEY = "DownloadServiceValidator_lastCityId";
    private static final String LAST_REQUEST_GLOBAL_TIME_ID_KEY = "DownloadServiceValidator_lastRequestGlobalTime";

    /**
     * время последней проверки
     */
    private long lastRequestLocalTime = -1L;

    /**
     * время последней проверки
     */
    private long lastRequestGlobalTime = -1L;

    /**
     * id города для последней проверки
     */
    private int lastCityId = -1;

    /**
     * Loads the persisted values once. Either one stays -1 when its key has never been written.
     */
    public DownloadServiceValidator(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tviz", Context.MODE_PRIVATE);
        lastCityId = sharedPreferences.getInt(LAST_CITY_ID_KEY, -1);
        lastRequestGlobalTime = sharedPreferences.getLong(LAST_REQUEST_GLOBAL_TIME_ID_KEY, -1);
    }


    public long getLastRequestLocalTime() {
        return lastRequestLocalTime;
    }

    public void setLastRequestLocalTime(long lastRequestLocalTime) {
        this.lastRequestLocalTime = lastRequestLocalTime;
    }

    /**
     * Returns the cached field. The context argument is not read.
     */
    public long getLastRequestGlobalTime(Context context) {
        return lastRequestGlobalTime;
    }

    /**
     * Updates the cache first, then persists the value. commit() writes synchronously on the
     * calling thread.
     */
    public void setLastRequestGlobalTime(Context context, long lastRequestGlobalTime) {
        this.lastRequestGlobalTime = lastRequestGlobalTime;
        SharedPreferences sharedPreferences = context.getSharedPreferences("tviz", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(LAST_REQUEST_GLOBAL_TIME_ID_KEY, lastRequestGlobalTime).commit();
    }

    /**
     * Reads the stored value fresh, unlike the no-argument overload, which returns the cached
     * copy.
     */
    public int getLastCityId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tviz", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(LAST_CITY_ID_KEY, -1);
    }

    public int getLastCityId(){
        return lastCityId;
    }

    /**
     * Caches and then persists the id with a synchronous commit(), so a later
     * getLastCityId(Context) reads the new value.
     */
    public void setLastCityId(Context context, int lastCityId) {
        this.lastCityId = lastCityId;
        SharedPreferences sharedPreferences = context.getSharedPreferences("tviz", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(LAST_CITY_ID_KEY, lastCityId).commit();
    }
}

/*
 * Reads and writes the library's settings in the app's default SharedPreferences. When a key is
 * absent, it falls back to SoundLibSettings defaults for the URLs, city id and sync URL. init must
 * run first, because every instance method reads mSharedPrefs, which stays null until then. Each
 * setter commits synchronously and then re-fetches the shared preferences through
 * updateSharedPreferences. The two static device-id methods take the preferences object
 * explicitly, so SoundLib can use them on the same default preferences without an instance.
 */
package com.galvadex.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.URLUtil;

import com.galvadex.SoundLibSettings;
import com.galvadex.util.FileUtils;

public class SoundLibPreferences
{
    public static final String KEY_PREF_DESTINATION_FOLDER = "pref_destination_folder";
    public static final String KEY_PREF_SEARCH_SERVER_SEARCH_URL = "pref_search_server_search_url";
    public static final String KEY_PREF_AUDIO_SEARCH_SERVER_URL = "pref_audio_search_server_url";
    public static final String KEY_PREF_SEARCH_SERVER_CHECK_RESIDENT_URL = "pref_search_server_check_resident_url";
    public static final String KEY_PREF_CITY_ID = "pref_city_id";
    public static final String KEY_PREF_SYNC_URL = "pref_sync_url";
    public static final String KEY_PREF_USER_TOKEN = "pref_user_token";
    public static final String KEY_PREF_DEVICE_TYPE = "pref_device_type";
    public static final String KEY_PREF_DEVICE_ID = "pref_device_id";

    public Context mApplicationContext;
    public String mApplicationName;
    public SharedPreferences mSharedPrefs;

    /**
     * A null context makes updateSharedPreferences throw IllegalArgumentException.
     * mApplicationName is set to "1.0" afterwards and becomes the last segment of the default
     * destination folder.
     */
    public void init(Context applicationContext)
    {
        mApplicationContext = applicationContext;
        updateSharedPreferences();
        mApplicationName = "1.0";
    }

    public SharedPreferences updateSharedPreferences() {
        if (mApplicationContext == null) {
            throw new IllegalArgumentException("Application context must be set");
        }
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        return mSharedPrefs;
    }

    public String getDefaultDestinationFolderPath()
    {
        // Joins the external storage directory, passed through
        // FileUtils.withAppandedPathDelimiter, with mApplicationName, for example the storage root
        // followed by "1.0".
        return FileUtils.withAppandedPathDelimiter(Environment.getExternalStorageDirectory()) + mApplicationName;
    }

    public String getDestinationFolder()
    {
      // A stored folder takes precedence over the default; either one is passed through
      // FileUtils.withAppandedPathDelimiter before it is returned.
      String destFolder = mSharedPrefs.getString(KEY_PREF_DESTINATION_FOLDER, getDefaultDestinationFolderPath());
      return FileUtils.withAppandedPathDelimiter(destFolder);
    }

  public String getSearchServerSearchUrl(){
    return mSharedPrefs.getString(KEY_PREF_SEARCH_SERVER_SEARCH_URL, SoundLibSettings.DEFAULT_SEARCH_SERVER_RESIDENT_URL);
  }

  public String getAudioSearchServerUrl(){
    return mSharedPrefs.getString(KEY_PREF_AUDIO_SEARCH_SERVER_URL, SoundLibSettings.DEFAULT_AUDIO_SEARCH_SERVER_URL);
  }

  public String getSearchServerCheckResidentUrl(){
    return mSharedPrefs.getString(KEY_PREF_SEARCH_SERVER_CHECK_RESIDENT_URL, SoundLibSettings.DEFAULT_SEARCH_SERVER_CHECK_RESIDENT_URL);
  }

    public int getCityId()
    {
        return mSharedPrefs.getInt(KEY_PREF_CITY_ID, SoundLibSettings.DEFAULT_CITY_ID);
    }

    public void setCityId(final int cityId) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt(KEY_PREF_CITY_ID, cityId).commit();
        updateSharedPreferences();
    }

    public String getSyncUrl()
    {
        return mSharedPrefs.getString(KEY_PREF_SYNC_URL, SoundLibSettings.DEFAULT_SERVER_SYNC_URL);
    }

    public void setSyncUrl(String url) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(KEY_PREF_SYNC_URL, url).commit();
        updateSharedPreferences();
    }

    /**
     * Returns null when no token has been stored; unlike the URL getters, there is no default.
     */
    public String getUserToken()
    {
        return mSharedPrefs.getString(KEY_PREF_USER_TOKEN, null);
    }

    public void setUserToken(String token) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(KEY_PREF_USER_TOKEN, token).commit();
        updateSharedPreferences();
    }

    /**
     * Returns the enum constant name written by setDeviceType, for example "tablet", or null when
     * unset; DeviceType.valueOf turns it back into the enum.
     */
    public String getDeviceTypeString()
    {
        return mSharedPrefs.getString(KEY_PREF_DEVICE_TYPE, null);
    }

    /**
     * A null deviceType throws NullPointerException at name() before anything is written.
     */
    public void setDeviceType(DeviceType deviceType) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(KEY_PREF_DEVICE_TYPE, deviceType.name()).commit();
        updateSharedPreferences();
    }

    /**
     * A null value, or one that URLUtil.isValidUrl rejects, throws IllegalArgumentException and
     * leaves the stored URL unchanged; the other two URL setters follow the same rule.
     */
    public void setSearchServerSearchUrl(String searchServerSearchUrl){
        if (searchServerSearchUrl == null || !URLUtil.isValidUrl(searchServerSearchUrl)) {
            throw new IllegalArgumentException("URL is invalid");
        }
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(KEY_PREF_SEARCH_SERVER_SEARCH_URL, searchServerSearchUrl).commit();
        updateSharedPreferences();
    }

    public void setAudioSearchServerSearchUrl(String audioSearchServerUrl){
        if (audioSearchServerUrl == null || !URLUtil.isValidUrl(audioSearchServerUrl)) {
            throw new IllegalArgumentException("URL is invalid");
        }
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(KEY_PREF_AUDIO_SEARCH_SERVER_URL, audioSearchServerUrl).commit();
        updateSharedPreferences();
    }

    public void setSearchServerCheckResidentUrl(String checkResidentSearchUrl){
        if (checkResidentSearchUrl == null || !URLUtil.isValidUrl(checkResidentSearchUrl)) {
            throw new IllegalArgumentException("URL is invalid");
        }
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(KEY_PREF_SEARCH_SERVER_CHECK_RESIDENT_URL, checkResidentSearchUrl).commit();
        updateSharedPreferences();
    }

    /**
     * Returns null when no id is stored, and SoundLib treats that as the cue to generate one.
     */
    static public String getDeviceId(SharedPreferences prefs) {
        return prefs.getString(KEY_PREF_DEVICE_ID, null);
    }

    static public void setDeviceId(SharedPreferences prefs, String id) {
        prefs.edit().putString(KEY_PREF_DEVICE_ID, id).commit();
    }


    /**
     * setDeviceType stores the constant names as strings, so renaming a constant leaves previously
     * saved values unreadable by valueOf.
     */
    public enum DeviceType {
        phone,
        tablet
    };
}

/*
 * Wraps a fixed set of keys over the default SharedPreferences, and each getter returns its own
 * default while a key is unset. prefs() resolves the preferences on every call, from the context
 * saved by updateSharedPreferences or, before that, from TvizApp.getApp(), so the accessors work
 * before that call is made. The channel map is the one compound value: it is stored as a JSON
 * object string and rebuilt into a new HashMap on each read. The last six keys have only getters
 * here.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The older generations' settings, kept in the application's default shared preferences: the
 * chosen city, the time offsets the receivers measure against the server, the search words'
 * update time, the calendar, the channel-to-city map and the user's choices. Each setter writes
 * through; updateSharedPreferences(Context) flushes the writes to disk.
 */
public class TeleFMPreferences {

	/**
	 * These strings are the stored names; renaming one leaves the old value behind, and its getter
	 * falls back to the default.
	 */
	private static final String SELECTED_CITY_INDEX = "TELE_FM_SELECTED_CITY_INDEX";
	private static final String SELECTED_CITY_NAME = "TELE_FM_SELECTED_CITY_NAME";
	private static final String GMT_TIME_OFFSET = "TELE_FM_GMT_TIME_OFFSET";
	private static final String EXACT_GMT_TIME_OFFSET = "TELE_FM_EXACT_GMT_TIME_OFFSET";
	private static final String SERVER_TIME_OFFSET = "TELE_FM_SERVER_TIME_OFFSET";
	private static final String FTS_WORDS_LAST_UPDATE = "TELE_FM_FTS_WORDS_LAST_UPDATE";
	private static final String CURRENT_CALENDAR_ID = "TELE_FM_CURRENT_CALENDAR_ID";
	private static final String CHANNEL_MAP_LIST = "TELE_FM_CHANNEL_MAP_LIST";
	private static final String HELP_SCREEN_VERSION = "TELE_FM_HELP_SCREEN_VERSION";
	/**
	 * No setter in this class writes these keys; the getters only read what is stored under these
	 * exact names.
	 */
	private static final String PREF_CHANNEL_MODE = "prefChannelMode";
	private static final String PREF_CHANNEL_COUNT = "prefChannelCount";
	private static final String PREF_TWITTER_ADD_HASH_TAG = "prefTwitterAddHashTag";
	private static final String PREF_RECEIVER_MANUAL_MODE = "prefReceiverManualMode";
	private static final String PREF_TIME_CHECK = "prefTimeCheck";
	private static final String PREF_CALENDAR_REMINDER_TIME = "prefCalendarReminderTime";

	/**
	 * Only the application context is stored, since this static field lives as long as the
	 * process.
	 */
	private static Context sContext = null;

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(sContext != null ? sContext : TvizApp.getApp());
	}

	public static void updateSharedPreferences(Context context) {
		sContext = context.getApplicationContext();
		prefs().edit().commit();
	}

	/**
	 * -1 until a city is chosen.
	 */
	public static int getSelectedCityIndex() {
		return prefs().getInt(SELECTED_CITY_INDEX, -1);
	}

	public static void setSelectedCityIndex(int cityIndex) {
		// apply() updates the in-memory value at once and writes to disk in the background, so a
		// following getter already sees the new value.
		prefs().edit().putInt(SELECTED_CITY_INDEX, cityIndex).apply();
	}

	public static String getSelectedCityName() {
		return prefs().getString(SELECTED_CITY_NAME, null);
	}

	public static void setSelectedCityName(String cityName) {
		prefs().edit().putString(SELECTED_CITY_NAME, cityName).apply();
	}

	public static long getGMTTimeOffset() {
		return prefs().getLong(GMT_TIME_OFFSET, 0L);
	}

	public static void setGMTTimeOffset(long offset) {
		prefs().edit().putLong(GMT_TIME_OFFSET, offset).apply();
	}

	public static long getExactGMTTimeOffset() {
		return prefs().getLong(EXACT_GMT_TIME_OFFSET, 0L);
	}

	public static void setExactGMTTimeOffset(long offset) {
		prefs().edit().putLong(EXACT_GMT_TIME_OFFSET, offset).apply();
	}

	public static long getServerTimeOffset() {
		return prefs().getLong(SERVER_TIME_OFFSET, 0L);
	}

	public static void setServerTimeOffset(long offset) {
		prefs().edit().putLong(SERVER_TIME_OFFSET, offset).apply();
	}

	public static long getFTSWordsLastUpdate() {
		return prefs().getLong(FTS_WORDS_LAST_UPDATE, 0L);
	}

	public static void setFTSWordsLastUpdate(long time) {
		prefs().edit().putLong(FTS_WORDS_LAST_UPDATE, time).apply();
	}

	public static String getCurrentCalendarId() {
		return prefs().getString(CURRENT_CALENDAR_ID, null);
	}

	public static void setCurrentCalendarId(String calendarId) {
		prefs().edit().putString(CURRENT_CALENDAR_ID, calendarId).apply();
	}

	/**
	 * Null until a map was saved.
	 */
	public static HashMap<Integer, Integer> getChannelMapList() {
		String saved = prefs().getString(CHANNEL_MAP_LIST, null);
		if (saved == null)
			return null;
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		try {
			JSONObject json = new JSONObject(saved);
			// JSON names are strings, so keys are stored in decimal and parsed back: a map 3→7 is
			// saved as {"3":7} and read back as 3→7.
			for (Iterator<String> it = json.keys(); it.hasNext(); ) {
				String k = it.next();
				map.put(Integer.valueOf(k), json.getInt(k));
			}
		} catch (JSONException e) {
			// On malformed JSON, the method returns the entries parsed so far, an empty map if
			// none, rather than null.
			e.printStackTrace();
		}
		return map;
	}

	public static void setChannelMapList(HashMap<Integer, Integer> map) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet())
				json.put(String.valueOf(entry.getKey()), entry.getValue().intValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole map is replaced. An empty map is saved as "{}" and reads back as an empty map,
		// not null.
		prefs().edit().putString(CHANNEL_MAP_LIST, json.toString()).apply();
	}

	/**
	 * -1 until a help screen was shown.
	 */
	public static int getHelpScreeenVersion() {
		return prefs().getInt(HELP_SCREEN_VERSION, -1);
	}

	public static void setHelpScreenVersion(int version) {
		prefs().edit().putInt(HELP_SCREEN_VERSION, version).apply();
	}

	/**
	 * "my_channels" or "my_rating": where TeleFMReceiver takes the preferred channels from.
	 */
	public static String getCurrentPrefChannelMode() {
		// Falls back to "my_channels" when the user never chose a mode.
		return prefs().getString(PREF_CHANNEL_MODE, "my_channels");
	}

	/**
	 * -1 when the user set no count.
	 */
	public static int getPreferencedChannelCount() {
		return prefs().getInt(PREF_CHANNEL_COUNT, -1);
	}

	public static boolean getTwitterAddHashTagState() {
		return prefs().getBoolean(PREF_TWITTER_ADD_HASH_TAG, true);
	}

	public static boolean getReceiverManualModeState() {
		return prefs().getBoolean(PREF_RECEIVER_MANUAL_MODE, false);
	}

	public static boolean getTimeCheckState() {
		return prefs().getBoolean(PREF_TIME_CHECK, true);
	}

	/**
	 * Minutes before a program that its calendar reminder rings; -1 means ask each time.
	 */
	public static int getCalendarReminderTime() {
		return prefs().getInt(PREF_CALENDAR_REMINDER_TIME, -1);
	}
}

/*
 * Routes each broadcast by its action prefix to one of two static registries. The registry's
 * values are copied under the class lock and the receivers are called outside it, so a callback
 * that adds or removes a registration does not change the list being walked. The typed registry
 * holds BaseActivityParams, whose per-event flags gate delivery in deliver. The named registry
 * holds receivers directly, and deliverTviz gates only the two sync events, by mSynkEnabled. The
 * maps are static, so registrations outlast each receiver instance the system creates per
 * broadcast, and a registrant keeps receiving until it removes itself.
 */
package com.galvadex.telefm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hands the app's broadcasts to the screens and services registered with addActivity, as calls of
 * TeleFMEventReceiver. Declared in the manifest for every action below.
 * <ul>
 * <li>com.galvadex.telefm.intent.action.* (TeleFMReceiver, TeleFMInternetInteraction,
 * TeleFMTwitterInteraction, ImageLoader and the screens) go to the registrations by
 * TELE_FM_ACTIVITY_LIST, each only for the events its BaseActivityParams enables; the internet
 * state and the preferred-channels mode go to all of them.</li>
 * <li>com.galvadex.tviz.intent.action.* (receiver.TeleFMReceiver) go to every registration by name;
 * the sync events only while sync is on (setSynkSettings).</li>
 * </ul>
 */
public class TeleFMBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The prefix is cut off before dispatch, so "com.galvadex.telefm.intent.action.NEW_CHANNEL"
	 * reaches deliver as "NEW_CHANNEL".
	 */
	private static final String TELE_FM_ACTION = "com.galvadex.telefm.intent.action.";
	private static final String TVIZ_ACTION = "com.galvadex.tviz.intent.action.";

	/**
	 * Keyed by screen type, so each type has at most one params object. Delivery follows insertion
	 * order, and a re-put keeps the key's first position.
	 */
	private static final LinkedHashMap<TeleFMSettings.TELE_FM_ACTIVITY_LIST, BaseActivityParams> mActivities =
			new LinkedHashMap<TeleFMSettings.TELE_FM_ACTIVITY_LIST, BaseActivityParams>();
	/**
	 * Same ordering rule as the typed map, keyed by the registrant's chosen name.
	 */
	private static final LinkedHashMap<String, TeleFMEventReceiver> mNamedActivities =
			new LinkedHashMap<String, TeleFMEventReceiver>();

	/**
	 * Starts true, so named receivers hear FINGERPRINT_FOUND and NEW_TVIZ_FOUND until
	 * setSynkSettings(false); no other event reads it.
	 */
	private static boolean mSynkEnabled = true;

	/**
	 * A second registration of the same type replaces the first.
	 */
	public static synchronized void addActivity(TeleFMSettings.TELE_FM_ACTIVITY_LIST activityType, BaseActivityParams params) {
		mActivities.put(activityType, params);
	}

	public static synchronized void removeActivity(TeleFMSettings.TELE_FM_ACTIVITY_LIST activityType) {
		mActivities.remove(activityType);
	}

	public static synchronized void addActivity(String activityType, TeleFMEventReceiver activity) {
		mNamedActivities.put(activityType, activity);
	}

	public static synchronized void removeActivity(String activityType) {
		mNamedActivities.remove(activityType);
	}

	public static void setSynkSettings(boolean enabled) {
		mSynkEnabled = enabled;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast without an action is dropped before startsWith, which would throw on null.
		if (action == null)
			return;
		if (action.startsWith(TELE_FM_ACTION)) {
			ArrayList<BaseActivityParams> activities;
			// The copy is taken under the same lock as addActivity and removeActivity, so the map
			// is never read mid-update.
			synchronized (TeleFMBroadcastReceiver.class) {
				activities = new ArrayList<BaseActivityParams>(mActivities.values());
			}
			for (BaseActivityParams params : activities)
				deliver(action.substring(TELE_FM_ACTION.length()), intent, params);
		} else if (action.startsWith(TVIZ_ACTION)) {
			ArrayList<TeleFMEventReceiver> activities;
			synchronized (TeleFMBroadcastReceiver.class) {
				activities = new ArrayList<TeleFMEventReceiver>(mNamedActivities.values());
			}
			for (TeleFMEventReceiver activity : activities)
				deliverTviz(action.substring(TVIZ_ACTION.length()), intent, activity);
		}
	}

	private static void deliver(String event, Intent intent, BaseActivityParams p) {
		TeleFMEventReceiver a = p.mActivity;
		// A registration whose screen reference is null stays in the map but gets no calls.
		if (a == null)
			return;
		switch (event) {
			// INTERNET_STATE and PREF_CHANNEL_MODE check no flag, so every registration with a
			// screen hears them; the status is 0 when the extra is absent.
			case "INTERNET_STATE":
				a.onInternetStatusChange(intent.getIntExtra("TELE_FM_INTERNET_STATUS_VALUE", 0));
				break;
			case "PREF_CHANNEL_MODE":
				a.onPrefChannelModeChanged();
				break;
			// NEW_CHANNEL and MANUAL_CHANNEL share their extra and flag, and differ only in the
			// redraw argument, true for the manual one. The channel is -1 if the extra is missing,
			// and the compare value is always 0.
			case "NEW_CHANNEL":
				if (p.enableChannelReceiver)
					a.onUpdateChannel(intent.getIntExtra("TELE_FM_NEW_CHANNEL_VALUE", -1), false, 0);
				break;
			case "MANUAL_CHANNEL":
				if (p.enableChannelReceiver)
					a.onUpdateChannel(intent.getIntExtra("TELE_FM_NEW_CHANNEL_VALUE", -1), true, 0);
				break;
			case "TWITTER_AUTH_STATE":
				if (p.enableTwitterAuthReceiver)
					a.onTwitterStatusChange(TeleFMTwitterInteraction.twitterGetStatus());
				break;
			case "NEW_IMAGE_LOADED":
				if (p.enableImageLoadedReceiver)
					a.onNewImageLoaded(intent.getIntExtra("TELE_FM_NEW_IMAGE_CATEGORY_VALUE", 0),
							intent.getIntExtra("TELE_FM_NEW_IMAGE_UNIQUE_VALUE", 0));
				break;
			case "PROGRAM_LIST_APPWIDGET":
				if (p.enableProgramListAppwidgetReceiver)
					a.onProgramAppwidgetLoaded();
				break;
			case "PROGRAM_LIST":
				if (p.enableProgramListReceiver)
					a.onProgramLoaded();
				break;
			case "PROGRAM_DETAIL":
				if (p.enableProgramDetailReceiver)
					a.onProgramDetailLoaded();
				break;
			case "TWITTER_SEARCH":
				if (p.enableTwitterSearchReceiver)
					a.onTwitterSearched(intent.getIntExtra("TELE_FM_TWITTER_SEARCH_TYPE_VALUE", 0),
							intent.getBooleanExtra("TELE_FM_TWITTER_REFRESH_TYPE_VALUE", false));
				break;
			case "TWITTER_USER_INFO":
				if (p.enableTwitterUserInfoReceiver)
					a.onTwitterGotUserInfo(intent.getStringExtra("TELE_FM_TWITTER_USER_INFO_VALUE"));
				break;
			// The list event passes an int category and the details event below passes a long
			// request id, so the two pick different overloads of onTwitterGotStatusInfo.
			case "TWITTER_STATUS_INFO_LIST":
				if (p.enableTwitterStatusInfoListReceiver)
					a.onTwitterGotStatusInfo(intent.getIntExtra("TELE_FM_TWITTER_SEARCH_TYPE_VALUE", 0));
				break;
			case "TWITTER_STATUS_INFO_DETAILS":
				if (p.enableTwitterStatusInfoDetailsReceiver)
					a.onTwitterGotStatusInfo(intent.getLongExtra("TELE_FM_TWITTER_STATUS_INFO_VALUE", 0L));
				break;
			case "TWITTER_CHANGE_FRIENDSHIP":
				if (p.enableTwitterChangeFriendship)
					a.onTwitterChangeFriendship(intent.getStringExtra("TELE_FM_TWITTER_USER_INFO_VALUE"));
				break;
			case "CHANNEL_LIST":
				if (p.enableChannelListReceiver)
					a.onChannelList(intent.getIntExtra("TELE_FM_CHANNEL_LIST_INFO_ADDITIONAL_VALUE", 0));
				break;
			case "SEARCH_STATE":
				if (p.enableSearchStateReceiver)
					a.onSearchState();
				break;
			case "NEW_CHAT_MESSAGE":
				if (p.enableChatMessageReceiver)
					a.onChatMessage(intent.getExtras());
				break;
			case "INSTANT_INFO_UPDATE":
				if (p.enableInstantInfoReceiver)
					a.onInstantInfoUpdate(intent.getIntExtra("TELE_FM_INSTANT_INFO_ADDITIONAL_VALUE", 0));
				break;
			// CHECK_TIME_INFO and CHOOSE_CITY share enableGetInitialInfoReceiver, while
			// CHOOSE_CITY_FULL has its own flag.
			case "CHECK_TIME_INFO":
				if (p.enableGetInitialInfoReceiver)
					a.onCheckTimeInfo();
				break;
			case "CHOOSE_CITY":
				if (p.enableGetInitialInfoReceiver)
					a.onChooseCity();
				break;
			case "CHOOSE_CITY_FULL":
				if (p.enableCityFullListReceiver)
					a.onChooseCityFull();
				break;
			case "CHANNEL_CONFIDENCE":
				if (p.enableChannelFoundConfidentlyReceiver)
					a.onChannelFoundConfidently();
				break;
			case "GAME_STATS":
				if (p.enableGameStatsReceiver)
					a.onGameStats();
				break;
			case "GAME_BADGE_INFO":
				if (p.enableGameBadgeInfoReceiver)
					a.onGameBadgeInfo();
				break;
			case "GAME_NEW_LEVEL":
				if (p.enableGameNewLevelReceiver)
					a.onGameNewLevel();
				break;
			case "CLEAR_FILE_CACHE":
				if (p.enableClearFileCacheReceiver)
					a.onClearFileCache();
				break;
			case "CLEAR_HISTORY":
				if (p.enableClearHistoryReceiver)
					a.onClearHistory();
				break;
			case "PROGRAM_SEARCH_LIST":
				if (p.enableProgramSearchListReceiver)
					a.onProgramSearchList();
				break;
			default:
				break;
		}
	}

	/**
	 * Named receivers have no per-event flags: every event listed here is delivered, except the
	 * sync ones while mSynkEnabled is false.
	 */
	private static void deliverTviz(String event, Intent intent, TeleFMEventReceiver a) {
		switch (event) {
			case "INTERNET_STATE":
				a.onInternetStatusChange(intent.getIntExtra("TELE_FM_INTERNET_STATUS_VALUE", 0));
				break;
			case "CHECK_TIME_INFO":
				a.onCheckTimeInfo();
				break;
			case "CHOOSE_CITY":
				a.onChooseCity();
				break;
			case "CHOOSE_CITY_FULL":
				a.onChooseCityFull();
				break;
			case "TELE_FM_RAW_REQUEST_EXECUTED":
				// The category travels as a serialized RequestCategory; both arguments are null
				// when their extras are absent.
				a.onRequestExecuted((RequestCategory) intent.getSerializableExtra("TELE_FM_RAW_REQUEST_EXECUTED_CATEGORY"),
						intent.getBundleExtra("TELE_FM_RAW_REQUEST_EXECUTED_VALUE"));
				break;
			case "FINGERPRINT_FOUND":
				if (mSynkEnabled)
					a.onNewFingerprintFound(intent.getLongExtra("TELE_FM_NEW_FINGERPRINT_VALUE", 0L),
							intent.getLongExtra("TELE_FM_NEW_FINGERPRINT_SHIFT_VALUE", 0L));
				break;
			case "NEW_TVIZ_FOUND":
				if (mSynkEnabled)
					a.onNewTvizFound(intent.getStringExtra("TELE_FM_NEW_IMAGE_BUNDLE_VALUE"),
							intent.getStringExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE"),
							numberExtra(intent, "TELE_FM_NEW_CHANNEL_VALUE"),
							numberExtra(intent, "TELE_FM_NEW_PROGRAM_ID_VALUE"));
				break;
			default:
				break;
		}
	}

	/**
	 * The senders put the channel and program ids as int or as long; -1 when absent.
	 */
	private static long numberExtra(Intent intent, String name) {
		// getExtras() is null for an intent with no extras, which gives -1. An Integer 42 and a
		// Long 42 both become 42L; a String "42" is not a Number and gives -1.
		Object value = intent.getExtras() != null ? intent.getExtras().get(name) : null;
		return value instanceof Number ? ((Number) value).longValue() : -1L;
	}
}

package com.galvadex.telefm;

/**
 * Constants of the older generations: the screens and services that register with
 * TeleFMBroadcastReceiver and keep their state in TeleFMStateHolder (by ordinal), the program
 * genres of the guide, the screenshot sizes and the base of the php requests.
 */
public class TeleFMSettings {

	public enum TELE_FM_ACTIVITY_LIST {
		ACTIVITY_MAIN,
		ACTIVITY_CHANNEL_LIST,
		ACTIVITY_MY_CHANNEL_LIST,
		ACTIVITY_SCHEDULE,
		ACTIVITY_SCHEDULE_DETAILS,
		ACTIVITY_SEARCH_PROGRAM,
		ACTIVITY_CHAT,
		ACTIVITY_CHAT_DETAILS,
		ACTIVITY_MESSAGE,
		ACTIVITY_RATING_MESSAGE,
		ACTIVITY_TWEETS_ALL,
		ACTIVITY_TWEETS_CHANNEL,
		ACTIVITY_TWEETS_MENTION,
		ACTIVITY_TWEETS_FOLLOWER,
		ACTIVITY_STAT,
		ACTIVITY_PROFILE,
		ACTIVITY_PROFILE_HISTORY,
		ACTIVITY_PROFILE_BADGES,
		ACTIVITY_PROFILE_BADGE_INFO,
		ACTIVITY_PROFILE_MESSAGES,
		ACTIVITY_PROFILE_RATING,
		ACTIVITY_INFO,
		ACTIVITY_PREFERENCE_WIDGET,
		APPWIDGET_PROVIDER
	}

	public enum TELE_FM_TV_PROGRAM_TYPE {
		TV_FILM,
		TV_SERIAL,
		TV_SPORT,
		TV_NEWS,
		TV_CHILD,
		TV_LEISURE,
		TV_EDUCATIONAL,
		TV_CHAMPIONSHIP,
		RADIO_DEFAULT,
		TV_OTHER
	}

	public enum ScreenshotSize {
		NORMAL
	}

	/**
	 * The php requests of the newer generation (get_search_program.php ...) go to the same host
	 * as those receiver.TeleFMReceiver names in full.
	 */
	public static String getBaseRequestUrl() {
		return "http://content.example/";
	}
}

package com.galvadex.telefm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * The Twitter client of the older generation, over twitter4j: the user's state (signed in once an
 * access token is stored and its credentials check out), the timelines, single tweets and users,
 * posting, deleting and retweeting, following. Twitter itself (api.twitter.com) is a server. The
 * user's access token is kept in the shared preferences "twitter"; TWITTER_AUTH_STATE is broadcast
 * when the check of the credentials ends. Calls that reach the server run on the callers'
 * background threads, or here on a thread of their own, and answer null when they fail.
 */
public class TeleFMTwitterInteraction {

	public enum TWITTER_AUTH_STATE {
		TWITTER_AUTH_INIT,
		TWITTER_AUTH_CHECK,
		TWITTER_AUTH_COMPLETE
	}

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String PREFERENCES = "twitter";
	private static final String ACCESS_TOKEN = "TWITTER_ACCESS_TOKEN";
	private static final String ACCESS_TOKEN_SECRET = "TWITTER_ACCESS_TOKEN_SECRET";

	private static Twitter mTwitter = null;
	private static volatile TWITTER_AUTH_STATE mState = null;
	private static volatile User mLocalUser = null;

	private static synchronized Twitter getTwitter() {
		if (mTwitter == null) {
			SharedPreferences prefs = TvizApp.getApp().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			String token = prefs.getString(ACCESS_TOKEN, null);
			String tokenSecret = prefs.getString(ACCESS_TOKEN_SECRET, null);
			if (token == null || tokenSecret == null)
				return null;
			mTwitter = new TwitterFactory().getInstance();
			mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			mTwitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
		}
		return mTwitter;
	}

	/**
	 * INIT without a stored token; CHECK while its credentials are being verified; COMPLETE once
	 * they are, with the user's own profile at hand.
	 */
	public static TWITTER_AUTH_STATE twitterGetStatus() {
		synchronized (TeleFMTwitterInteraction.class) {
			if (mState != null)
				return mState;
			final Twitter twitter = getTwitter();
			if (twitter == null)
				return TWITTER_AUTH_STATE.TWITTER_AUTH_INIT;
			mState = TWITTER_AUTH_STATE.TWITTER_AUTH_CHECK;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mLocalUser = twitter.verifyCredentials();
						mState = TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE;
					} catch (TwitterException e) {
						e.printStackTrace();
						mState = TWITTER_AUTH_STATE.TWITTER_AUTH_INIT;
					}
					TvizApp.getApp().sendBroadcast(new Intent("com.galvadex.telefm.intent.action.TWITTER_AUTH_STATE"));
				}
			}).start();
			return mState;
		}
	}

	public static User getLocalUserInfo() {
		return twitterGetStatus() == TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE ? mLocalUser : null;
	}

	public static void onStartActivity(Activity activity) {
		synchronized (TeleFMTwitterInteraction.class) {
			if (mState == TWITTER_AUTH_STATE.TWITTER_AUTH_INIT)
				mState = null;
		}
		twitterGetStatus();
	}

	/**
	 * Drops the client; the next call builds it again from the stored token.
	 */
	public static synchronized void onStopActivity() {
		mTwitter = null;
	}

	public static ResponseList<Status> getMentionsTweets(Paging paging) {
		Twitter twitter = getTwitter();
		try {
			return twitter != null ? twitter.getMentionsTimeline(paging) : null;
		} catch (TwitterException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ResponseList<Status> getHomeTweets(Paging paging) {
		Twitter twitter = getTwitter();
		try {
			return twitter != null ? twitter.getHomeTimeline(paging) : null;
		} catch (TwitterException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Status getStatusInfo(long statusID) {
		Twitter twitter = getTwitter();
		try {
			return twitter != null ? twitter.showStatus(statusID) : null;
		} catch (TwitterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The user (index 0) and whether the signed-in user follows them (index 1); null when the user
	 * could not be read, and only the user while nobody is signed in.
	 */
	public static ArrayList<Object> getUserInfo(String screenName) {
		Twitter twitter = getTwitter();
		if (twitter == null)
			return null;
		ArrayList<Object> result = new ArrayList<Object>();
		try {
			result.add(twitter.showUser(screenName));
			User localUser = getLocalUserInfo();
			if (localUser != null)
				result.add(twitter.showFriendship(localUser.getScreenName(), screenName).isSourceFollowingTarget());
		} catch (TwitterException e) {
			e.printStackTrace();
			if (result.isEmpty())
				return null;
		}
		return result;
	}

	/**
	 * Posts the text, followed by the date and the channel's tag when the user wants it; a message
	 * with an id answers that tweet.
	 */
	public static void sendMessage(TeleFMReceiver.ChannelInstantInnerInfo message) {
		final Twitter twitter = getTwitter();
		if (twitter == null || message.text == null)
			return;
		String text = message.text;
		if (message.date != null)
			text += " " + message.date;
		if (TeleFMPreferences.getTwitterAddHashTagState() && message.tag != null && message.tag.length() > 0)
			text += " " + message.tag;
		final StatusUpdate update = new StatusUpdate(text);
		if (message.messageID != 0)
			update.setInReplyToStatusId(message.messageID);
		inBackground(() -> twitter.updateStatus(update));
	}

	/** One call to Twitter, sent off the caller's thread; a failure is only logged. */
	private interface TwitterCall {
		void run() throws TwitterException;
	}

	private static void inBackground(final TwitterCall call) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					call.run();
				} catch (TwitterException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void deleteMessage(final long statusID) {
		final Twitter twitter = getTwitter();
		if (twitter == null)
			return;
		inBackground(() -> twitter.destroyStatus(statusID));
	}

	public static void retweetMessage(final long statusID) {
		final Twitter twitter = getTwitter();
		if (twitter == null)
			return;
		inBackground(() -> twitter.retweetStatus(statusID));
	}

	/**
	 * Follows (create) or stops following the user. With check, the current state is read first and
	 * nothing is sent when it already is the wanted one. The new state goes to TeleFMReceiver's user
	 * cache and out as TWITTER_CHANGE_FRIENDSHIP.
	 */
	public static void checkAndCreateOrDestroyFriendship(Activity activity, final String screenName, final boolean check, final boolean create) {
		final Twitter twitter = getTwitter();
		final User localUser = getLocalUserInfo();
		if (twitter == null || localUser == null)
			return;
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean following = check && twitter.showFriendship(localUser.getScreenName(), screenName).isSourceFollowingTarget();
					if (!check || following != create) {
						if (create)
							twitter.createFriendship(screenName);
						else
							twitter.destroyFriendship(screenName);
					}
					TeleFMReceiver.setTwitterUserInfoFriendship(screenName, create);
					Intent intent = new Intent("com.galvadex.telefm.intent.action.TWITTER_CHANGE_FRIENDSHIP");
					intent.putExtra("TELE_FM_TWITTER_USER_INFO_VALUE", screenName);
					context.sendBroadcast(intent);
				} catch (TwitterException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * "5 минут назад" and the like, from the Russian plural forms of R.array.plurals_*.
	 */
	public static String getAgeOfTweet(Context context, long currentTime, long tweetTime) {
		long minutes = (currentTime - tweetTime) / 60000L;
		Resources res = context.getResources();
		if (minutes < 1)
			return res.getString(R.string.twitter_tweet_age_now);
		String[] forms;
		long value;
		if (minutes < 60) {
			forms = res.getStringArray(R.array.plurals_minutes);
			value = minutes;
		} else if (minutes < 60 * 24) {
			forms = res.getStringArray(R.array.plurals_hours);
			value = minutes / 60;
		} else {
			forms = res.getStringArray(R.array.plurals_days);
			value = minutes / (60 * 24);
		}
		int form;
		if (value % 10 == 1 && value % 100 != 11)
			form = 0;
		else if (value % 10 >= 2 && value % 10 <= 4 && (value % 100 < 12 || value % 100 > 14))
			form = 1;
		else
			form = 2;
		return res.getString(R.string.twitter_tweet_age, value, forms[form]);
	}
}

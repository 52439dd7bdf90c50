/*
 * Shows one chat message in a full-screen window, built entirely from intent extras: the message
 * text with linked web URLs and @mentions, the sender's image and names, the message age and an
 * optional reply link. When the sender's full name or a replied-to status is not cached,
 * TeleFMReceiver fetches it asynchronously. The results return through onTwitterGotUserInfo and
 * onTwitterGotStatusInfo, which re-run the same lookup methods. A StateHolder kept in
 * TeleFMStateHolder under this activity's ordinal outlives a recreated instance, so a pending user
 * lookup is not requested twice. The buttons broadcast NEW_CHAT_MESSAGE intents, call
 * TeleFMTwitterInteraction, or open ProfilePageActivity or the system share chooser.
 */
package com.galvadex.telefm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.Status;
import twitter4j.User;

public class ChatDetailsActivity extends BaseActivity {

	/**
	 * Unique ID passed to ImageLoader with the profile image; onNewImageLoaded redraws only when a
	 * load with this ID and category 6 completes.
	 */
	final private int mChatProfileUniqueID = 1;
	/**
	 * The rewritten image URL that was actually requested; it stays null when no image extra was
	 * given, so image-loaded callbacks are then ignored.
	 */
	private String mChatProfileImageURL = null;
	private String mScreenUserName = null;
	/**
	 * Kept so onPause can dismiss the retweet/quote dialog if it is still showing.
	 */
	private AlertDialog mDialogRetweet = null;
	private StateHolder mStateHolder = null;
	
	/**
	 * Keeps URLSpan's normal click behavior of viewing the URL, but draws the link without an
	 * underline.
	 */
	private class URLSpanNoUnderline extends URLSpan {

		public URLSpanNoUnderline(String url) {
			super(url);
		}
		
		@Override        
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	private class ClickableURLSpanNoUnderline extends URLSpan {
		public ClickableURLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(ChatDetailsActivity.this, ProfilePageActivity.class);
       		intent.putExtra("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE", getURL().substring("twit://".length()));
            startActivity(intent);
		}
    	
		@Override        
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
    }
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate( icicle );

        setContentView( R.layout.chatdetailspage );

        // Makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        BaseActivityParams params = new BaseActivityParams();
        params.enableImageLoadedReceiver = true;
        params.enableTwitterUserInfoReceiver = true;
        params.enableTwitterStatusInfoDetailsReceiver = true;
        // The three receivers enabled here match the callbacks this class overrides: image loaded,
        // user info and status info.
        setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHAT_DETAILS, params);
        
        ImageView profileImage = (ImageView)findViewById(R.id.profile_image);
        profileImage.setBackgroundResource(R.drawable.profile_border_white);

        // The holder is stored per activity type, so it outlives a recreated instance; a new one
        // is made only when none is stored yet.
        mStateHolder = (StateHolder)TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHAT_DETAILS.ordinal());
        if (null == mStateHolder) {
        	mStateHolder = new StateHolder();
        	TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHAT_DETAILS.ordinal(), mStateHolder);
        }
        // A null icicle means a fresh launch, not a restore, so a running flag left by an earlier
        // instance is cleared and a user lookup may start again.
        if (null == icicle) {
        	mStateHolder.setAsyncTaskRunning(false);
        }

        final Intent inputIntent = getIntent();
        
        final String textMessage = inputIntent.getStringExtra("TELE_FM_CHAT_DEFAULT_MESSAGE_VALUE");
        if (null != textMessage) {
            TextView showMessageText = (TextView)findViewById(R.id.chat_details_message_text);
            showMessageText.setText(textMessage + " ");
    		Linkify.addLinks(showMessageText, Linkify.WEB_URLS);	
    		Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
				@Override
				public String transformUrl(final Matcher match, String url) {
					return match.group(1);
				}
    		};
    		Pattern atWordMatcher = Pattern.compile("@([A-Za-z0-9_]+)");
    		String atViewURL= "twit://";
    		Linkify.addLinks(showMessageText, atWordMatcher, atViewURL, null, mentionFilter);    		
    		// Linkify adds plain URLSpans; this swaps them for the no-underline subclasses and
    		// sends mention links to the profile page.
    		stripUnderlines(showMessageText);
        }
    	
    	String fromUserImageURL = null;
        if (inputIntent.hasExtra("TELE_FM_CHAT_FROMUSER_URL_VALUE")) {
        	fromUserImageURL = inputIntent.getStringExtra("TELE_FM_CHAT_FROMUSER_URL_VALUE");
        }
        if (null != fromUserImageURL) {
        	ImageView image = (ImageView) findViewById(R.id.profile_image);
        	// Asks for the larger variant of the image, e.g. ".../pic_normal.png" becomes
        	// ".../pic_bigger.png"; a URL without "_normal." is used unchanged.
        	mChatProfileImageURL = fromUserImageURL.replace("_normal.", "_bigger.");
            ImageLoader.display(mChatProfileImageURL, 
            					6, 
            					mChatProfileUniqueID, 
            					image, 
            					R.drawable.profile_default, 
            					96);
        }
    	
    	String screenUserName = null;
        if (inputIntent.hasExtra("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE")) {
        	screenUserName = inputIntent.getStringExtra("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE");
        }
        if (null != screenUserName) {
        	mScreenUserName = screenUserName;
            TextView showScreenUserName = (TextView)findViewById(R.id.profile_param_screen_name);
        	showScreenUserName.setText("@" + mScreenUserName);

        	LinearLayout profileHeader = (LinearLayout)findViewById(R.id.chat_details_profile_header);
        	// Tapping the header opens the sender's profile page.
        	profileHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChatDetailsActivity.this, ProfilePageActivity.class);
		       		intent.putExtra("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE", mScreenUserName);
		            startActivity(intent);
				}
        	});

        	String name = null;
            if (inputIntent.hasExtra("TELE_FM_CHAT_FROMUSER_NAME_VALUE")) {
            	name = inputIntent.getStringExtra("TELE_FM_CHAT_FROMUSER_NAME_VALUE");
            	if (name != null) {
                    TextView showUserName = (TextView)findViewById(R.id.profile_param_user_name);
                    showUserName.setText(name);
            	}
            }
            // The name is fetched only when the extra is missing or null; updateUserInfo shows it
            // from the cache or starts an async lookup.
            if (null == name) {
            	updateUserInfo();
            }
        }
    	
        long tweetTime = 0;
        if (inputIntent.hasExtra("TELE_FM_CHAT_TIME_VALUE")) {
        	tweetTime = inputIntent.getLongExtra("TELE_FM_CHAT_TIME_VALUE", 0);
        }
        // A zero time means none was supplied, so the age view is left as the layout defines it.
        if (0 != tweetTime) {
            TextView showTweetAgeText = (TextView)findViewById(R.id.chat_details_tweet_age);
	    	long offsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
			// The current time is shifted by the stored GMT offset before the age is worked out
			// against the message time.
			long curTime = (System.currentTimeMillis() + offsetGMT);
	    	String ageText = TeleFMTwitterInteraction.getAgeOfTweet(getApplicationContext(), curTime, tweetTime);
        	// An empty or null age text hides the view rather than leaving a blank line.
        	if (null != ageText && ageText.length() > 0) {
                showTweetAgeText.setText(ageText);
                showTweetAgeText.setVisibility(View.VISIBLE);
        	}
        	else {
                showTweetAgeText.setText("");
                showTweetAgeText.setVisibility(View.GONE);
        	}
        }
        
        long replyID = 0;
        if (inputIntent.hasExtra("TELE_FM_CHAT_REPLY_ID_VALUE")) {
        	replyID = inputIntent.getLongExtra("TELE_FM_CHAT_REPLY_ID_VALUE", 0);
        }
        String replyUserName = null;
        if (inputIntent.hasExtra("TELE_FM_CHAT_REPLY_SCREEN_NAME_VALUE")) {
        	replyUserName = inputIntent.getStringExtra("TELE_FM_CHAT_REPLY_SCREEN_NAME_VALUE");
        }
    	Button tweetReplyButton = (Button)findViewById(R.id.chat_details_reply);
        // The reply link appears only when both the replied-to status ID and the screen name are
        // present; its label is the reply string followed by " @" and that name.
        if (0 != replyID && null != replyUserName) {
        	tweetReplyButton.setText(getResources().getString(R.string.chat_details_reply) + " @" + replyUserName);
        	tweetReplyButton.setVisibility(View.VISIBLE);
        	// Copied into a final local so the anonymous listener can capture it.
        	final long rid = replyID;
        	tweetReplyButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				getStatusInfo(rid);
    			}
        	});
        }
        else {
        	tweetReplyButton.setText("");
        	tweetReplyButton.setVisibility(View.GONE);
        }
        
        // The tweet button is wired only when the sender is known; it prefills "@name " and adds
        // the message ID only when it is non-zero.
        if (null != mScreenUserName) {
        	ImageButton tweetButton = (ImageButton)findViewById(R.id.chat_details_button_tweet);
        	tweetButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
	            	final Intent intent = new Intent("com.galvadex.telefm.intent.action.NEW_CHAT_MESSAGE");
	        		Bundle b = new Bundle();
	        		b.putCharSequence("TELE_FM_CHAT_DEFAULT_MESSAGE_VALUE", '@' + mScreenUserName + ' ');
	        		long messageID = inputIntent.getLongExtra("TELE_FM_CHAT_ID_VALUE", 0);
	        		if (0 != messageID) {
	        			b.putLong("TELE_FM_CHAT_ID_VALUE", messageID);
	        		}
	                intent.putExtras(b);
	                getApplicationContext().sendBroadcast(intent);
    			}
        	});
        }
        
        // Retweet, delete and share need both the text and the sender; without either, these
        // buttons get no listener.
        if (null != textMessage && null != mScreenUserName) {
        	ImageButton retweetButton = (ImageButton)findViewById(R.id.chat_details_button_retweet);
        	User twitterUser = TeleFMTwitterInteraction.getLocalUserInfo();
        	View.OnClickListener retweetButtonListener = null;
        	// When the signed-in account is the sender, the button becomes delete; otherwise the
        	// listener stays null and the retweet/quote chooser below is used.
        	if (null != twitterUser && 
        		twitterUser.getScreenName().contentEquals(mScreenUserName)) {
        		retweetButton.setImageResource(R.drawable.twitter_delete);
        		retweetButtonListener = new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				long messageID = inputIntent.getLongExtra("TELE_FM_CHAT_ID_VALUE", 0);
        				// Without a non-zero ID the click does nothing and the screen stays open.
        				if (0 != messageID) {
                			TeleFMTwitterInteraction.deleteMessage(messageID);
                			finish();
        				}
        			}
        		};
           	}
        	if (null == retweetButtonListener) {
        		retweetButtonListener = new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				CharSequence[] items = new CharSequence[2];
        				items[0] = getResources().getString(R.string.chat_details_retweet);
        				items[1] = getResources().getString(R.string.chat_details_quote);
        				AlertDialog.Builder builder = new AlertDialog.Builder(ChatDetailsActivity.this);
        				builder.setTitle(R.string.chat_details_retweet_options_title);
        				// Item 0 is preselected, but only a click acts; each click first dismisses
        				// the dialog.
        				builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
        				    public void onClick(DialogInterface dialog, int position) {
                				dialog.dismiss();
                				long messageID = inputIntent.getLongExtra("TELE_FM_CHAT_ID_VALUE", 0);
        				    	// Retweet only acts, and the screen only closes, when a non-zero
        				    	// message ID is present.
        				    	if (0 == position) {
        				    		if (0 != messageID) {
        				    			TeleFMTwitterInteraction.retweetMessage(messageID);
        				    			finish();
        				    		}
        				    	}
        				    	else if (1 == position) {
        			            	final Intent intent = new Intent("com.galvadex.telefm.intent.action.NEW_CHAT_MESSAGE");
        			        		Bundle b = new Bundle();
        			        		StringBuilder quoteText = new StringBuilder();
        			        		// The composed text is this fixed literal, which ends in a
        			        		// double quote and "@", followed by the sender, ": ", the
        			        		// message and a closing double quote.
        			        		quoteText.append("R$%~T\"@");
        			        		quoteText.append(mScreenUserName);
        			        		quoteText.append(": ");
        			        		quoteText.append(textMessage);
        			        		quoteText.append("\"");
        			        		b.putCharSequence("TELE_FM_CHAT_DEFAULT_MESSAGE_VALUE", quoteText.toString());
        			        		if (0 != messageID) {
        			        			b.putLong("TELE_FM_CHAT_ID_VALUE", messageID);
        			        		}
        			                intent.putExtras(b);
        			                getApplicationContext().sendBroadcast(intent);
        				    	}
        				    		
        				    }
        				});
        				mDialogRetweet = builder.create();
        				mDialogRetweet.show();				
        			}
        		};
        	}
        	retweetButton.setOnClickListener(retweetButtonListener);
        	
        	ImageButton shareButton = (ImageButton)findViewById(R.id.chat_details_button_share);
        	shareButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					// Shares the raw message text, then closes this screen once the chooser has
					// been launched.
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textMessage);
					startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.chat_details_share)));
					finish();
    			}
        	});
        }
	}

	@Override
    public void onPause() {
		
		// The reference is cleared so a second pause does not dismiss the dialog again.
		if (null != mDialogRetweet) {
			mDialogRetweet.dismiss();
			mDialogRetweet = null;
		}
		
    	super.onPause();
	}

	private void stripUnderlines(TextView textView) {
		
		// The text is copied into a spannable string, keeping any spans Linkify added.
		Spannable s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span: spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			String url = span.getURL();
			URLSpan span2 = null;
			if (url.startsWith("twit://")) {
				span2 = new ClickableURLSpanNoUnderline(url);
			}
			else {
				span2 = new URLSpanNoUnderline(url);
			}
			s.setSpan(span2, start, end, 0);
		}
		// The spans were changed on a copy, so the copy must be set back for the changes to show.
		textView.setText(s);
	}
	
	/**
	 * Reads the cached info for mScreenUserName. On a hit it clears the running flag and shows the
	 * full name. On a miss it starts one async lookup, unless one is already marked running.
	 * onTwitterGotUserInfo calls back here when that lookup returns.
	 */
	private void updateUserInfo() {
		
		TeleFMReceiver.TwitterUserInfo userInfo = TeleFMReceiver.getTwitterUserInfo(mScreenUserName);
		if (null != userInfo) {

			//clear state flag, because result obtained
			mStateHolder.setAsyncTaskRunning(false);
			
	    	User user = userInfo.mUser;
	    	if (null != user) {
	            TextView showUserName = (TextView)findViewById(R.id.profile_param_user_name);
	    		String userName = user.getName();
	    		if (null != userName) {        			
	    			showUserName.setText(userName);
	    		}
	    	}
		}
		else {
			// The shared flag stops a duplicate request while a lookup from this or a recreated
			// instance is pending.
			if (mStateHolder.getAsyncTaskRunning() == false) {
				mStateHolder.setAsyncTaskRunning(true);
				TeleFMReceiver.getTwitterUserInfoAsync(this, mScreenUserName);
			}
		}
	}

	/**
	 * Looks the status up in the receiver's cache. A miss hides the reply button, shows a progress
	 * bar and requests the status asynchronously; onTwitterGotStatusInfo then calls back here with
	 * the ID. A hit either shows an error or broadcasts the status fields under the same extra
	 * keys this activity reads.
	 */
	private void getStatusInfo(long messageID) {
		
		Status status = TeleFMReceiver.getTwitterStatusInfo(messageID);
		Button tweetReplyButton = (Button)findViewById(R.id.chat_details_reply);
		View tweetReplyProgressBar = findViewById(R.id.chat_details_reply_progress_bar);
		if (null != status) {
			String statusText = status.getText();
			String errorMark = "R$%~T error";
			// An error status is the marker followed by a numeric code: a code of 404 shows the
			// deleted text and any other code the unavailable text. The button is disabled so the
			// failed lookup cannot be clicked again.
			if (statusText.startsWith(errorMark)) {
				int statusError = Integer.valueOf(statusText.substring(errorMark.length()));
				tweetReplyProgressBar.setVisibility(View.GONE);
				tweetReplyButton.setEnabled(false);
				if (statusError == 404) {
					tweetReplyButton.setText(getResources().getString(R.string.chat_details_message_deleted));
				}
				else {
					tweetReplyButton.setText(getResources().getString(R.string.chat_details_message_unavailable));
				}
				tweetReplyButton.setVisibility(View.VISIBLE);
			}
			else {
				final Intent intent = new Intent("com.galvadex.telefm.intent.action.NEW_CHAT_MESSAGE");
				Bundle b = new Bundle();
				b.putCharSequence("TELE_FM_CHAT_DEFAULT_MESSAGE_VALUE", statusText);
				b.putCharSequence("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE", status.getUser().getScreenName());
				CharSequence name = status.getUser().getName();
				if (name != null) {
					b.putCharSequence("TELE_FM_CHAT_FROMUSER_NAME_VALUE", name);
				}
				b.putCharSequence("TELE_FM_CHAT_FROMUSER_URL_VALUE", status.getUser().getProfileImageURL().toString());
				b.putLong("TELE_FM_CHAT_TIME_VALUE", status.getCreatedAt().getTime());
		        b.putLong("TELE_FM_CHAT_ID_VALUE", status.getId());
		        // Reply extras are added only when both are present, the same condition onCreate
		        // checks before showing the reply link.
		        long replyID = status.getInReplyToStatusId();
		        String replyName = status.getInReplyToScreenName();
		        if (replyID != 0 && replyName != null) {
		        	b.putLong("TELE_FM_CHAT_REPLY_ID_VALUE", replyID);
		        	b.putCharSequence("TELE_FM_CHAT_REPLY_SCREEN_NAME_VALUE", replyName);
		        }
		        intent.putExtras(b);
		        getApplicationContext().sendBroadcast(intent);
				
				// The progress bar shown while waiting is swapped back for the reply button.
				tweetReplyProgressBar.setVisibility(View.GONE);
				tweetReplyButton.setVisibility(View.VISIBLE);
			}
		}
		else {
			tweetReplyButton.setVisibility(View.GONE);
			tweetReplyProgressBar.setVisibility(View.VISIBLE);
			
			TeleFMReceiver.getTwitterStatusInfoAsync(this, messageID);
		}
	}

	@Override
	public void onTwitterGotStatusInfo(long statusID) {
		
		// A zero ID is ignored; the base class is notified in every case afterwards.
		if (0 != statusID) {
			getStatusInfo(statusID);
		}

		super.onTwitterGotStatusInfo(statusID);
	}
	
	@Override
	public void onTwitterGotUserInfo(String screenName) {
		
		// Callbacks come for any requested user, so only the one for this sender refreshes the
		// view.
		if (mScreenUserName.contentEquals(screenName)) {
			updateUserInfo();
		}
	}

	/**
	 * Kept in TeleFMStateHolder across recreation; its only state marks whether a user-info
	 * request is pending.
	 */
	private class StateHolder {

		private boolean mAsyncTaskRunning = false;
		public StateHolder() {
		}
		public boolean getAsyncTaskRunning() {
			return mAsyncTaskRunning; 
		}
		public void setAsyncTaskRunning(boolean isRun) {
			mAsyncTaskRunning = isRun; 
		}
	}

	@Override
	public void onNewImageLoaded(int categoryID, int uniqueID) {
		
		// Redraws only for the category and unique ID used in onCreate, and only if an image URL
		// was requested, by calling display again with the same arguments once the image has
		// loaded.
		if ((6 == categoryID) &&
			(mChatProfileUniqueID == uniqueID) && (null != mChatProfileImageURL)) {
	    	ImageView image = (ImageView) findViewById(R.id.profile_image);
            ImageLoader.display(mChatProfileImageURL, 
            					6, 
            					uniqueID, 
            					image, 
            					R.drawable.profile_default, 
            					96);
		}
	}
}

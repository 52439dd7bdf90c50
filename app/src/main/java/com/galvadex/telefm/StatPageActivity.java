/*
 * Shows the signed-in user's profile header above four tabs (history, badges, messages, ratings),
 * each hosting its own activity, with a local rating page in a web view as a fallback. The
 * selected tab index lives in a StateHolder kept in TeleFMStateHolder, so it outlives this
 * activity instance and is restored in onCreate. updateUserInfo fills the header from
 * TeleFMTwitterInteraction's local user and runs again on each Twitter status change.
 * onContentChange picks between the tab content and the web view from the internet status, and
 * runs on resume and on each channel update.
 */
package com.galvadex.telefm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import twitter4j.User;

public class StatPageActivity extends BaseTabActivity{

	// tab tags
	private final String STAT_ACTIVITY_HISTORY = "statHistory";
	private final String STAT_ACTIVITY_BADGES = "statBadges";
	private final String STAT_ACTIVITY_MESSAGES = "statMessages";
	private final String STAT_ACTIVITY_RATINGS = "statRatings";
	// unique id of the profile image for the image loader
	private final int mProfileUniqueID = 1;
	/**
	 * Shared with the tab-change listener, which writes the current index into it; onCreate reads
	 * it once to restore the tab.
	 */
	private StateHolder mStateHolder = null;
	/**
	 * Set by each updateUserInfo call; the header click listener and onNewImageLoaded read it
	 * later, so both see the latest user or null.
	 */
	private User mTwitterUser = null;
	// state holder keeping the current tab between activity reloads
	private static class StateHolder{
		private int mCurrentTab = 0;		
		public int getCurrentTab(){
			return mCurrentTab;
		}
		public void setCurrentTab(int currentTab){
			mCurrentTab = currentTab;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set view
		setContentView(R.layout.statpage);		
		// init state holder
		mStateHolder = (StateHolder)TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_STAT.ordinal());
		// Null when no holder was ever stored, or when TeleFMStateHolder.init has not run, in
		// which case setStateHolder stores nothing and the tab is not remembered across reloads.
		if(mStateHolder == null){
			mStateHolder = new StateHolder();
			TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_STAT.ordinal(), mStateHolder);
		}
		// get tabhost
		TabHost tabhost = getTabHost();
		// Read before any tab is added, because adding the first tab to an empty TabHost selects
		// it and fires the listener set below, which would overwrite the stored index with 0.
		final int savedTab = mStateHolder.getCurrentTab();
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabID) {				
				// Stores the numeric index, not the tag, since setCurrentTab(savedTab) restores by
				// index in tab insertion order.
				mStateHolder.setCurrentTab(getTabHost().getCurrentTab());			
			}
		});		
		// history
		TabHost.TabSpec tabItem = tabhost.newTabSpec(STAT_ACTIVITY_HISTORY);
		tabItem.setIndicator(getLayoutInflater().inflate(R.drawable.tab_view_profile_history, null));
        Intent intent = new Intent(this, HistoryActivity.class);
	    tabItem.setContent(intent);
	    tabhost.addTab(tabItem);
		// badges
	    tabItem = tabhost.newTabSpec(STAT_ACTIVITY_BADGES);
		tabItem.setIndicator(getLayoutInflater().inflate(R.drawable.tab_view_profile_badges, null));
        intent = new Intent(this, GameBadgesActivity.class);
		tabItem.setContent(intent);
	    tabhost.addTab(tabItem);
	    // messages
	    tabItem = tabhost.newTabSpec(STAT_ACTIVITY_MESSAGES);
		tabItem.setIndicator(getLayoutInflater().inflate(R.drawable.tab_view_profile_messages, null));
        intent = new Intent(this, MessagesLogActivity.class);
		tabItem.setContent(intent);
	    tabhost.addTab(tabItem);
		//	ratings
	    tabItem = tabhost.newTabSpec(STAT_ACTIVITY_RATINGS);
		tabItem.setIndicator(getLayoutInflater().inflate(R.drawable.tab_view_profile_ratings, null));
        intent = new Intent(this, RatingActivity.class);
	    tabItem.setContent(intent);
	    tabhost.addTab(tabItem);
	    // set current tab
	    tabhost.setCurrentTab(savedTab);
				
		// init by default
		final WebView tabhostWebView = (WebView)findViewById(R.id.stat_page_tabhost_web_view);
		// This page stays loaded but is only visible while onContentChange decides the internet
		// status is not 1.
		tabhostWebView.loadUrl("file:///android_asset/rating.html");
		BaseActivityParams activityParams;
		activityParams = new BaseActivityParams();		
		activityParams.enableTwitterAuthReceiver = true;
		activityParams.enableImageLoadedReceiver = true;
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_STAT, activityParams);
		// Runs last, after the views exist, so the header shows the current user or the empty or
		// verifying state.
		updateUserInfo();
	}

	/**
	 * Re-evaluates connectivity on each resume, so a change made while the activity was hidden
	 * switches between list and web page.
	 */
	@Override
	protected void onResume() {
		// set the content status
		onContentChange();
		super.onResume();
	}
	
	/**
	 * Has two branches that set every header view, so calling it repeatedly always overwrites the
	 * previous user's data, image and click handler.
	 */
	private void updateUserInfo(){
		mTwitterUser = TeleFMTwitterInteraction.getLocalUserInfo();
		if (mTwitterUser != null) {
			ImageView image = (ImageView)findViewById(R.id.profile_image);
			// use the bigger version of the profile image
			String url = mTwitterUser.getProfileImageURL().toString();
			// Swaps the size suffix, e.g. ".../pic_normal.png" becomes ".../pic_bigger.png"; a URL
			// without "_normal." is left unchanged.
			url = url.replace("_normal.", "_bigger.");
			// The category 16 and mProfileUniqueID passed here must match the check in
			// onNewImageLoaded, or the loaded image is never redisplayed.
			ImageLoader.display(url, 16, mProfileUniqueID, image, R.drawable.profile_default, 96);
			TextView text = (TextView)findViewById(R.id.profile_param_screen_name);
			text.setText("@" + mTwitterUser.getScreenName());
			text = (TextView)findViewById(R.id.profile_param_user_name);
			text.setText(mTwitterUser.getName());			
			findViewById(R.id.profile_click_hand).setVisibility(View.VISIBLE);
			LinearLayout layout = (LinearLayout)findViewById(R.id.stat_details_profile_header);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(StatPageActivity.this, ProfilePageActivity.class);
					// Reads mTwitterUser at click time rather than capturing it; the else branch
					// replaces this listener once the user becomes null.
					intent.putExtra("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE", mTwitterUser.getScreenName());
					startActivity(intent);					
				}
			});
		}else{
			ImageView image = (ImageView)findViewById(R.id.profile_image);
			image.setImageResource(R.drawable.profile_default);
			TextView text = (TextView)findViewById(R.id.profile_param_screen_name);
			text.setText(R.string.empty_string);
			text = (TextView)findViewById(R.id.profile_param_user_name);
			findViewById(R.id.profile_click_hand).setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout)findViewById(R.id.stat_details_profile_header);
			// An empty listener replaces any opening listener installed by an earlier call, so the
			// header stops opening a profile once no user is known.
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// nothing to do here
				}
			});
			// Only during the credential check does the user name line show the verifying message;
			// every other state leaves it blank.
			if(TeleFMTwitterInteraction.twitterGetStatus() == TeleFMTwitterInteraction.TWITTER_AUTH_STATE.TWITTER_AUTH_CHECK)
				text.setText(R.string.twitter_verifying_credentials);
			else
				text.setText(R.string.empty_string);
		}
	}
	
	/**
	 * Re-checks connectivity before passing the update on to the base class.
	 */
	public void  onUpdateChannel(int categoryFilter, boolean onlyMy, final int channelID){
		onContentChange();
		super.onUpdateChannel(categoryFilter, onlyMy, channelID);
	}
	
	@Override
	public void forceUpdateChannel(){
		onContentChange();
		super.forceUpdateChannel();
	}
	
	private void showList(boolean isList){
		View webViewView = findViewById(R.id.stat_page_tabhost_web_view);
		if(isList){
			webViewView.setVisibility(View.GONE);
		}else{
			webViewView.setVisibility(View.VISIBLE);
		}
	}
	
	// common node for internet and world state change 
	private void onContentChange(){
		// Only status 1 hides the web view; any other value, including unknown states, shows the
		// fallback page.
		if(TeleFMInternetInteraction.getInetStatus() == 1){ // if internet is connected - hide the web page
			// show list
			showList(true);
		}else{
			// show web page
			showList(false);
		}		
	}
	
	// override to get Twitter callback
	@Override
	public void onTwitterStatusChange(TeleFMTwitterInteraction.TWITTER_AUTH_STATE state){
		// The base class handles the state first; the header is then rebuilt from whatever local
		// user is available.
		super.onTwitterStatusChange(state);
		// update user info
		updateUserInfo();
	}
	
	@Override
	public void onNewImageLoaded(int categoryID, int uniqueID) {
		// Ignores images for other categories or ids, and images arriving after the user was
		// cleared; the call mirrors updateUserInfo's display call.
		if (16 == categoryID && mProfileUniqueID == uniqueID && mTwitterUser != null){
			ImageView image = (ImageView)findViewById(R.id.profile_image);
			String url = mTwitterUser.getProfileImageURL().toString();
			url = url.replace("_normal.", "_bigger.");
			ImageLoader.display(url, 16, uniqueID, image, R.drawable.profile_default, 96);
		}		
	}
	
}

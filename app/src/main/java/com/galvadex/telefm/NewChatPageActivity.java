/*
 * Shows four tweet-list tabs, each hosting a ChatListWithParamsActivity with its own image
 * category extra (8 to 11), or a local HTML page in their place when offline. The selected tab
 * index is kept in a StateHolder stored in TeleFMStateHolder, so a recreated activity reopens the
 * same tab. onResume, channel updates and forced updates each re-check the internet status through
 * onContentChange before passing on to the base class. That check switches between the tab host
 * and the web view.
 */
package com.galvadex.telefm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class NewChatPageActivity extends BaseTabActivity
{
	private final String CHAT_ACTIVITY_TAB_TWEETS_ALL = "allTweets";
	private final String CHAT_ACTIVITY_TAB_TWEETS_CHANNEL = "channelTweets";
	private final String CHAT_ACTIVITY_TAB_TWEETS_MENTIONS = "mentionTweets";
	private final String CHAT_ACTIVITY_TAB_TWEETS_FOLLOWERS = "followerTweets";
	
	private StateHolder mStateHolder = null;
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newchatpage);

    	// Reuses the holder from an earlier instance, or creates and registers one that starts at
    	// the first tab.
    	mStateHolder = (StateHolder)TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHAT.ordinal());
    	if (mStateHolder == null) {
    		mStateHolder = new StateHolder();
    		TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHAT.ordinal(), mStateHolder);
    	}
    	
        TabHost tabHost = getTabHost();
        // Read before any tab is added, because adding the first tab can fire the change listener
        // with tab 0, which would overwrite the stored index.
        final int savedTab = mStateHolder.getCurrentTab();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
            	// Stores the index rather than the tab ID, since setCurrentTab restores by index.
            	mStateHolder.setCurrentTab(getTabHost().getCurrentTab());
            }
        });
    	
        // Tab for all tweets
        TabSpec spec = tabHost.newTabSpec(CHAT_ACTIVITY_TAB_TWEETS_ALL);
        spec.setIndicator(getLayoutInflater().inflate(R.drawable.tab_view_twitter_all, null));
        Intent intent = new Intent(this, ChatListWithParamsActivity.class);
        // Every tab uses the same activity class; only this extra tells the instances apart.
        intent.putExtra("TELE_FM_CHAT_LIST_IMAGE_CATEGORY_VALUE", 8);
        spec.setContent(intent);
        tabHost.addTab(spec);
        
        // Tab for channel tweets
        spec = tabHost.newTabSpec(CHAT_ACTIVITY_TAB_TWEETS_CHANNEL);
        spec.setIndicator(getLayoutInflater().inflate(R.drawable.tab_view_twitter_channel, null));
        intent = new Intent(this, ChatListWithParamsActivity.class);
        intent.putExtra("TELE_FM_CHAT_LIST_IMAGE_CATEGORY_VALUE", 9);
        spec.setContent(intent);
        tabHost.addTab(spec);

        // Tab for mentions
        spec = tabHost.newTabSpec(CHAT_ACTIVITY_TAB_TWEETS_MENTIONS);
        spec.setIndicator(getLayoutInflater().inflate(R.drawable.tab_view_twitter_mentions, null));
        intent = new Intent(this, ChatListWithParamsActivity.class);
        intent.putExtra("TELE_FM_CHAT_LIST_IMAGE_CATEGORY_VALUE", 10);
        spec.setContent(intent);
        tabHost.addTab(spec);
        
        // Tab for followers
        spec = tabHost.newTabSpec(CHAT_ACTIVITY_TAB_TWEETS_FOLLOWERS);
        spec.setIndicator(getLayoutInflater().inflate(R.drawable.tab_view_twitter_followers, null));
        intent = new Intent(this, ChatListWithParamsActivity.class);
        intent.putExtra("TELE_FM_CHAT_LIST_IMAGE_CATEGORY_VALUE", 11);
        spec.setContent(intent);
        tabHost.addTab(spec);

        // select default tab
        tabHost.setCurrentTab(savedTab);

        WebView webView = (WebView)findViewById(R.id.new_chat_page_tabhost_web_view);
        // The local page shown in place of the tabs when offline.
        webView.loadUrl("file:///android_asset/twitter-tv.html");
    	
    	BaseActivityParams params = new BaseActivityParams();
		params.enableChannelReceiver = true;
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHAT, params);
    }

    @Override
    protected void onResume() 
    {
        // Re-checked on every resume, so a connection change made while away is picked up.
        onContentChange();
        super.onResume();
    }
    
    @Override
    public void onUpdateChannel(int value, boolean refreshOnly, int changeType)
    {
        onContentChange();
        super.onUpdateChannel(value, refreshOnly, changeType);
    }
    
    @Override
    public void forceUpdateChannel()
    {
        onContentChange();
        super.forceUpdateChannel();
    }
    
    private void showList(boolean show) 
    {
        TabHost tabHost = getTabHost();
        View webView = findViewById(R.id.new_chat_page_tabhost_web_view);
        // Exactly one of the two views is visible at a time.
        if (show) {
            webView.setVisibility(View.GONE);
            tabHost.setVisibility(View.VISIBLE);
        } else {
            tabHost.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }
    
    // show the tweet tabs when online, the local page otherwise
    private void onContentChange() 
    {
        // Only a status of 1 shows the tabs; every other value shows the local page.
        if (TeleFMInternetInteraction.getInetStatus() == 1) {
            showList(true);
        } else {
            showList(false);
        }
    }
    
    private static class StateHolder
    {
    	/**
    	 * Defaults to 0, the all-tweets tab, which is added first.
    	 */
    	private int mCurrentTab = 0;
    	
    	public int getCurrentTab()
    	{
    		return mCurrentTab;
    	}
    	
    	public void setCurrentTab(int currentTab)
    	{
    		mCurrentTab = currentTab;
    	}
    }
}

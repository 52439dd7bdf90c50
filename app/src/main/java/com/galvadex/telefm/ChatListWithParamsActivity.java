/*
 * Shows a tweet list for one category, 8 to 11, taken from an intent extra. It reads tweets cached
 * by TeleFMReceiver and asks it for an async search when the cache has nothing for the requested
 * channel. Channel changes, search-finished and status-info callbacks from the ChannelActivity
 * base all lead to getTwitterSearch. That method sorts the cached tweets by time type into the
 * adapter and updates a StateHolder shared per category. The adapter draws rows, starts paging
 * into older tweets when the last row is bound, and requests reply status info, while finished
 * image loads redraw only the matching visible row's icon.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatListWithParamsActivity extends ChannelActivity
{
	/**
	 * Paging and freshness flags for this category, shared with other instances through
	 * TeleFMStateHolder; see onCreate.
	 */
	private StateHolder mStateHolder = null;
	/**
	 * Tweets from the last rebuild in getTwitterSearch, read by position in onNewImageLoaded.
	 * After the first rebuild this is a new list, separate from the adapter's backing list.
	 */
	private ArrayList<TVMessage> mTVMessages = null;
	private TVChatAdapter mChatAdapter = null;
	private ListView mListView = null;
	private View mProgressBar = null;
	private TextView mNoDataText = null;
	/**
	 * Channel passed to the last getTwitterSearch call. It starts at -2, unlike the -1 and 0
	 * values used below, so a first cache miss on those starts a fetch. Setting it back to -2
	 * forces a refetch for the same channel.
	 */
	private int mChannelNumber = -2; 
	/**
	 * Category 8 to 11. It picks the activity ID and the channel rule, and callbacks are filtered
	 * by comparing it to their search type or image category.
	 */
	private int mImageAndListCategory = -1;
	private Button mNewMessagesButton = null;
	/**
	 * Set in onCreate so the first onResume skips the reload; onResume clears it.
	 */
	private boolean mIsCreated = false;
	/**
	 * Blocks repeated detail broadcasts from quick taps until the next onResume.
	 */
	private boolean mIsChatDetailsOpening = false;
	/**
	 * Milliseconds added to System.currentTimeMillis() when row ages are computed; read again on
	 * each non-empty rebuild.
	 */
	private long mOffsetGMT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newchatpagewithparams);
		
		// A missing extra defaults to 8. Values outside 8 to 11 leave activityID at -1 here and
		// activityType null below.
		mImageAndListCategory = getIntent().getIntExtra("TELE_FM_CHAT_LIST_IMAGE_CATEGORY_VALUE", 8);
		Integer activityID = -1;
		switch(mImageAndListCategory)
		{
			case 8: activityID = TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_TWEETS_ALL.ordinal(); break;
			case 9: activityID = TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_TWEETS_CHANNEL.ordinal(); break;
			case 10: activityID = TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_TWEETS_MENTION.ordinal(); break;
			case 11: activityID = TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_TWEETS_FOLLOWER.ordinal(); break;
			default: break;
		}
			
		// Looked up per activity ID, and a new holder is registered only when none is found, so
		// later instances of the same category get the existing flags.
		mStateHolder = (StateHolder) TeleFMStateHolder.getStateHolder(activityID);
		if (mStateHolder == null)
		{
			mStateHolder = new StateHolder();
			TeleFMStateHolder.setStateHolder(activityID, mStateHolder);
		}
		
		mIsCreated = true;
		mTVMessages = new ArrayList<TVMessage>(); 
		mChatAdapter = new TVChatAdapter(this, R.layout.chatrow, mTVMessages);
		
		mNoDataText = (TextView) findViewById(R.id.chat_page_nodata_text);
		mProgressBar = findViewById(R.id.new_chat_page_progress_bar);
		
		WebView webView = (WebView)findViewById(R.id.new_chat_page_web_view);
		View progressBar = findViewById(R.id.new_chat_page_progress_bar);
		
		mListView = (ListView) findViewById(R.id.chat_list);
		// Lets focusable children such as the row reply button take focus inside list rows.
		mListView.setItemsCanFocus(true); 
		mListView.setAdapter(mChatAdapter);
		
		mNewMessagesButton = (Button) findViewById(R.id.chat_list_new_messages);
		// Shows held-back newer tweets: with isNew set, the rebuild turns future tweets into shown
		// rows instead of counting them.
		mNewMessagesButton.setOnClickListener	(new View.OnClickListener() {
			public void onClick(View v) {
				mStateHolder.setIsNew(true);
				onTwitterSearched(mImageAndListCategory, false);
			}
		});

	    ChannelActivity.ChanneActivityParams webViewParams = new ChannelActivity.ChanneActivityParams();
	    BaseActivityParams params = new BaseActivityParams();
	    webViewParams.defaultURL = "file:///android_asset/twitter-tv.html";
	    webViewParams.defaultURLInet = "TELE_FM_LIST_VIEW";
	    webViewParams.webView = webView;
	    webViewParams.listView = findViewById(R.id.new_chat_layout);
	    webViewParams.webViewProgressBar = progressBar;
	    webViewParams.enableJava = false;
	    webViewParams.enableRefresh = false;

	    params.enableChannelReceiver = true;
		params.enableImageLoadedReceiver = true;
		params.enableTwitterSearchReceiver = true;
		params.enableTwitterStatusInfoListReceiver = true;
	    
	    TeleFMSettings.TELE_FM_ACTIVITY_LIST activityType = null;
		switch(mImageAndListCategory)
		{
			case 8: activityType = TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_TWEETS_ALL; break;
			case 9: activityType = TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_TWEETS_CHANNEL; break;
			case 10: activityType = TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_TWEETS_MENTION; break;
			case 11: activityType = TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_TWEETS_FOLLOWER; break;
			default: break;
		}
		
	    setActivityParams(activityType, params, webViewParams);
 		
	}

	@Override
	protected void onResume()
	{
		// The first resume after onCreate only clears mIsCreated; each later resume sets isNew and
		// rereads the list, so held-back future tweets appear.
		if(!mIsCreated)
		{
			mStateHolder.setIsNew(true);
			onTwitterSearched(mImageAndListCategory, false);
		}
		else mIsCreated = false;		
		// Lets openTweetDetailsInfo send again after returning from the details screen.
		mIsChatDetailsOpening = false;
    	super.onResume();
	}
	
	/**
	 * Reloads for the new channel. Category 8 always uses -1, category 9 maps -1 to 0, and
	 * categories 10 and 11 pass the channel unchanged. Example: category 9 with channelNumber -1
	 * reads channel 0.
	 */
	@Override
	protected void onChannelUpdate(int channelNumber, boolean refreshOnly, boolean refreshByTimer)
	{
		super.onChannelUpdate(channelNumber, refreshOnly, refreshByTimer);
		if(mImageAndListCategory == 8) getTwitterSearch(-1, false);
		else
		if(mImageAndListCategory == 9)
		{
			if(channelNumber == -1) getTwitterSearch(0, false); 
			else
				getTwitterSearch(channelNumber, false);
		}
		else
		if(mImageAndListCategory == 10) getTwitterSearch(channelNumber, false);
		else
		if(mImageAndListCategory == 11) getTwitterSearch(channelNumber, false);
	}

	@Override
	public void onTwitterSearched(int searchType, boolean refresh)
	{
		// Only searches of this list's category trigger a reload, using the receiver's current
		// channel with the same mapping as onChannelUpdate.
		super.onTwitterSearched(searchType, refresh);
		if(mImageAndListCategory == searchType)
		{
			if(mImageAndListCategory == 8) getTwitterSearch(-1, false);
			else
			if(mImageAndListCategory == 9)
			{ 
				if(TeleFMReceiver.getCurrentChannel() == -1) getTwitterSearch(0, false); 
				else
					getTwitterSearch(TeleFMReceiver.getCurrentChannel(), false);
			}
			else 
			if(mImageAndListCategory == 10)
			{
				// A refresh resets the remembered channel so that, if the cache is empty,
				// getTwitterSearch fetches again even for the same channel.
				if(refresh) mChannelNumber = -2;
				getTwitterSearch(TeleFMReceiver.getCurrentChannel(), false);
			}
			else 
			if(mImageAndListCategory == 11)
			{
				if(refresh) mChannelNumber = -2;
				getTwitterSearch(TeleFMReceiver.getCurrentChannel(), false);
			}
		}
	}
	
	@Override
	public void onTwitterGotStatusInfo(int searchType)
	{
		// Status info, requested from a row's reply button, rebuilds the list in the same way,
		// without the refresh reset.
		super.onTwitterGotStatusInfo(searchType);
		if(mImageAndListCategory == searchType)
		{
			if(mImageAndListCategory == 8) getTwitterSearch(-1, false);
			else
			if(mImageAndListCategory == 9)
			{ 
				if(TeleFMReceiver.getCurrentChannel() == -1) getTwitterSearch(0, false); 
				else
					getTwitterSearch(TeleFMReceiver.getCurrentChannel(), false);
			}
			else 
			if(mImageAndListCategory == 10) getTwitterSearch(TeleFMReceiver.getCurrentChannel(), false);
			else 
			if(mImageAndListCategory == 11) getTwitterSearch(TeleFMReceiver.getCurrentChannel(), false);
		}
	}
	
	/**
	 * Broadcasts the tapped tweet's fields for a details screen. Only TT_NOW messages send it, and
	 * only once until onResume clears mIsChatDetailsOpening.
	 */
	private void openTweetDetailsInfo(TVMessage msg)
	{
		if(!mIsChatDetailsOpening)
			if(msg.getTimeType() == TVMessage.TVMessageTimeType.TT_NOW)
			{
				mIsChatDetailsOpening = true;
				
				Intent intent = new Intent("com.galvadex.telefm.intent.action.NEW_CHAT_MESSAGE");
				Bundle b = new Bundle();
				
				b.putCharSequence("TELE_FM_CHAT_DEFAULT_MESSAGE_VALUE", msg.getMessage());
				b.putCharSequence("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE", msg.getFromUserScreenName());
				String name = msg.getFromUserName();
				if(name != null) b.putCharSequence("TELE_FM_CHAT_FROMUSER_NAME_VALUE", name);
				b.putCharSequence("TELE_FM_CHAT_FROMUSER_URL_VALUE", msg.getImageURL());
				b.putLong("TELE_FM_CHAT_TIME_VALUE", msg.getTime());
				b.putLong("TELE_FM_CHAT_ID_VALUE", msg.getID());
				long replyID = msg.getReplyID();
				String replyName = msg.getReplyScreenName();
				// Reply extras are added only as a pair, when the reply ID is nonzero and the
				// screen name is present.
				if((replyID != 0) && (replyName != null))
				{
					b.putLong("TELE_FM_CHAT_REPLY_ID_VALUE", replyID);
					b.putCharSequence("TELE_FM_CHAT_REPLY_SCREEN_NAME_VALUE", replyName);
				}
				intent.putExtras(b);
				getApplicationContext().sendBroadcast(intent);
			}
	}
	
	/**
	 * Rebuilds the list from the receiver's cached tweets for channelNumber and this category. On
	 * a hit (non-null) each tweet is sorted by time type. On a miss it shows the spinner and
	 * starts an async search, but only when the channel differs from the previous call.
	 */
	private void getTwitterSearch(int channelNumber, boolean refreshOnly)
	{
		boolean restartTimer = true;
		List<TVMessage> mTweets = TeleFMReceiver.getTwitterSearch(channelNumber, mImageAndListCategory);
		if(mTweets != null)
		{
			// Clearing the adapter empties its backing list, which also drops any progress row
			// added for paging.
			mChatAdapter.clear();
			mProgressBar.setVisibility(View.GONE);
			if(!mTweets.isEmpty())
			{	
				mNoDataText.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// A fresh list gathers the tweets to show before they are copied into the adapter.
				mTVMessages = new ArrayList<TVMessage>(); 
				
				// Get offsetGMT
				mOffsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
				
				int newMessagesCount = 0;
				// Tweets marked unavailable, deleted or last are removed from the returned list
				// itself, and each of the first two shows a toast.
				for(Iterator<TVMessage> it = mTweets.iterator(); it.hasNext();) 
				{ 
					TVMessage o = it.next();
					if(o.getTimeType() == TVMessage.TVMessageTimeType.TT_UNAVAILABLE)
					{
						it.remove();
						TeleFMReceiver.customToast(this, R.string.chat_details_message_unavailable, Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_INFO);
						continue;
					}
					if(o.getTimeType() == TVMessage.TVMessageTimeType.TT_DELETED)
					{
						it.remove();
						TeleFMReceiver.customToast(this, R.string.chat_details_message_deleted, Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_INFO);
						continue;
					}
					// The end-of-history marker stops further paging into the past and is not
					// shown.
					if(o.getTimeType() == TVMessage.TVMessageTimeType.TT_LAST)
					{
						mStateHolder.setNoMoreInPast(true);
						mStateHolder.setSearchInPast(false);
						it.remove();
						continue;
					}
					// Future tweets are shown only on a fresh load; otherwise they are counted for
					// the button. Example: three future tweets while isNew is false add no rows
					// and make the button read +3.
					if(o.getTimeType() == TVMessage.TVMessageTimeType.TT_FUTURE)
					{
						if(mStateHolder.getIsNew())
						{
							o.setTimeType(TVMessage.TVMessageTimeType.TT_NOW);
							mTVMessages.add(o);
							continue;
						}
						else
						{
							newMessagesCount++;
							continue;
						}
					}
					if(o.getTimeType() == TVMessage.TVMessageTimeType.TT_PAST)
					{
						// Getting past tweets ends a pending older-page search, and each is shown
						// as a current row.
						if(mStateHolder.getSearchInPast())
						{
							mStateHolder.setSearchInPast(false);
						}
						
						o.setTimeType(TVMessage.TVMessageTimeType.TT_NOW);
						mTVMessages.add(o);
						continue;
					}
					
					// Any other time type, such as TT_PROGRESS, is neither shown nor counted.
					if(o.getTimeType() == TVMessage.TVMessageTimeType.TT_NOW)
					{
						mTVMessages.add(o);
						continue;
					}
				}
				
				// Only the first rebuild after isNew is set shows future tweets; later rebuilds
				// count them.
				if(mStateHolder.getIsNew()) mStateHolder.setIsNew(false);
				if(newMessagesCount > 0)
				{
					mNewMessagesButton.setText("+" + String.valueOf(newMessagesCount));
					mNewMessagesButton.setVisibility(View.VISIBLE);
				}
				else mNewMessagesButton.setVisibility(View.GONE);
				
				if ((mTVMessages != null) && (mTVMessages.size() > 0))
				{
					mChatAdapter.notifyDataSetChanged();
					// Adding through the adapter appends to its backing list, which getView reads
					// as items.
					for(int i = 0; i < mTVMessages.size(); i++) mChatAdapter.add(mTVMessages.get(i));
				}
				mChatAdapter.notifyDataSetChanged();
			}
			else 
			{
				mListView.setVisibility(View.GONE);
				mNoDataText.setVisibility(View.VISIBLE);
			}
		}
		else
		if(mChannelNumber != channelNumber)
		{
			// A miss for a new channel hides the list, resets all three state flags and starts a
			// fresh async search. A miss on the same channel as the previous call does nothing.
			mListView.setVisibility(View.GONE);
			mNoDataText.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mChatAdapter.clear();
			mStateHolder.setIsNew(true);
			mStateHolder.setNoMoreInPast(false);
			mStateHolder.setSearchInPast(false);
			// Every caller here passes false, so restartTimer stays true.
			if(refreshOnly) restartTimer = false;
			TeleFMReceiver.getTwitterSearchAsync(this, channelNumber, mImageAndListCategory, false, restartTimer);
		}
		// Recorded after a hit as well, so a later miss on the same channel makes no request.
		mChannelNumber = channelNumber;
	}
	
	/**
	 * Fills TT_NOW messages as full rows and TT_PROGRESS entries as spinner rows, reusing
	 * convertView when given. items is the same list the adapter was built with.
	 */
	private class TVChatAdapter extends ArrayAdapter<TVMessage> 
	{
	        private ArrayList<TVMessage> items;

	        public TVChatAdapter(Context context, int textViewResourceId, ArrayList<TVMessage> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }

	        @Override
			public View getView(int position, View convertView, ViewGroup parent)
	        {
                View v = convertView;
                
                if (v == null)
                {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.chatrow, null);
                }
                
                if (v == null) return v;
                
                if (position < items.size()) 
                {
                	// Current time shifted by the GMT offset, used to compute each tweet's age
                	// text.
                	long curTime = System.currentTimeMillis() + mOffsetGMT;
                        
	            	final TVMessage o = items.get(position);
	                if (o != null) 
	                {
	                	if(o.getTimeType() == TVMessage.TVMessageTimeType.TT_NOW)
	                	{
                            v.findViewById(R.id.chat_row_info).setVisibility(View.VISIBLE);
	                        v.findViewById(R.id.chat_row_progress_bar).setVisibility(View.GONE);
                            // A nonzero reply chain colour tints the row; zero sets the default
                            // background, which also resets a tint left on a reused view.
                            if(o.getReplyChainColor() != 0) v.setBackgroundColor(o.getReplyChainColor());
                            else
                            	v.setBackgroundResource(android.R.drawable.menuitem_background);
                            
	                        TextView rt = (TextView) v.findViewById(R.id.chat_row_text);
	                        TextView rfu = (TextView) v.findViewById(R.id.chat_user_name);
	                        TextView rtm = (TextView) v.findViewById(R.id.chat_time);
		                    ImageButton rrb = (ImageButton) v.findViewById(R.id.chat_row_reply_button);
		                    final ProgressBar rrp = (ProgressBar) v.findViewById(R.id.chat_row_reply_progress);
	                    	ImageView imc = (ImageView) v.findViewById(R.id.chat_row_icon);
	                        if (imc != null)
	                        {
	                            String imageURL = o.getImageURL();
	                            // The row position is passed as the image's ID; onNewImageLoaded
	                            // uses it to find the row again.
	                            if(imageURL != null) ImageLoader.display(imageURL, mImageAndListCategory, position, imc, R.drawable.channel_default48, 48);
	                        }
	                        
	                        if (rfu != null)
	                        {
	                        	String user = o.getFromUserScreenName();
	                        	if((user != null) && (user.length() > 0))
	                        	{
	                        		rfu.setText(user);
	                            	rfu.setVisibility(View.VISIBLE);
	                        	}
	                        	else
	                        	{
	                        		rfu.setText("");
	                        		rfu.setVisibility(View.GONE);
	                        	}
	                        }
	                        
	                        if (rtm != null)
	                        {
	                        	long time = o.getTime();
								
	                        	String ageText = TeleFMTwitterInteraction.getAgeOfTweet(getApplicationContext(), curTime, time);

	                        	if ((ageText != null) && (ageText.length() > 0))
	                        	{
	                        		rtm.setText(ageText);
	                            	rtm.setVisibility(View.VISIBLE);
	                        	}
	                        	else
	                        	{
	                        		rtm.setText("");
	                        		rtm.setVisibility(View.GONE);
	                        	}
	                        }
	                        
	                        if (rt != null)
	                        {
	                        	String message = o.getMessage();
	                        	if((message != null) && (message.length() > 0))
	                        	{
	                        		rt.setText(message);
	                            	rt.setVisibility(View.VISIBLE);
	                        	}
	                        	else rt.setText("");
	                        }
	                        
	                        if(rrb != null)
	                        {
	                        	final long reply_id = o.getReplyID();
	                        	boolean reply_progress = o.getReplyProgress();
	                            
	                        	// Three reply states: a reply ID with no request pending shows the
	                        	// button, a pending request shows the spinner instead, and no
	                        	// reply ID hides both.
	                        	if((reply_id > 0) && (!reply_progress))
	                        	{
	                        		rrb.setVisibility(View.VISIBLE);
	                        		rrb.setOnClickListener
	                            	(
	                            			new View.OnClickListener() {
	                                    		public void onClick(View view)
	                                    		{
	                                    			// The replied-to status is requested only when
	                                    			// Twitter auth is complete, using the same channel
	                                    			// mapping as onChannelUpdate; otherwise a hint toast
	                                    			// appears.
	                                    			if(TeleFMTwitterInteraction.twitterGetStatus() == TeleFMTwitterInteraction.TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE)
	                                    			{
	                                    				int channel;
	                                    				if(mImageAndListCategory == 8) channel = -1;
	                                    				else
	                                    				if(mImageAndListCategory == 9)
	                                    				{ 
	                                    					if(TeleFMReceiver.getCurrentChannel() == -1) channel = 0;
	                                    					else channel = TeleFMReceiver.getCurrentChannel();
	                                    				}
	                                    				else channel = TeleFMReceiver.getCurrentChannel();
	                                    				TeleFMReceiver.getTwitterStatusInfoAsync(ChatListWithParamsActivity.this, channel, mImageAndListCategory, reply_id);
	                                    				// The pending flag is kept on the message, so
	                                    				// binding this row again shows the spinner rather
	                                    				// than the button.
	                                    				o.setReplyProgress(true);
	                            	                    	if(rrp != null)
	                            	                    	{
	                            	                    		view.setVisibility(View.GONE);
	                            	                    		rrp.setVisibility(View.VISIBLE);
	                            	                    	}
	                                    				
	                                    			}
	                                    			else
	                                        		{
	                                        			TeleFMReceiver.customToast(getApplicationContext(), R.string.twitter_read_message_hint, Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_INFO);
	                                        		}
	                                    		}
	                                    	}
	                            	);
	                        	}
	                        	else
	                        	if(reply_id > 0 && reply_progress)
	                        	{
	                            	if(rrp != null)
	                            	{
	                            		rrb.setVisibility(View.GONE);
	                            		rrp.setVisibility(View.VISIBLE);
	                            	}
	                        	}
	                        	else 
	                        	{
	                        		rrb.setVisibility(View.GONE);
	                        		rrp.setVisibility(View.GONE);
	                        	}

	                        }
	                        
	                        // Reaching the last row starts loading older tweets and appends a progress row
	                        if(position == items.size()-1)
	                        {
	                        	// No older page is requested while one is pending, after history
	                        	// ends, or once the last position is 100 or more. A pending search
	                        	// still appends a progress row. Example: 100 tweets put the last
	                        	// row at 99, so binding it requests older tweets.
	                        	if(mStateHolder.getSearchInPast() || mStateHolder.getNoMoreInPast() || position >= 100)
								{
									if(mStateHolder.getSearchInPast())
									{
										TVMessage po = new TVMessage();
										po.setTimeType(TVMessage.TVMessageTimeType.TT_PROGRESS);
										items.add(po);
										mChatAdapter.notifyDataSetChanged();
									}
								}
								else
								{
									// Set before the request so that binding the last row again
									// doesn't send a second one.
									mStateHolder.setSearchInPast(true);
									int channel;
									if(mImageAndListCategory == 8) channel = -1;
									else
									if(mImageAndListCategory == 9)
									{ 
										if(TeleFMReceiver.getCurrentChannel() == -1) channel = 0;
										else channel = TeleFMReceiver.getCurrentChannel();
									}
									else channel = TeleFMReceiver.getCurrentChannel();
									// A refused request clears the flag, so the next binding of
									// the last row tries again. An accepted one appends a progress
									// row, which becomes the new last row and is not TT_NOW.
									if (TeleFMReceiver.getTwitterSearchAsync(ChatListWithParamsActivity.this, channel, mImageAndListCategory, true, false))
									{
										TVMessage po = new TVMessage();
										po.setTimeType(TVMessage.TVMessageTimeType.TT_PROGRESS);
										items.add(po);
										mChatAdapter.notifyDataSetChanged();
									}
									else mStateHolder.setSearchInPast(false);
								}
							}
	                	}
		                else
		                if(o.getTimeType() == TVMessage.TVMessageTimeType.TT_PROGRESS)
		                {
		                	v.findViewById(R.id.chat_row_info).setVisibility(View.GONE);
		                	// Progress rows get a fixed white background, replacing any tint left
		                	// on a reused view.
		                	v.setBackgroundColor(0xFFFFFFFF);
	                        v.findViewById(R.id.chat_row_progress_bar).setVisibility(View.VISIBLE);
		                }
	                        
	                    // Every bound row, progress rows included, is clickable;
	                    // openTweetDetailsInfo ignores messages that are not TT_NOW.
	                    v.setClickable(true);
						v.setFocusable(true);
	                    v.setOnClickListener(new View.OnClickListener() {
	                        public void onClick(View v) {
	                        	openTweetDetailsInfo(o);
	                        }
	                	});
	                }
                }
                return v;
        }
		
		
	}
	
	

	
	/**
	 * Three flags for one category: isNew makes the next rebuild show future tweets, searchInPast
	 * marks an older-page request as pending, and noMoreInPast marks history as exhausted.
	 */
	private class StateHolder
	{
		private boolean mIsNew = true;
		private boolean mSearchInPast = false;
		private boolean mNoMoreInPast = false;
		
		public StateHolder()
		{
		}
		
		public boolean getIsNew()
		{
			return mIsNew;
		}
		
		public void setIsNew(boolean isNew)
		{
			mIsNew = isNew;
		}
		
		public boolean getSearchInPast()
		{
			return mSearchInPast;
		}
		
		public void setSearchInPast(boolean searchInPast)
		{
			mSearchInPast = searchInPast;
		}
		
		public boolean getNoMoreInPast()
		{
			return mNoMoreInPast;
		}
		
		public void setNoMoreInPast(boolean noMoreInPast)
		{
			mNoMoreInPast = noMoreInPast;
		}
	}

	/**
	 * Redraws one row's icon after its image loads, taking uniqueID as the row position given to
	 * ImageLoader.display. Rows off screen are skipped; getView loads their icons when they are
	 * bound.
	 */
	@Override
	public void onNewImageLoaded(int categoryID, int uniqueID)
	{
		if(mImageAndListCategory == categoryID)
		{
			ListView lv = (ListView)findViewById(R.id.chat_list);
			int curPos = uniqueID; 
			int firstPos = lv.getFirstVisiblePosition(); 
			int lastPos =  lv.getLastVisiblePosition();
			if (curPos >= firstPos && curPos <= lastPos)
			{
				if(curPos < mTVMessages.size()) 
				{
					TVMessage o = mTVMessages.get(curPos);
					// Child views count from the first visible row. Example: first visible 10 and
					// uniqueID 13 give child 3.
					int relativePos = curPos-firstPos;
					View viewChild = lv.getChildAt(relativePos);
					ImageView image = (ImageView)viewChild.findViewById(R.id.chat_row_icon);
				    if (image != null) 
				    {
				    	String imageURL = o.getImageURL();
				        if(imageURL != null) ImageLoader.display(imageURL, mImageAndListCategory, curPos, image, R.drawable.channel_default48, 48);
				        	 
				    }
				}
			}
		}
	}

}

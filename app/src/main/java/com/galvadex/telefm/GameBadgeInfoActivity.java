/*
 * Shows one game badge level, named by a category and level from the launching intent, using a
 * JSON record that TeleFMReceiver supplies. getGameBadgeInfo reads the cached record and builds
 * the page from it. If there is none yet, it shows a spinner and asks for an asynchronous fetch.
 * The broadcast callbacks onGameBadgeInfo, onGameNewLevel and onClearFileCache each call it again,
 * so the page is rebuilt when data arrives or changes. Badge layer URLs live in mTVBadge and
 * pending loads in mImageURLListToLoad; setBadgeImagePart starts each load, and onNewImageLoaded
 * maps the reported unique ID back to a layer, draws it and re-checks whether every layer is
 * ready.
 */
package com.galvadex.telefm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose badge-info, image-loaded, new-level and clear-file-cache broadcasts all end in
 * either getGameBadgeInfo or onNewImageLoaded.
 */
public class GameBadgeInfoActivity extends BaseActivity {

	View mBadgeView = null;
	View mProgressBar = null;
	private TextView mNoDataText = null;
	private TextView mDataText = null;
	/**
	 * A category of 0 and a level of -1 mean the extra was not supplied; onCreate only loads when
	 * the category is above 0 and the level is 0 or more.
	 */
	private long mCategory = 0L;
	private int mLevel = -1;
	private String mLevelName = null;
	/**
	 * A value of -1 means the JSON key was never seen, and the progress code tests for 0 or more.
	 * These fields keep their values across rebuilds, so a key missing from a later record leaves
	 * the earlier value in place.
	 */
	private int mLevelMinutes = -1;
	private int mLevelDays = -1;
	private int mLevelCycles = -1;
	private int mLevelScores = -1;
	private int mLevelNextMinutes = -1;
	private int mLevelNextDays  = -1;
	private int mLevelNextCycles = -1;
	private int mLevelNextScores = -1;
	/**
	 * Baselines for the current level; the progress code clamps negatives to 0 before subtracting
	 * them.
	 */
	private int mLevelPrevMinutes = -1;
	private int mLevelPrevDays  = -1;
	private int mLevelPrevCycles = -1;
	private int mLevelPrevScores = -1;
	private String mLevelSlogan = null;
	private String mLevelDescription = null;
	private String mLevelTwitterSuffix = null;
	private String mLevelExclamation = null;
	/**
	 * Holds one URL and a loaded flag per badge layer; onClearFileCache replaces it, which drops
	 * every loaded flag.
	 */
	private TVGameBadge mTVBadge = new TVGameBadge();
    /**
     * URLs whose load has started but has not yet been reported. It stops a second request for the
     * same URL and decides whether a view is hidden until onNewImageLoaded fires.
     */
    private ArrayList<String> mImageURLListToLoad = new ArrayList<String>();
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamebadgeinfopage);
        // Stretches the window to full width and height after the layout is set.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		mNoDataText = (TextView)findViewById(R.id.game_badge_info_nodata_text);
		mProgressBar = findViewById(R.id.game_badge_info_progress_bar);
		
		mBadgeView = findViewById(R.id.game_badge_info);		
		mDataText = (TextView)findViewById(R.id.game_badge_info_item_text);
		
		// Enables the four receivers whose callbacks are overridden below; without them the page
		// would never refresh after the asynchronous fetch.
		BaseActivityParams params = new BaseActivityParams();
		params.enableGameBadgeInfoReceiver = true;
		params.enableImageLoadedReceiver = true;
		params.enableGameNewLevelReceiver = true;
		params.enableClearFileCacheReceiver = true;		
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_PROFILE_BADGE_INFO, params);


		Intent inputIntent = getIntent();
		mCategory = inputIntent.getLongExtra("TELE_FM_GAME_BADGE_INFO_CATEGORY_VALUE", 0);
		mLevel = inputIntent.getIntExtra("TELE_FM_GAME_BADGE_INFO_LEVEL_VALUE", -1);
		mLevelName = inputIntent.getStringExtra("TELE_FM_GAME_BADGE_INFO_LEVEL_NAME_VALUE");
		// With no valid category and level nothing is requested, and the layout stays as inflated.
		if (mCategory > 0 && mLevel >= 0)
		{
			getGameBadgeInfo();
		}
		
	}
	
	
	@Override
	public void onGameBadgeInfo()
	{
		getGameBadgeInfo();
		super.onGameBadgeInfo();
	}

	@Override
	public void onGameNewLevel()
	{
		getGameBadgeInfo();
		super.onGameNewLevel();
	}

	
	@Override
	public void onClearFileCache()
	{
		// Clearing the pending list first means the rebuild below re-requests every layer instead
		// of treating its URLs as still in flight.
		mImageURLListToLoad.clear();
		mTVBadge = new TVGameBadge();
		getGameBadgeInfo();		
		super.onClearFileCache();
	}
	
	
	public void getGameBadgeInfo()
	{
		// Returns the cached record or null. On null the else branch starts an async fetch; when
		// it completes, onGameBadgeInfo calls this method again.
		JSONObject json = TeleFMReceiver.getGameBadgeInfo(mCategory, mLevel);		
		if (json != null)
		{
			try
			{
				mNoDataText.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);	
				mBadgeView.setVisibility(View.VISIBLE);
				// levelScores becomes true when minutes or scores are present, and levelTime when
				// days or cycles are present. The three completed flags start false and are set by
				// the progress code; only when all three end true is the completed marker shown.
				boolean levelScores = false;
				boolean levelTime = false;
		    	int days_in_cycle = -1;
				boolean level_scores_completed = false;
				boolean level_days_completed = false;
				boolean level_time_completed = false;
				
				
				Button dm = (Button)findViewById(R.id.game_badge_info_prompt);
				// A description enables a button that opens the message activity with the full
				// text, reusing the level-name extra key to carry it; without one the button is
				// disabled.
				if (json.has("desc"))
				{
					mLevelDescription = json.getString("desc");
					if (mLevelDescription != null)
					{
						dm.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								Intent intent = new Intent(GameBadgeInfoActivity.this, GameBadgeInfoMessageActivity.class);
								intent.putExtra("TELE_FM_GAME_BADGE_INFO_LEVEL_NAME_VALUE", mLevelDescription);
								startActivity(intent);			
							}
						});
					}
					else
					{
						dm.setEnabled(false);
					}
				}
				else
				{
					dm.setEnabled(false);
				}
				
				
				int view_type = -1;
				// Stays -1 when absent. A view type of 0 loads three star layers and a Roman grade
				// in the share text; 1 loads a progress-bar layer instead.
				if (json.has("vt"))
				{
					view_type = json.getInt("vt");
				}

				
				String tws = null;
				// "ld" is required: getInt throws JSONException when it is missing, which jumps to
				// the catch and leaves the page partly built.
				int level = json.getInt("ld");
				// Only positive levels get share text. With view type 0 it ends with the converted
				// level, the grade string and a closing quote; with 1 only the closing quote is
				// added. Any other type leaves the quote open.
				if (level > 0)
				{
					TeleFMReceiver.RomanConversion rc = new TeleFMReceiver.RomanConversion();
					String rom = rc.binaryToRoman(level);		
					tws = getApplicationContext().getString(R.string.game_badge_info_level_i_award) + " \"" + mLevelName; 	
					if (view_type == 0)
					{
						tws = tws + " " + rom + " " + getApplicationContext().getString(R.string.game_badge_info_level_grade) + "\"! ";
					}
					else if (view_type == 1)
					{
						tws = tws + "\"! ";
					}
				}
		    		    
		    
				Button tm = (Button)findViewById(R.id.game_badge_info_share);
				if (tws != null)
				{		
					// The tweet suffix is appended when present; with no "tweet" key the value
					// kept from an earlier rebuild is still used.
					if (json.has("tweet"))
					{
						mLevelTwitterSuffix = json.getString("tweet");
					}
					if (mLevelTwitterSuffix != null)
					{
						tws = tws + mLevelTwitterSuffix;				
					}

					
					// The text is fixed when the intent is built. The click shows a chooser and
					// then finishes this activity.
					final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, tws);
					tm.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.chat_details_share)));
							finish();
						}
					});
				}
				else
				{
					tm.setEnabled(false);
				}
				
				Button sm = (Button)findViewById(R.id.game_badge_info_slogan_message);
				if (json.has("slogan"))
				{
					mLevelSlogan = json.getString("slogan");
					if (mLevelSlogan != null)
					{
						sm.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								Intent intent = new Intent(GameBadgeInfoActivity.this, GameBadgeInfoMessageActivity.class);
								intent.putExtra("TELE_FM_GAME_BADGE_INFO_LEVEL_NAME_VALUE", mLevelSlogan);
								startActivity(intent);					
							}
						});		
						// The label is the slogan shortened to 20 by ellipsize; the full text
						// opens in the message activity on click.
						sm.setText(TeleFMReceiver.ellipsize(mLevelSlogan, 20));
					}
					else
					{
						sm.setVisibility(View.GONE);
					}
				}
				else
				{
					sm.setVisibility(View.GONE);
				}
				
				
				if (json.has("excl"))
				{
					mLevelExclamation = json.getString("excl");
					if (mLevelExclamation != null)
					{
						mDataText.setText(mLevelExclamation);	
					}
					else
					{
						mDataText.setVisibility(View.GONE);
					}
				}
				else
				{
					mDataText.setVisibility(View.GONE);
				}
				
				
				// The level name shown comes from the intent extra, not from the JSON.
				if (json.has("ld") && mLevelName != null)
				{
					TextView ln = (TextView)findViewById(R.id.game_badge_info_level_name);
					ln.setText(mLevelName);
				}
				
				
				// Minutes and scores feed the scores bar, while days and cycles feed the time
				// bars.
				if (json.has("minutes"))
				{
					mLevelMinutes = json.getInt("minutes");
					levelScores = true;
				}
				if (json.has("days"))
				{
					mLevelDays = json.getInt("days");
					levelTime = true;
				}
				if (json.has("cycles"))
				{
					mLevelCycles = json.getInt("cycles");
					levelTime = true;
				}
				if (json.has("scores"))
				{
					mLevelScores = json.getInt("scores");
					levelScores = true;
				}
			
				
				if (json.has("minutes_next"))
				{
					mLevelNextMinutes = json.getInt("minutes_next");
				}
				if (json.has("days_next"))
				{
					mLevelNextDays = json.getInt("days_next");
				}
				if (json.has("cycles_next"))
				{
					mLevelNextCycles = json.getInt("cycles_next");
				}
				if (json.has("scores_next"))
				{
					mLevelNextScores = json.getInt("scores_next");
				}

				if (json.has("minutes_prev"))
				{
					mLevelPrevMinutes = json.getInt("minutes_prev");
				}
				if (json.has("days_prev"))
				{
					mLevelPrevDays = json.getInt("days_prev");
				}
				if (json.has("cycles_prev"))
				{
					mLevelPrevCycles = json.getInt("cycles_prev");
				}
				if (json.has("scores_prev"))
				{
					mLevelPrevScores = json.getInt("scores_prev");
				}
				if (json.has("daysic"))
				{
					days_in_cycle = json.getInt("daysic");
				}
			
				// With no positive days-in-cycle the day bar is hidden and counted as complete,
				// since there is nothing to measure.
				if (days_in_cycle <= 0)
				{
					View pbv = findViewById(R.id.game_badge_info_progress_days);	
					pbv.setVisibility(View.GONE);						
					level_days_completed = true;
				}
			
				// With no metric at all the section is hidden, but the scores and time flags stay
				// false, so the completed marker is not shown.
				if (!levelScores && !levelTime)
				{
					View ps = findViewById(R.id.game_badge_info_progress_section);	
					ps.setVisibility(View.GONE);						
				}
				else
				{
				
					ProgressBar pbs = null;
					if (levelScores)
					{
						pbs = (ProgressBar)findViewById(R.id.game_badge_info_progress_bar_scores);		
						// A missing baseline counts as starting from zero.
						if (mLevelPrevMinutes < 0) mLevelPrevMinutes = 0;
						if (mLevelPrevScores < 0) mLevelPrevScores = 0;
	
						// Minutes take priority over scores. For example, with prev 30, next 90
						// and current 50, the range is 60 and the bar shows 20/60, not complete; a
						// current of 100 clamps to 60/60 and counts as complete. A range of 0 also
						// clamps the delta to 0 and counts as complete.
						if (mLevelMinutes >= 0 && mLevelNextMinutes >= 0)
						{
							int range = mLevelNextMinutes - mLevelPrevMinutes;
							if (range < 0) range = 1;
							pbs.setMax(range);
							int delta = mLevelMinutes - mLevelPrevMinutes;
							if (delta < 0) delta = 0;
							if (delta > range) delta = range;
							if (delta == range)
							{
								level_scores_completed = true;
							}
							else
							{
								level_scores_completed = false;
							}
							pbs.setProgress(delta);	
						}
						else if (mLevelMinutes >= 0)
						{	
							pbs.setMax(10);	
							pbs.setProgress(10);	
						  	level_scores_completed = true;
						}
						else if (mLevelScores >= 0 && mLevelNextScores >= 0)
						{
							int range = mLevelNextScores - mLevelPrevScores;
							if (range < 0) range = 1;
							pbs.setMax(range);
							int delta = mLevelScores - mLevelPrevScores;
							if (delta < 0) delta = 0;
							if (delta > range) delta = range;
							if (delta == range)
							{
								level_scores_completed = true;
							}
							else
							{
								level_scores_completed = false;
							}
							pbs.setProgress(delta);	
						}
						else if (mLevelScores >= 0)
						{
							pbs.setMax(10);	
							pbs.setProgress(10);
							level_scores_completed = true;
						}
						else
						{
							View pbv = findViewById(R.id.game_badge_info_progress_scores);	
							pbv.setVisibility(View.GONE);												
							level_scores_completed = true;
						}
					}
					else
					{
						View pbv = findViewById(R.id.game_badge_info_progress_scores);	
						pbv.setVisibility(View.GONE);												
						level_scores_completed = true;
					}

					if (levelTime)
					{			
						if (mLevelPrevCycles < 0) mLevelPrevCycles = 0;
						if (mLevelPrevDays < 0) mLevelPrevDays = 0;
						// The day bar measures days within one cycle. For example, a daysic of 7
						// and days of 3 shows 3/7; 7 or more shows full and complete.
						if (days_in_cycle > 0)
						{
							ProgressBar pbs1 = (ProgressBar)findViewById(R.id.game_badge_info_progress_bar_days);	
							if (mLevelDays >= 0)
							{							
								int range = days_in_cycle;
								if (range < 0) range = 1;
								pbs1.setMax(range);
								int delta = mLevelDays;
								if (delta < 0) delta = 0;
								if (delta > range) delta = range;
								if (delta == range)
								{
									level_days_completed = true;
								}
								else
								{
									level_days_completed = false;
								}
								pbs1.setProgress(delta);								
							}
							else
							{
								View pbv = findViewById(R.id.game_badge_info_progress_days);	
								pbv.setVisibility(View.GONE);						
								level_days_completed = true;
							}
						}
						else
						{
							View pbv = findViewById(R.id.game_badge_info_progress_days);	
							pbv.setVisibility(View.GONE);						
							level_days_completed = true;
						}
											
						// The time bar uses days only when there is no cycle length; otherwise it
						// uses cycles. For example, with cycles prev 2, next 5 and current 4, it
						// shows 2/3.
						pbs = (ProgressBar)findViewById(R.id.game_badge_info_progress_bar_time);
						if (days_in_cycle <= 0 && mLevelDays >= 0 && mLevelNextDays >= 0)
						{
							int range = mLevelNextDays - mLevelPrevDays;
							if (range < 0) range = 1;
							pbs.setMax(range);
							int delta = mLevelDays - mLevelPrevDays;
							if (delta < 0) delta = 0;
							if (delta > range) delta = range;
							if (delta == range)
							{
								level_time_completed = true;
							}
							else
							{
								level_time_completed = false;
							}
							pbs.setProgress(delta);	
						}
						else if (days_in_cycle <= 0 && mLevelDays >= 0)
						{	
							pbs.setMax(10);	
							pbs.setProgress(10);
							level_time_completed = true;
						}
						else if (mLevelCycles >= 0 && mLevelNextCycles >= 0)
						{
							int range = mLevelNextCycles - mLevelPrevCycles;
							if (range < 0) range = 1;
							pbs.setMax(range);
							int delta = mLevelCycles - mLevelPrevCycles;
							if (delta < 0) delta = 0;
							if (delta > range) delta = range;
							if (delta == range)
							{
								level_time_completed = true;
							}
							else
							{
								level_time_completed = false;
							}
							pbs.setProgress(delta);	
						}
						else if (mLevelCycles >= 0)
						{
							pbs.setMax(10);	
							pbs.setProgress(10);	
							level_time_completed = true;
						}
						else
						{
							View pbv = findViewById(R.id.game_badge_info_progress_time);	
							pbv.setVisibility(View.GONE);						
							level_time_completed = true;
						}
					}
					else
					{
						View pbv = findViewById(R.id.game_badge_info_progress_time);	
						pbv.setVisibility(View.GONE);						
						level_time_completed = true;
					}
				}
				
				
				// Any bar still short of its target keeps the section visible and the completed
				// marker hidden.
				if (level_scores_completed && level_days_completed && level_time_completed)
				{
					View ps = findViewById(R.id.game_badge_info_progress_section);	
					ps.setVisibility(View.GONE);
					findViewById(R.id.game_badge_info_level_completed).setVisibility(View.VISIBLE);
				}

				
				// Images are set up only when the record carries a view type.
				if (json.has("vt"))
				{
					mTVBadge.setBadge(mCategory, mLevel, "", mLevelName);

					if (view_type == 0)
					{
	    				// Each layer URL is a fixed prefix plus a file name from the JSON. A
	    				// missing key throws from getString before any layer is drawn.
	    				mTVBadge.setBadgeImage("http://content.badges.example:22222/searchcontent/gfx/game/i/" + json.getString("ib"),  TVGameBadge.TVBadgeImageType.BADGE_TYPE_BACK);
	    				mTVBadge.setBadgeImage("http://content.badges.example:22222/searchcontent/gfx/game/i/" + json.getString("ic"),  TVGameBadge.TVBadgeImageType.BADGE_TYPE_CONTENT);
	    				mTVBadge.setBadgeImage("http://content.badges.example:22222/searchcontent/gfx/game/i/" + json.getString("is1"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_1);
	    				mTVBadge.setBadgeImage("http://content.badges.example:22222/searchcontent/gfx/game/i/" + json.getString("is2"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_2);
	    				mTVBadge.setBadgeImage("http://content.badges.example:22222/searchcontent/gfx/game/i/" + json.getString("is3"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_3);
	    			}
					else if (view_type == 1)
					{
	 	    			mTVBadge.setBadgeImage("http://content.badges.example:22222/searchcontent/gfx/game/i/" + json.getString("ib"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_BACK);
	 	    			mTVBadge.setBadgeImage("http://content.badges.example:22222/searchcontent/gfx/game/i/" + json.getString("ic"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_CONTENT);	    			
	 	    			mTVBadge.setBadgeImage("http://content.badges.example:22222/searchcontent/gfx/game/i/" + json.getString("ip"), TVGameBadge.TVBadgeImageType.BADGE_TYPE_PROGRESS_BAR);
					}

					{
	                
	                    // The layer ordinal is ORed into this base ID, and onNewImageLoaded masks
	                    // it back out to find which layer finished.
	                    int uniqueID = 983040;

						View v = findViewById(R.id.game_badge_info_frame);
				    	// All six parts are requested whatever the view type; a part whose
				    	// getImage returns null is made invisible.
				    	setBadgeImagePart(mTVBadge, v, R.id.game_badge_info_item_back, R.drawable.tv_game_back_default, 256, 
				    			uniqueID | TVGameBadge.TVBadgeImageType.BADGE_TYPE_BACK.ordinal(), TVGameBadge.TVBadgeImageType.BADGE_TYPE_BACK);
				    	setBadgeImagePart(mTVBadge, v, R.id.game_badge_info_item_content, R.drawable.tv_game_content_default, 144, 
				    			uniqueID | TVGameBadge.TVBadgeImageType.BADGE_TYPE_CONTENT.ordinal(), TVGameBadge.TVBadgeImageType.BADGE_TYPE_CONTENT);
				    	setBadgeImagePart(mTVBadge, v, R.id.game_badge_info_item_star_1, R.drawable.tv_game_star_default, 68,
				    			uniqueID | TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_1.ordinal(), TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_1);
				    	setBadgeImagePart(mTVBadge, v, R.id.game_badge_info_item_star_2, R.drawable.tv_game_star_default, 68, 
				    			uniqueID | TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_2.ordinal(), TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_2);
				    	setBadgeImagePart(mTVBadge, v, R.id.game_badge_info_item_star_3, R.drawable.tv_game_star_default, 68, 
				    			uniqueID | TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_3.ordinal(), TVGameBadge.TVBadgeImageType.BADGE_TYPE_STAR_3);
				    	setBadgeImagePart(mTVBadge, v, R.id.game_badge_info_item_progress_bar, R.drawable.tv_game_progress_bar_default, 160, 
				    			uniqueID | TVGameBadge.TVBadgeImageType.BADGE_TYPE_PROGRESS_BAR.ordinal(), TVGameBadge.TVBadgeImageType.BADGE_TYPE_PROGRESS_BAR);

						View lvp = findViewById(R.id.game_badge_info_progress);
				    	// checkBadgeImage decides between showing the frame and showing the
				    	// loading indicator with the slogan hidden; onNewImageLoaded repeats this
				    	// check after each image.
				    	if (mTVBadge.checkBadgeImage())
				    	{
							lvp.setVisibility(View.GONE);
    						v.setVisibility(View.VISIBLE);
				    	}
				    	else
				    	{
				    		sm.setVisibility(View.GONE);
    						v.setVisibility(View.INVISIBLE);
							lvp.setVisibility(View.VISIBLE);
				    	}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
	    	// With no record, the badge and no-data text are hidden and the spinner is shown while
	    	// the async fetch runs.
	    	mBadgeView.setVisibility(View.GONE);
	    	mNoDataText.setVisibility(View.GONE);	    	
	    	mProgressBar.setVisibility(View.VISIBLE);		
			TeleFMReceiver.getGameBadgeInfoAsync(this, mCategory, mLevel);
		}
	}

	
    private void setBadgeImagePart(TVGameBadge tvbadge, View v, int imagePartID, int imagePartDefaultID, int imageSize, int uniqueID, TVGameBadge.TVBadgeImageType imageType)
    {
    	ImageView view = (ImageView)v.findViewById(imagePartID);
    	if (view != null)
    	{
            // The caller already ORed in this ordinal, so doing it again leaves the ID unchanged.
            uniqueID = uniqueID | imageType.ordinal();

    		String imageURL = tvbadge.getImage(imageType);
			if (imageURL != null)
			{
				// Only the first request for a URL is issued. A display result of 1 is treated as
				// finished at once, so the URL leaves the pending list and the layer is marked
				// loaded.
				if (!mImageURLListToLoad.contains(imageURL))
				{
					mImageURLListToLoad.add(imageURL);
					view.setVisibility(View.VISIBLE);
					if (ImageLoader.display(imageURL, 12, uniqueID, view, imagePartDefaultID, imageSize) == 1)
					{
						mImageURLListToLoad.remove(imageURL);
						setImageAsLoaded(imageType, imageURL);
					}
				}
				else
				{
		    		// A URL already pending keeps this view hidden until onNewImageLoaded draws
		    		// it.
		    		view.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
	    		view.setVisibility(View.INVISIBLE);
			}		
    	}
    }

    
    private void setBadgeImagePartOnLoad(TVGameBadge tvbadge, View v, int imagePartID, int imagePartDefaultID, int imageSize, int uniqueID, TVGameBadge.TVBadgeImageType imageType, String imageRequestURL)
    {
    	ImageView view = (ImageView)v.findViewById(imagePartID);
    	if (view != null)
    	{	    
    		String imageURL = tvbadge.getImage(imageType);	    		
			// Redraws only when both URLs are non-null and equal, calling display again to put the
			// now-available image into the view.
			if (imageURL != null && imageRequestURL != null && imageURL.contentEquals(imageRequestURL))
			{
				view.setVisibility(View.VISIBLE);
				ImageLoader.display(imageURL, 12, uniqueID, view, imagePartDefaultID, imageSize);
			}
    	}
    }    
    
    
    private void setImageAsLoaded(TVGameBadge.TVBadgeImageType imageType, String imageURL)
    {
		// Marks the layer loaded only if its stored URL still equals the given one.
		String im = mTVBadge.getImage(imageType);	    		
		if (im != null && im.contentEquals(imageURL))
		{
        	mTVBadge.setAsLoaded(imageType);
		}	    	
    }
    
    
    @Override
    public void onNewImageLoaded(int categoryID, int uniqueID)
    {
    	// 12 is the image category used by every display call here; images from other categories
    	// are ignored.
    	if (12 == categoryID)
    	{
    		// the low bits of the unique id carry the badge image type
    		int type = uniqueID & 0xfff;
            TVGameBadge tvbadge = mTVBadge;
            if (tvbadge != null)
            {
            	// The masked value is used as an enum index and must be a valid ordinal.
            	TVGameBadge.TVBadgeImageType imageType = TVGameBadge.TVBadgeImageType.values()[type];	        	
        		setImageAsLoaded(imageType, tvbadge.getImage(imageType));	        		
        		
        		if (mImageURLListToLoad.contains(tvbadge.getImage(imageType)))
        		{
        			mImageURLListToLoad.remove(tvbadge.getImage(imageType));
        		}        		
        		
				String imageRequestURL = tvbadge.getImage(imageType);
				View v = findViewById(R.id.game_badge_info_frame);
				if (v != null)
				{					
					// Each case passes the same view ID, default drawable and size that
					// getGameBadgeInfo used for that layer.
					switch (imageType)
				    {
					    case BADGE_TYPE_BACK:
					    	setBadgeImagePartOnLoad(mTVBadge, v, R.id.game_badge_info_item_back, R.drawable.tv_game_back_default, 256, 
					    			uniqueID, imageType, imageRequestURL);
				    		break;
					    case BADGE_TYPE_CONTENT:
					    	setBadgeImagePartOnLoad(mTVBadge, v, R.id.game_badge_info_item_content, R.drawable.tv_game_content_default, 144, 
					    			uniqueID, imageType, imageRequestURL);
				    		break;
					    case BADGE_TYPE_STAR_1:
					    	setBadgeImagePartOnLoad(mTVBadge, v, R.id.game_badge_info_item_star_1, R.drawable.tv_game_star_default, 68, 
					    			uniqueID, imageType, imageRequestURL);					    	
					    	break;
					    case BADGE_TYPE_STAR_2:
					    	setBadgeImagePartOnLoad(mTVBadge, v, R.id.game_badge_info_item_star_2, R.drawable.tv_game_star_default, 68, 
					    			uniqueID, imageType, imageRequestURL);				    	
					    	break;
					    case BADGE_TYPE_STAR_3:
					    	setBadgeImagePartOnLoad(mTVBadge, v, R.id.game_badge_info_item_star_3, R.drawable.tv_game_star_default, 68, 
					    			uniqueID, imageType, imageRequestURL);				    	
					    	break;
					    case BADGE_TYPE_PROGRESS_BAR:
					    	setBadgeImagePartOnLoad(mTVBadge, v, R.id.game_badge_info_item_progress_bar, R.drawable.tv_game_progress_bar_default, 160, 
					    			uniqueID, imageType, imageRequestURL);				    	
					    	break;
					    default:					  
					    	break;
				    }
					
		        	Button sm = (Button)findViewById(R.id.game_badge_info_slogan_message);
	    			View lvp = findViewById(R.id.game_badge_info_progress);
					if (mTVBadge.checkBadgeImage())
					{
						lvp.setVisibility(View.GONE);
	    				v.setVisibility(View.VISIBLE);	    				
	    				// The slogan button was hidden while layers loaded, so it is shown again
	    				// only if it has text.
	    				if (sm.getText().length() > 0)
	    				{
	    					sm.setVisibility(View.VISIBLE);
	    				}
					}
					else
					{
						sm.setVisibility(View.GONE);
						v.setVisibility(View.INVISIBLE);
						lvp.setVisibility(View.VISIBLE);
					}
				}
            }
    	}
    }
    
    
}

/*
 * Shows the player's game badges in a grid, built from game-stats JSON that TeleFMReceiver holds,
 * and loads each badge's layered images through ImageLoader. getGameStats fills mTVBadges, which
 * the adapter also uses, and then notifies the adapter. When no stats are held yet, it shows a
 * spinner and asks for them asynchronously. For each cell, getView packs the grid position and
 * image type into one int ID and passes it to ImageLoader. onNewImageLoaded unpacks that ID when a
 * load finishes, marks matching badges as loaded and redraws the visible cells.
 * mImageURLListToLoad is shared by both paths and keeps each URL to one request in flight.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galvadex.telefm.TVGameBadge.TVBadgeImageType;

public class GameBadgesActivity extends BaseActivity 
{
	/**
	 * Prefix joined to every image file name that the stats JSON supplies, giving the full image
	 * URL.
	 */
	private static final String BADGE_IMAGE_BASE_URL = "http://content.badges.example:22222/searchcontent/gfx/game/";

	/**
	 * Same list instance the adapter renders, so clearing or filling it and then calling
	 * notifyDataSetChanged is how the grid changes.
	 */
	private final ArrayList<TVGameBadge> mTVBadges = new ArrayList<TVGameBadge>();
	private TVBadgeAdapter0 mBadgeAdapter = null;
	View mProgressBar = null;
	private  GridView mGridView = null;
	private TextView mNoDataText = null;
	
	/**
	 * URLs with a display request still pending; an entry blocks a second request for the same URL
	 * until it is removed.
	 */
	private ArrayList<String> mImageURLListToLoad = new ArrayList<String>();
	
    /**
     * Called when the activity is first created. This is where you should do all of your normal static
     * set up: create views, bind data to lists, and so on. This method is passed a Bundle object
     * containing the activity's previous state, if that state was captured. Always followed by onStart().
     */
    public void onCreate(Bundle icicle) 
    {
        // The adapter and the view lookups must be in place before getGameStats at the end,
        // because that method changes their visibility and notifies the adapter.
        super.onCreate(icicle);

        setContentView(R.layout.gamebadgespage);

        mBadgeAdapter = new TVBadgeAdapter0(this, R.layout.gamebadgeitem, mTVBadges);
        
        mNoDataText = (TextView) findViewById(R.id.game_badges_nodata_text);	
		mProgressBar = findViewById(R.id.game_badges_progress_bar);
		
		mGridView = (GridView) findViewById(R.id.game_badges);
        mGridView.setAdapter(mBadgeAdapter);
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
			{
				TVGameBadge tvGameBadge =  (TVGameBadge) mGridView.getItemAtPosition(position);
				
				// Only badges with a non-zero category open the detail screen; their category,
				// level and level name go along as extras.
				if (tvGameBadge.getCategory() != 0)
				{
					Intent myIntent = new Intent(GameBadgesActivity.this, GameBadgeInfoActivity.class);
					myIntent.putExtra("TELE_FM_GAME_BADGE_INFO_CATEGORY_VALUE", tvGameBadge.getCategory());
					myIntent.putExtra("TELE_FM_GAME_BADGE_INFO_LEVEL_VALUE", tvGameBadge.getLevel());
					myIntent.putExtra("TELE_FM_GAME_BADGE_INFO_LEVEL_NAME_VALUE", tvGameBadge.getLevelName());

					startActivity(myIntent);
				}				
			}
		});
  
		BaseActivityParams baseActivityParams = new BaseActivityParams();
		baseActivityParams.enableGameStatsReceiver = true;
		baseActivityParams.enableImageLoadedReceiver = true;
		baseActivityParams.enableGameNewLevelReceiver = true;
		baseActivityParams.enableClearFileCacheReceiver = true;
		
		// Turns on the stats, image-loaded, new-level and cache-clear receivers that drive the
		// overrides below.
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_PROFILE_BADGES, baseActivityParams);
        
        getGameStats();
    }
    
	@Override
	public void onGameStats() 
	{
		// Rebuilds the list from the fresh stats before the base class handles the event.
		getGameStats();
		super.onGameStats();
	}
	
	@Override
	public void onGameNewLevel() 
	{
		getGameStats();
		super.onGameNewLevel();
	}

	@Override
	public void onClearFileCache() 
	{
		// Both lists are emptied first, so every image is requested again; without this, stale
		// pending URLs would keep cells hidden.
		mImageURLListToLoad.clear();
		mTVBadges.clear();
		getGameStats();
		super.onClearFileCache();
	}

	public void getGameStats()
    {
    	// Returns the cached stats, or null when none have arrived, in which case the else branch
    	// asks for them.
    	JSONObject data = TeleFMReceiver.getGameStats();
    	
    	if (data != null)
    	{
    		mTVBadges.clear();
    	
        	JSONArray v0 = null;
       		JSONArray v1 = null;
       		try {
       			// getJSONArray throws JSONException when the key is missing or not an array,
       			// skipping the rest of parsing; the adapter is still notified below.
       			v0 = data.getJSONArray("v0");
       			v1 = data.getJSONArray("v1");
       			
       			// If either array has entries, the placeholder text and spinner are hidden.
       			if ((v0.length() > 0) || (v1.length() > 0))
       			{
       	    		mNoDataText.setVisibility(View.GONE);
       	    		mProgressBar.setVisibility(View.GONE);
       	    		
       				mTVBadges.clear();
       			}
       			
                // v1 entries are added before v0 entries, so they come first in the grid.
                if (v1 != null) 
                {
                	if (v1.length() > 0)
                	{
                    	mGridView.setVisibility(View.VISIBLE);
                    	
	            		for (int i=0;i<v1.length();i++) 
	            		{ 
	            			JSONObject item = (JSONObject) v1.get(i);
	            			
	            			if (item != null)
	            			{
	            				TVGameBadge badge = new TVGameBadge();
	            				
	            				long category = item.getLong("c");
	            				
	            				// An entry with category -1 is still added, but as a blank badge
	            				// with no level data or images.
	            				if (category != -1L)
	            				{
	            					badge.setBadge(category, item.getInt("l"), item.getString("cn"), item.getString("ln"));

	            					// These badges get back, content and progress-bar images but
	            					// no star images, so their star views stay hidden.
	            					badge.setBadgeImage(BADGE_IMAGE_BASE_URL + item.getString("ib"), TVBadgeImageType.BADGE_TYPE_BACK);
	            					badge.setBadgeImage(BADGE_IMAGE_BASE_URL + item.getString("ic"), TVBadgeImageType.BADGE_TYPE_CONTENT);
	            					badge.setBadgeImage(BADGE_IMAGE_BASE_URL + item.getString("ip"), TVBadgeImageType.BADGE_TYPE_PROGRESS_BAR);
	            				}
	            				
	            				mTVBadges.add(badge);
	            			}
	            		} 
                	}
                	else
                	{
                		// An empty v1 only hides the spinner; the no-data case is decided after v0
                		// is checked.
                		mProgressBar.setVisibility(View.GONE);
                	}
                }
                
                if (v0 != null) 
                {
                	if (v0.length() > 0)
                	{
                    	mGridView.setVisibility(View.VISIBLE);
  
	            		for (int i=0;i<v0.length();i++) 
	            		{ 
	            			JSONObject item = (JSONObject) v0.get(i);
	            			
	            			if (item != null)
	            			{
	            				TVGameBadge badge = new TVGameBadge();

	            				badge.setBadge(item.getLong("c"), item.getInt("l"), item.getString("cn"), item.getString("ln"));

            					// These badges get back, content and three star images but no
            					// progress-bar image.
            					badge.setBadgeImage(BADGE_IMAGE_BASE_URL + item.getString("ib"), TVBadgeImageType.BADGE_TYPE_BACK);
            					badge.setBadgeImage(BADGE_IMAGE_BASE_URL + item.getString("ic"), TVBadgeImageType.BADGE_TYPE_CONTENT);
            					badge.setBadgeImage(BADGE_IMAGE_BASE_URL + item.getString("is1"), TVBadgeImageType.BADGE_TYPE_STAR_1);
            					badge.setBadgeImage(BADGE_IMAGE_BASE_URL + item.getString("is2"), TVBadgeImageType.BADGE_TYPE_STAR_2);
            					badge.setBadgeImage(BADGE_IMAGE_BASE_URL + item.getString("is3"), TVBadgeImageType.BADGE_TYPE_STAR_3);
	            				
	            				mTVBadges.add(badge);
	            			}
	            		} 
                	}
                	else if (v1.length() == 0)
                	{
                    	mGridView.setVisibility(View.GONE);
                		mProgressBar.setVisibility(View.GONE);
                		mNoDataText.setVisibility(View.VISIBLE);
                		
                	}
                }
			
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}      
       		
       		mBadgeAdapter.notifyDataSetChanged();
    	}
		else
		{
	    	// Shows only the spinner while stats are fetched for the current channel; onGameStats
	    	// then re-enters this method.
	    	mGridView.setVisibility(View.GONE);
			mNoDataText.setVisibility(View.GONE);
	    	mProgressBar.setVisibility(View.VISIBLE);
	    		
	    	mTVBadges.clear();
    		
    		TeleFMReceiver.getGameStatsAsync(this, TeleFMReceiver.getCurrentChannel());
		}
    }
    
    /**
     * Binds one image layer of a cell; imageViewDefaultID and imageViewSize are passed straight to
     * ImageLoader.display.
     */
    private void setBadgeImagePart(TVGameBadge badge, View view, int imageViewID, int imageViewDefaultID, int imageViewSize, int uniqueID, TVBadgeImageType tvBadgeImageType)
    {
		ImageView img = (ImageView) view.findViewById(imageViewID);
		
		if (img != null)
		{
			// the low 12 bits of the unique id carry the badge image type
			final int cImageID = tvBadgeImageType.ordinal();
			// uniqueID arrives with position and view type in its upper bits; OR-ing in the
			// ordinal fills the low bits, e.g. position 3 gives 0x3000 | ordinal.
			int cUniqueID = uniqueID | cImageID;
			String imageURL = badge.getImage(tvBadgeImageType);
			
			if (imageURL != null)
			{
				// A URL already pending is not requested again and its view is made invisible
				// until onNewImageLoaded redraws it.
				if (mImageURLListToLoad.contains(imageURL) == false)
				{
					mImageURLListToLoad.add(imageURL);
					
					img.setVisibility(ImageView.VISIBLE);
					
					// A result of 1 is handled as an immediate load: the URL stops being pending
					// and every badge using it is marked loaded. Any other result leaves the URL
					// pending until the load callback.
					if (ImageLoader.display(imageURL, 5, cUniqueID, img, imageViewDefaultID, imageViewSize) == 1)
					{
						mImageURLListToLoad.remove(imageURL);
						setImageAsLoaded(tvBadgeImageType, imageURL);
					}
				}
				else
				{
					img.setVisibility(ImageView.INVISIBLE);
				}
			}
			else
			{
				// A null URL means the badge has no layer of this type, as with stars on v1 badges
				// or the progress bar on v0 badges.
				img.setVisibility(ImageView.INVISIBLE);
			}			
		}    	
    }

    /**
     * Redraw path used after a load; it never touches the pending list.
     */
    private void setBadgeImagePartOnLoad(TVGameBadge badge, View view, int imageViewID, int imageViewDefaultID, int imageViewSize, int uniqueID, TVBadgeImageType tvBadgeImageType, String imageRequestURL)
    {
		ImageView img = (ImageView) view.findViewById(imageViewID);
		
		if (img != null)
		{
			String imageURL = badge.getImage(tvBadgeImageType);
			
			// Acts only when this cell's badge uses exactly the URL that just loaded, so cells
			// whose same-type layer has a different URL are left alone.
			if (imageURL != null && imageRequestURL != null && imageURL.contentEquals(imageRequestURL))
			{
				img.setVisibility(ImageView.VISIBLE);
					
				// Passes the finished request's ID rather than one built from this cell's
				// position.
				ImageLoader.display(imageURL, 5, uniqueID, img, imageViewDefaultID, imageViewSize);
			}
		}    	
    }	
	
	/**
	 * Several badges can share one image file, and only one request is made for it, so every badge
	 * whose URL for this type matches is marked.
	 */
	private void setImageAsLoaded(TVBadgeImageType tvBadgeImageType, String imageURL)
	{
		for (TVGameBadge badge : mTVBadges)
		{
			String badgeImageURL = badge.getImage(tvBadgeImageType);
			
			if (badgeImageURL != null && badgeImageURL.contentEquals(imageURL))
				badge.setAsLoaded(tvBadgeImageType);
		}
	}
    
	@Override
	public void onNewImageLoaded(int imageCategory, int uniqueID) 
	{
		// Only category 5 results belong here, matching the category this activity passes to
		// ImageLoader.display.
		if (5 == imageCategory)
		{
			// unique id layout: view type in bits 28-31, grid position in bits 12-27, image type in bits 0-11
			int curPos = (uniqueID & 0xffff000) >> 12;
			int imageTypePos = uniqueID & 0xfff;
			
			int imageType = (uniqueID & 0xf0000000) >> 28;
			
			TVGameBadge tvGameBadge = null;
			
			// getView always packs view type 0, and the size check drops IDs for positions removed
			// by a later refresh.
			if (imageType == 0 && curPos < mTVBadges.size())
			{
				tvGameBadge = mTVBadges.get(curPos);
			}

			if (tvGameBadge != null)
			{
				// imageTypePos must be a valid ordinal of TVBadgeImageType, or this index throws.
				TVBadgeImageType tvBadgeImageType = TVGameBadge.TVBadgeImageType.values()[imageTypePos];
				setImageAsLoaded(tvBadgeImageType, tvGameBadge.getImage(tvBadgeImageType));
				
				if (mImageURLListToLoad.contains(tvGameBadge.getImage(tvBadgeImageType)))
				{
					mImageURLListToLoad.remove(tvGameBadge.getImage(tvBadgeImageType));
				}
				
				GridView grid = (GridView)findViewById(R.id.game_badges);
				
				int firstPos = grid.getFirstVisiblePosition();
				int lastPos = grid.getLastVisiblePosition();

				String imageRequestURL = tvGameBadge.getImage(tvBadgeImageType);
				
				// Only visible cells are redrawn; getChildAt takes the index relative to the first
				// visible position, while mTVBadges.get takes the adapter position i.
				for (int i = firstPos; i <= lastPos; i++)
				{
					int pos = i - firstPos;
					
				    View view = grid.getChildAt(pos);
				    
				    if (view != null)
				    {
				    	int resID = 0;
				    	int itemID = 32;
				    	
				    	switch (tvBadgeImageType)
				    	{
				    	case BADGE_TYPE_BACK:
				    		resID = R.id.game_badge_item_back;
				    		itemID = R.drawable.tv_game_back_default;
				    		// The sizes 64, 36, 17 and 40 and the default drawables must stay in
				    		// step with the setBadgeImagePart calls in getView.
				    		setBadgeImagePartOnLoad(mTVBadges.get(i), view, resID, itemID, 64, uniqueID, tvBadgeImageType, imageRequestURL);
				    		break;
				    	case BADGE_TYPE_CONTENT:
				    		resID = R.id.game_badge_item_content;
				    		itemID = R.drawable.tv_game_content_default;
				    		setBadgeImagePartOnLoad(mTVBadges.get(i), view, resID, itemID, 36, uniqueID, tvBadgeImageType, imageRequestURL);
				    		break;
				    	case BADGE_TYPE_STAR_1:
				    		resID = R.id.game_badge_item_star_1;
				    		itemID = R.drawable.tv_game_star_default;
				    		setBadgeImagePartOnLoad(mTVBadges.get(i), view, resID, itemID, 17, uniqueID, tvBadgeImageType, imageRequestURL);
				    		break;
				    	case BADGE_TYPE_STAR_2:
				    		resID = R.id.game_badge_item_star_2;
				    		itemID = R.drawable.tv_game_star_default;
				    		setBadgeImagePartOnLoad(mTVBadges.get(i), view, resID, itemID, 17, uniqueID, tvBadgeImageType, imageRequestURL);
				    		break;
				    	case BADGE_TYPE_STAR_3:
				    		resID = R.id.game_badge_item_star_3;
				    		itemID = R.drawable.tv_game_star_default;
				    		setBadgeImagePartOnLoad(mTVBadges.get(i), view, resID, itemID, 17, uniqueID, tvBadgeImageType, imageRequestURL);
				    		break;
				    	
				    	case BADGE_TYPE_PROGRESS_BAR:
				    		resID = R.id.game_badge_item_progress_bar;
				    		itemID = R.drawable.tv_game_progress_bar_default;
				    		setBadgeImagePartOnLoad(mTVBadges.get(i), view, resID, itemID, 40, uniqueID, tvBadgeImageType, imageRequestURL);
				    		break;
				    	}
				    	
				    	View progress = view.findViewById(R.id.game_badge_frame);
				    	View frame = view.findViewById(R.id.game_badge_progress);
				    	
				    	// Same toggle as in getView: once checkBadgeImage is true, the
				    	// game_badge_progress view is removed and the game_badge_frame view is
				    	// shown; otherwise the reverse.
				    	if (mTVBadges.get(i).checkBadgeImage())
				    	{
				    		frame.setVisibility(View.GONE);
				    		progress.setVisibility(View.VISIBLE);
				    	}
				    	else
				    	{
				    		progress.setVisibility(View.INVISIBLE);
				    		frame.setVisibility(View.VISIBLE);
				    	}
				    }
				}
			}
		}
	}
	
    public class TVBadgeAdapter0 extends ArrayAdapter<TVGameBadge> 
    {

        private ArrayList<TVGameBadge> items;

        /**
         * items is kept as the activity's mTVBadges list, so changes made by getGameStats show up
         * through it.
         */
        public TVBadgeAdapter0(Context context, int textViewResourceId, ArrayList<TVGameBadge> items) 
        {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) 
        { 
                View v = convertView;
        
                if (v == null) 
                {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent when there is no recycled view to reuse.
                    v = vi.inflate(R.layout.gamebadgeitem, null);
                }

                // The size check guards against a stale position after the list was cleared.
                if (v != null && position < items.size()) 
                {
                    String itemName = items.get(position).getLevelName();

                    TextView textView = (TextView) v.findViewById(R.id.game_badge_item_text);

                    if (textView != null)
                    {
                        // An empty or null level name hides the label but keeps its space, because
                        // INVISIBLE is used rather than GONE.
                        if (itemName != null && itemName.length() > 0) 
                        {
                        	textView.setText(itemName);
                        	textView.setVisibility(TextView.VISIBLE);
                        }
                        else
                        {
                            textView.setText("");
                            textView.setVisibility(TextView.INVISIBLE);
                        }
                    }
                    
                	final int cImageViewType = 0;
                	// View type 0 leaves bits 28-31 zero and the position goes into bits 12-27,
                	// e.g. position 5 gives 0x5000; setBadgeImagePart adds the image type.
                	int cUniqueID = cImageViewType | ((position & 0xffff) << 12);
                	
                	setBadgeImagePart(items.get(position), v, R.id.game_badge_item_back, R.drawable.tv_game_back_default, 64, cUniqueID, TVBadgeImageType.BADGE_TYPE_BACK);
                	setBadgeImagePart(items.get(position), v, R.id.game_badge_item_content, R.drawable.tv_game_content_default, 36, cUniqueID, TVBadgeImageType.BADGE_TYPE_CONTENT);
                	setBadgeImagePart(items.get(position), v, R.id.game_badge_item_star_1, R.drawable.tv_game_star_default, 17, cUniqueID, TVBadgeImageType.BADGE_TYPE_STAR_1);
                	setBadgeImagePart(items.get(position), v, R.id.game_badge_item_star_2, R.drawable.tv_game_star_default, 17, cUniqueID, TVBadgeImageType.BADGE_TYPE_STAR_2);
                	setBadgeImagePart(items.get(position), v, R.id.game_badge_item_star_3, R.drawable.tv_game_star_default, 17, cUniqueID, TVBadgeImageType.BADGE_TYPE_STAR_3);
                	setBadgeImagePart(items.get(position), v, R.id.game_badge_item_progress_bar, R.drawable.tv_game_progress_bar_default, 40, cUniqueID, TVBadgeImageType.BADGE_TYPE_PROGRESS_BAR);
                	
                	// The game_badge_frame view is shown once all badge images are in, and the
                	// game_badge_progress view is shown until then.
                	View progress = v.findViewById(R.id.game_badge_frame);
                	View frame = v.findViewById(R.id.game_badge_progress);
                	
                	if (items.get(position).checkBadgeImage())
                	{
                		frame.setVisibility(View.GONE);
                		progress.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		progress.setVisibility(View.INVISIBLE);
                		frame.setVisibility(View.VISIBLE);
                	}
                }
                
                return v;
        }
    }		

}

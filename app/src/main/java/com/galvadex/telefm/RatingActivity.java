/*
 * Shows the top channel ratings from the local log database in a grid, next to a web view set up
 * through ChannelActivity. onCreate loads up to RATING_LIMIT entries, sums their ratings into
 * mRatingTotal and binds the list to TVRatingAdapter, which shows each row's share of that total
 * as a percentage. When a channel is confidently found or the history is cleared, refreshContent
 * refills the same list in place and decides again whether the grid is shown. Channel icons load
 * through ImageLoader under category 14 with the row position as ID, and onNewImageLoaded uses
 * that position to redraw only a visible row.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RatingActivity extends ChannelActivity {
	
	private TVRatingAdapter mRatingAdapter;
	/**
	 * This list also backs the adapter, so refreshContent must refill this instance instead of
	 * replacing it, or the grid would keep showing the old list.
	 */
	private ArrayList<TVRatingEntry> mTVRating = null;
    /**
     * Sum of all loaded ratings and the denominator of every row's percentage; it has to be
     * recomputed whenever mTVRating is reloaded.
     */
    private int		mRatingTotal = 0;
    private final int	RATING_LIMIT = 3;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.ratingpage); 
        
        mTVRating = TeleFMLogDB.getRatingFromDB(RATING_LIMIT);
        // Summing once here lets getView divide by the total without scanning the list for each
        // row.
        mRatingTotal = 0;
        for (TVRatingEntry e: mTVRating) {
            mRatingTotal += e.getRating();
        }
        
        mRatingAdapter = new TVRatingAdapter(this, R.layout.historyratingrow, mTVRating);

		WebView  webView		   	 = (WebView)  findViewById(R.id.rating_page_web_view);
		View     progressBar	 		= findViewById(R.id.rating_page_progress_bar);
	    GridView gv                 = (GridView)  findViewById(R.id.history_rating);
	    
		gv.setAdapter(mRatingAdapter);
		
		// The grid is hidden when nothing was loaded or when the top entry has channel ID 0 (shown
		// as "other") or -1, since then no real channel leads the ranking.
		if (mRatingAdapter.getCount() == 0 || 
				(mRatingAdapter.getItem(0).getChannelID() == 0 || mRatingAdapter.getItem(0).getChannelID() == -1)) {
			gv.setVisibility(View.GONE);
		}
		else {
			gv.setVisibility(View.VISIBLE);
			mRatingAdapter.notifyDataSetChanged();
		}
		
		// The web view shows the user stats page; the local asset is the default page, and the
		// base URL ends in a query parameter that is left open.
		ChanneActivityParams  webViewParams = new ChanneActivityParams();
		BaseActivityParams    params = new BaseActivityParams();
		
		webViewParams.baseURL 		          = "http://content.ratings.example:22222/searchcontent/get_user_stats.php?i=";
		webViewParams.defaultURL 		      = "file:///android_asset/rating.html";
		webViewParams.defaultURLInet 		  = "http://content.ratings.example:22222/searchcontent/get_user_stats.php";
		webViewParams.webView                 = webView;
		webViewParams.listView 	              = null;
		webViewParams.webViewProgressBar      = progressBar;
		webViewParams.enableJava    		  = false;
		webViewParams.enableRefresh           = true;
		
		params.enableChannelFoundConfidentlyReceiver = true;
		params.enableImageLoadedReceiver             = true;
		params.enableClearHistoryReceiver            = true;

		// Hands both parameter sets to ChannelActivity, which enables the receivers flagged above,
		// so callbacks such as onClearHistory reach this activity.
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_PROFILE_RATING, params, webViewParams);
				
		webView.clearView();
    }
    
    @Override
	public void onChannelFoundConfidently() {
    	// The grid is reloaded before the base class handles the event.
    	refreshContent();    	
		super.onChannelFoundConfidently();
	}

	@Override
	public void onClearHistory() {
    	refreshContent();    	
		super.onClearHistory();
	}

	/**
	 * ArrayAdapter.clear() empties mTVRating itself because the adapter was built on that list, so
	 * addAll refills the shared list rather than appending to old rows; the total and the
	 * visibility rule from onCreate are then applied again.
	 */
	private void refreshContent() {
		mRatingAdapter.clear();
        mTVRating.addAll(TeleFMLogDB.getRatingFromDB(RATING_LIMIT));
        mRatingTotal = 0;
        for (TVRatingEntry e: mTVRating) {
            mRatingTotal += e.getRating();
        }
		GridView gv 	     = (GridView)  findViewById(R.id.history_rating);
		if (mRatingAdapter.getCount() == 0 || 
				(mRatingAdapter.getItem(0).getChannelID() == 0 || mRatingAdapter.getItem(0).getChannelID() == -1)) {
			gv.setVisibility(View.GONE);
		}
		else {
			gv.setVisibility(View.VISIBLE);
			mRatingAdapter.notifyDataSetChanged();
		}		
	}
			
	/**
	 * Binds each TVRatingEntry to a historyratingrow cell using the total kept by the outer
	 * activity.
	 */
	private class TVRatingAdapter extends ArrayAdapter<TVRatingEntry> {

	       private ArrayList<TVRatingEntry> items;

	        public TVRatingAdapter(Context context, int textViewResourceId, ArrayList<TVRatingEntry> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                // A recycled cell is reused as is, so each branch below sets every field
	                // again.
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.historyratingrow, null);
	                }
	                if (v != null && position < items.size()) {
	                        TVRatingEntry o = items.get(position);
	                        // Entries with channel ID -1 or a rating of zero or less are made
	                        // INVISIBLE rather than GONE, so their grid cell still takes up space.
	                        if (o != null && o.getChannelID() != -1 &&
	                        		o.getRating() > 0) {
	                                
	                        	v.setVisibility(View.VISIBLE);
	                        	
	                                TextView tn = (TextView) v.findViewById(R.id.history_rating_row_name);
	                                if (tn != null) {
	                                	String name;
                                        // Channel ID 0 is the "other" bucket: it gets a fixed
                                        // string label, no rank badge and a fixed icon instead of
                                        // a loaded one.
                                        if (o.getChannelID() == 0)
                                        	name = RatingActivity.this.getResources().getString(R.string.stat_history_rating_other);
                                        else
                                        	name = o.getChannelName();
                                        if (name != null)
                                            tn.setText(name);
                                        else
                                            tn.setText("");
	                                }
	                                
	                                ImageView inum = (ImageView) v.findViewById(R.id.history_rating_number);
	                                if (tn != null) {
	                                	if (o.getChannelID() == 0)
                                            inum.setVisibility(View.GONE);
	                                	else {
		                                    // Position 0, 1 and 2 map to rank badges 1, 2 and 3;
		                                    // the switch has no case for any later position.
		                                    switch (position+1) {
		                                    case 1:
		                                            inum.setImageResource(R.drawable.tv_history_rate_1);
		                                            break;
		                                    case 2:
		                                            inum.setImageResource(R.drawable.tv_history_rate_2);
		                                            break;
		                                    case 3:
		                                            inum.setImageResource(R.drawable.tv_history_rate_3);
		                                            break;
		                                    }
		                                    inum.setVisibility(View.VISIBLE);
	                                	}
	                                }
	                                
	                                TextView tr = (TextView) v.findViewById(R.id.history_rating_row_rating);
	                                if (tr != null) {
	                                	// With ratings 6, 3 and 1 the total is 10, so the first
	                                	// row reads 6 * 100 / 10 = "60.00 %"; a total of 0 leaves
	                                	// "0.00 %" and avoids dividing by zero.
	                                	float  rating = 0;
	                                	if (mRatingTotal != 0) {
	                                		rating = o.getRating();
	                                		rating = rating * 100 / mRatingTotal;
	                                	}
                                        tr.setText(String.format("%.2f %%", rating));
	                                }
	                                
	                                ImageView  image = (ImageView)v.findViewById(R.id.history_rating_row_icon);
                                    if (image != null) {
                                    	if (o.getChannelID() == 0)
                                            image.setImageResource(R.drawable.tv_history_rate_other);
                                    	else {
                                    		String imageURL = o.getImageURL();
                                    		if (imageURL != null) {
                                    			// Category 14 and the row position act as the load
                                    			// key; onNewImageLoaded checks the same category and
                                    			// uses the ID as the list position.
                                    			ImageLoader.display(imageURL, 
                                    					14, 
                                    					position, image, R.drawable.channel_default, 48);
                                    		}
                                    	}
                                    }	                                
	                        }
	                        else
	                        	v.setVisibility(View.INVISIBLE);
	                }
	                return v;
	        }
	}
		
	/**
	 * Called when an image finishes loading; uniqueID is the row position passed to
	 * ImageLoader.display above, and only a row that is on screen and still inside the list is
	 * redrawn.
	 */
	@Override
	public void onNewImageLoaded(int categoryID, int uniqueID) {
		
		if (14 == categoryID) {
			final View gridView = findViewById(R.id.history_rating);
			
			final int curPos = uniqueID;
	        final int firstVisbilePos = ((GridView)gridView).getFirstVisiblePosition();
	        final int lastVisiblePos =  ((GridView)gridView).getLastVisiblePosition();
	        
	        if (curPos >= firstVisbilePos && curPos <= lastVisiblePos && curPos < mTVRating.size()) {
				TVRatingEntry o = mTVRating.get(curPos);
		        // GridView holds child views only for visible rows, so the list position is
		        // shifted by the first visible position to find the child; for example, position 5
		        // with first visible 4 is child 1.
		        final int listViewCurViewPos = curPos - firstVisbilePos;
		        final View view = ((GridView)gridView).getChildAt(listViewCurViewPos);

				ImageView  image;
				
				image = (ImageView)view.findViewById(R.id.history_rating_row_icon);
	            if (image != null) {
	            	final String url = o.getImageURL();
	            	ImageLoader.display(url, categoryID, curPos, image, R.drawable.channel_default, 48);
	            }	                                    		
	        }
		}
	}		

}

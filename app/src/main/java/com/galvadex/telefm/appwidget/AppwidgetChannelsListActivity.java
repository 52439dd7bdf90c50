/*
 * Lets the user tick which TV or radio channels a home-screen widget shows, then saves the ticked
 * channel ids for that widget in the widgets database. onCreate takes the widget id from the
 * preference screen's static field and gets a MyChannelInfo from TeleFMStateHolder, or creates one
 * there, so ticks and the chosen tab outlive recreation of the activity. Ticks are loaded from the
 * database when no list is held or when the list belongs to another widget. getChannelList
 * rebuilds the rows from the cached channel JSON, filtered by the selected type and sorted by
 * name, and row clicks toggle ids in the shared list. Confirm writes that list to the database,
 * and a finishing onPause clears it so the next opening reloads it.
 */
package com.galvadex.telefm.appwidget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvadex.telefm.BaseActivity;
import com.galvadex.telefm.BaseActivityParams;
import com.galvadex.telefm.ImageLoader;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TVMyChannel;
import com.galvadex.telefm.TeleFMReceiver;
import com.galvadex.telefm.TeleFMSettings;
import com.galvadex.telefm.TeleFMStateHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppwidgetChannelsListActivity extends BaseActivity {
	
	/**
	 * Rebuilt by each getChannelList call, and its rows are added to the adapter in the same
	 * order, so an index here matches a list position as used by onNewImageLoaded.
	 */
	private ArrayList<TVMyChannel> mTVChannels = null;
	private TVChannelAdapter mChannelAdapter;	
	/**
	 * Type codes compared with element 2 of each channel's JSON array.
	 */
	private static final int CHANNEL_LIST_CHANNEL_TYPE_RADIO = 0;
	private static final int CHANNEL_LIST_CHANNEL_TYPE_TV = 1;
	private WidgetsDBManager mDBWidgets = null; 
		
	MyChannelInfo mMyInfo = null;
	/**
	 * Stays -1 until onCreate copies the preference screen's widget id.
	 */
	private int mWidgetId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDBWidgets = WidgetsDBManager.getInstance(getApplicationContext());
		
		// Static read: it holds the id from the last AppwidgetPreferenceActivity.onCreate in this
		// process, or 0 if that never ran.
		mWidgetId = AppwidgetPreferenceActivity.getWidgetId();
				
		setContentView(R.layout.mychannellist);  		
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mTVChannels = new ArrayList<TVMyChannel>();
		mChannelAdapter = new TVChannelAdapter(this, R.layout.schedulerow, mTVChannels);
		
		final ListView lv = (ListView)findViewById(R.id.my_channel_list);
		lv.setAdapter(mChannelAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// mMyInfo is only assigned later in onCreate and its list is nulled by a finishing
				// onPause, so clicks in those windows are ignored.
				if((null != mMyInfo)&&(null != mMyInfo.mMyChannels)) {
					final TVMyChannel o = (TVMyChannel) lv.getItemAtPosition(position);
					
					// Boxed so that remove takes the Object overload and removes the id value;
					// remove(int) would treat the id as an index.
					Integer channelID = new Integer(o.getChannelID());
					if(mMyInfo.mMyChannels.contains( channelID )) {
						mMyInfo.mMyChannels.remove(channelID);
						o.setIsMyChannel(false);
					}
					else {
						mMyInfo.mMyChannels.add(channelID);
						o.setIsMyChannel(true);
					}
					
					// Redraws the rows so the tick image follows the new state.
					mChannelAdapter.notifyDataSetChanged();		
				}
			}
		});
		    		
		final ToggleButton tbTV = (ToggleButton) findViewById(R.id.my_channel_list_tv);
		tbTV.setOnClickListener(new View.OnClickListener() {
      		public void onClick(View view) {    
      			ToggleButton tb = (ToggleButton) findViewById(R.id.my_channel_list_radio);		    				    				
      			// The two toggles act as a pair: clicking the checked one would uncheck it, so the
      			// else branch re-checks it, and only switching to the other type reloads the list.
      			if (tbTV.isChecked()) {
      				tb.setChecked(false);
      				if(null != mMyInfo) {
	      				mMyInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
      				}
      				getChannelList(CHANNEL_LIST_CHANNEL_TYPE_TV);
      			}
      			else {
      				tbTV.setChecked(true);
      			}		      		
      		}
      	}); 
		
		final ToggleButton tbRadio = (ToggleButton) findViewById(R.id.my_channel_list_radio);
		tbRadio.setOnClickListener(new View.OnClickListener() {
      		public void onClick(View view) {    
      			ToggleButton tb = (ToggleButton) findViewById(R.id.my_channel_list_tv);		    				    				
      			if (tbRadio.isChecked()) {
      				tb.setChecked(false);
      				if(null != mMyInfo) {
		      			mMyInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_RADIO;
      				}
      				getChannelList(CHANNEL_LIST_CHANNEL_TYPE_RADIO);
	      		}
	      		else {
	      			tbRadio.setChecked(true);
	      		}		      		
      		}
      	});

		Button bConfirm = (Button)findViewById(R.id.my_channel_confirm_button);
		bConfirm.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
            	// Nothing is saved when the list is absent, but the screen finishes either way.
            	if((null != mMyInfo)&&(null != mMyInfo.mMyChannels)) {
	            	if(!mDBWidgets.widgetEntryExists(mWidgetId)) {
	            		mDBWidgets.createWidgetEntry(mWidgetId);
	            	}
	            	
	            	// The ids go in list order: those loaded from the database first, then newly
	            	// ticked ones appended.
	            	mDBWidgets.updateChannelsList(
	            			mWidgetId,
	            			toIntArray(mMyInfo.mMyChannels));

            	}				            	
            	AppwidgetChannelsListActivity.this.finish();
            }
        });
		
		Button bCancel = (Button)findViewById(R.id.my_channel_cancel_button);
		bCancel.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
            	AppwidgetChannelsListActivity.this.finish();
            }
        });
				
		BaseActivityParams params = new BaseActivityParams();		

		params.enableChannelReceiver = false;
		params.enableTwitterAuthReceiver = false;
		params.enableImageLoadedReceiver = true;
		params.enableProgramListReceiver = false;
		params.enableProgramDetailReceiver = false;
		params.enableTwitterSearchReceiver = false;
		
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MY_CHANNEL_LIST, params);		
		
		// Keyed by this screen's ordinal; null the first time the screen opens in the process.
		mMyInfo = (MyChannelInfo) TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MY_CHANNEL_LIST.ordinal());
		
		if(null == mMyInfo) {
			
			mMyInfo = new MyChannelInfo();			
			mMyInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
			mMyInfo.mMyChannels = getChannelsFromWidgetsDB();			
			mMyInfo.mWidgetId = mWidgetId;
			
			TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MY_CHANNEL_LIST.ordinal(), mMyInfo);			
		}
		else {
			// A null list means onPause cleared it when the screen finished, and a different widget
			// id means the ticks belong to another widget; either way the saved list is reloaded
			// from the database while the tab type is kept.
			if((null==mMyInfo.mMyChannels)||(mMyInfo.mWidgetId != mWidgetId)) {
				mMyInfo.mMyChannels = getChannelsFromWidgetsDB();
				mMyInfo.mWidgetId = mWidgetId;
			}
		}
		
		// Restores the tab from the saved type before filling the list with that type.
		if(mMyInfo.mChannelType == CHANNEL_LIST_CHANNEL_TYPE_TV) {
			tbTV.setChecked(true);
		}
		else {
			tbRadio.setChecked(true);
		}		
		getChannelList(mMyInfo.mChannelType);
		
	}
	
	/**
	 * Never returns null: a widget with no stored list gets an empty list, so later contains and
	 * add calls need no null check.
	 */
	private ArrayList<Integer> getChannelsFromWidgetsDB()
	{
		ArrayList<Integer> channelsList = mDBWidgets.getChannelsList(mWidgetId);
		
		if(null == channelsList) {
			channelsList = new ArrayList<Integer>();
		}
		
		return channelsList;
	}
	
	@Override
	public void onPause() {		
		
		// Only on finishing (confirm, cancel, back), not on recreation: the null list makes the
		// next onCreate reload from the database, so unsaved ticks are dropped.
		if(isFinishing()) {
			if(null != mMyInfo) {
				mMyInfo.mMyChannels = null;
			}			
		}
		
		super.onPause();
	}
	
	/**
	 * Case-insensitive name order, e.g. "abc" sorts before "BBC".
	 */
	public class CustomComparator implements Comparator<TVMyChannel> {
	    public int compare(final TVMyChannel o1, final TVMyChannel o2) {
	        return o1.getChannelName().compareToIgnoreCase(o2.getChannelName());
	    }
	} 
	
	private void getChannelList(int channelType) {		
		
		// Uses the channel list TeleFMReceiver already holds; with no list, or with the id list
		// cleared, the rows are not rebuilt.
		JSONObject json = TeleFMReceiver.getChannelList();
		if((null != json)&&(null != mMyInfo)&&(null != mMyInfo.mMyChannels)) {
			mChannelAdapter.clear();
			mTVChannels = new ArrayList<TVMyChannel>();			
			// Each key is a channel id as a decimal string, and its array holds name, image path,
			// type, frequency and on-air flag at indexes 0 to 4.
			Iterator<?> it = json.keys();
			while (it.hasNext()) {
				try {
					String k = it.next().toString();	    			
					// "cc" is the channel count entry, not a channel
					if(!k.contentEquals("cc")) {
		    			JSONArray v = json.getJSONArray(k);
		    			String channelName;
		    			String imageURL;
		    			int curChannelType;
		    			int channelID;
		    			int isOnAir	;
		    			int freq;	    			
		    			
		    			curChannelType = v.getInt(2);
		    			
		    			if(curChannelType == channelType) {
		    				final TVMyChannel o = new TVMyChannel();		    			
			    			channelID = Integer.parseInt(k);
			    			isOnAir = v.getInt(4);		    			
			    			freq = v.getInt(3);			    			
			    			channelName = v.getString(0);
			    			imageURL = v.getString(1);	
			    			boolean isMyChannel = false;
			    			
			    			// channelID is autoboxed, so it matches the Integer values stored in
			    			// the list.
			    			if(mMyInfo.mMyChannels.contains( channelID )) {
			    				isMyChannel = true;			    				
			    			}
			    			
			    			// Any non-zero on-air value counts as on air.
			    			o.setChannel(freq, channelID, (0==isOnAir) ? (false) : (true), channelName, curChannelType, isMyChannel);
			    			// The full icon address is the fixed 32x32 prefix followed by the
			    			// relative path from element 1.
			    			o.setImageURL("http://content.media-service.example:22222/searchcontent/gfx/32/32" + imageURL);
			    			mTVChannels.add(o);
		    			}
					}
					
				} catch (JSONException e) {
					// A malformed entry is skipped and the remaining keys are still read.
					e.printStackTrace();
				}
			}
			
			Collections.sort(mTVChannels, new CustomComparator());	    		
		}			
		if ((null != mTVChannels) && (mTVChannels.size() > 0)) {
			mChannelAdapter.notifyDataSetChanged();
			for (int i=0;i<mTVChannels.size();i++)
				mChannelAdapter.add(mTVChannels.get(i));
		}
		
		mChannelAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNewImageLoaded(int categoryID, int uniqueID) {
		
		// 7 is the image category of the channel icons
		if (7 == categoryID) {
			ListView lv = (ListView)findViewById(R.id.my_channel_list);
			
			int firstPos = lv.getFirstVisiblePosition();
			int lastPos = lv.getLastVisiblePosition();	
			
			// uniqueID is the list position that getView passed to ImageLoader.display, so it
			// names the row.
			final int curPos = uniqueID;
			
			// Only visible rows have child views; e.g. with position 10 first visible, an icon for
			// position 12 updates child 2.
			if((curPos >= firstPos)&&(curPos<=lastPos)&&(curPos < mTVChannels.size())) {
				TVMyChannel o = mTVChannels.get(curPos);	
				
				int relativePos = curPos - firstPos;
				
				ImageView image = (ImageView) lv.getChildAt(relativePos).findViewById(R.id.my_channel_row_icon);				             	
			 	if (image != null) {			       
			 		 ImageLoader.display(o.getImageURL(), 7, curPos, image, R.drawable.channel_default, 32);
			 	}	
			}						
		}	
	}
	
	/**
	 * Rows are always inflated from mychannelrow, whatever layout id the constructor gets; each
	 * shows name, icon and tick image.
	 */
	private class TVChannelAdapter extends ArrayAdapter<TVMyChannel> {

		private ArrayList<TVMyChannel> items;

		public TVChannelAdapter(Context context, int textViewResourceId, ArrayList<TVMyChannel> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		        View v = convertView;
		        if (v == null) {
		            // Inflates only when there is no recycled row to reuse.
		            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            v = vi.inflate(R.layout.mychannelrow, null);
		        }
		        
		        if (( v != null) && (position < items.size())) {
		        	final TVMyChannel o = items.get(position);
		            if (o != null) {
		            	
		            	TextView tt = (TextView) v.findViewById(R.id.my_channel_row_text);
		                if (tt != null) {		                      
		                	String cn = o.getChannelName();
		                	if (cn != null)
		                		tt.setText(cn);
		                }
		               
		                ImageView image = (ImageView) v.findViewById(R.id.my_channel_row_icon);				             	
					 	if (image != null) {
					 		   String imageURL = o.getImageURL();
					 		   if (imageURL != null) 	
					 				ImageLoader.display(imageURL, 7, position, image, R.drawable.channel_default, 32);
					 	}
				     	
					 	ImageView checkBoxSelected = (ImageView)v.findViewById(R.id.my_channel_checkbox_icon);
				     	if(checkBoxSelected!=null) {
				     		if(o.getIsMyChannel()) {
				     			checkBoxSelected.setImageResource(R.drawable.my_channel_list_selected);
				     		}
				     		else {
				     			checkBoxSelected.setImageResource(R.drawable.my_channel_list_non_selected);
				     		}
				     	}				     	
		            }
		        }        
		        
		        return v;
		}

	}
	
	/**
	 * Kept by TeleFMStateHolder across activity instances; mWidgetId records which widget the
	 * ticked ids belong to.
	 */
	private static class MyChannelInfo {
		ArrayList<Integer> mMyChannels = null;
		int mWidgetId = -1;
		int mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
	}
	
	/**
	 * Unboxes in list order, e.g. [5, 12] becomes {5, 12}; an empty list gives an empty array.
	 */
	private int [] toIntArray(ArrayList<Integer> list){  
		int[] ret = new int[list.size()];
		for(int i = 0;i < ret.length;i++) {
			ret[i] = list.get(i);
		}		
		return ret;
	}
	
}

/*
 * Lets the user pick preferred channels from the channel list TeleFMReceiver provides, filtered by
 * a TV/radio toggle, and writes the choice to TeleFMChannelDB on confirm. The working selection
 * and the chosen type live in a MyChannelInfo kept in TeleFMStateHolder, so they outlive a
 * recreated activity; onPause drops the selection only when finishing, which makes the next launch
 * reload it from the DB. getChannelList rebuilds the rows from JSON, sorted by name, marking those
 * in the selection, and row taps toggle membership. Channel icons load through ImageLoader under
 * category 7 with the row position as id, which onNewImageLoaded uses to redraw a visible row.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChannelListActivity extends BaseActivity
{
	/**
	 * Channel type codes, compared with element 2 of each channel's JSON array.
	 */
	private final int CHANNEL_LIST_CHANNEL_TYPE_RADIO = 0;
	private final int CHANNEL_LIST_CHANNEL_TYPE_TV = 1;
	/**
	 * Rows for the current type in display order; onNewImageLoaded indexes it with the same
	 * positions as the list view.
	 */
	private ArrayList<TVMyChannel> mTVChannels = null;
	private TVChannelAdapter mChannelAdapter;
	
	/**
	 * Working state kept across activity instances: the selected channel IDs as keys (the values
	 * are unused placeholders) and the channel type being shown.
	 */
	private class MyChannelInfo
	{
        HashMap<Integer, Integer> mMyChannels = null;
        int mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
	}
	
	MyChannelInfo mMyInfo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mychannellist);
		
        Window window = getWindow();
        // Stretches the window to fill the screen in both directions.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mTVChannels = new ArrayList<TVMyChannel>();
		
		mChannelAdapter = new TVChannelAdapter(this, R.layout.schedulerow, mTVChannels);
		ListView lv = (ListView) findViewById(R.id.my_channel_list);
		lv.setAdapter(mChannelAdapter);
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Until a selection is loaded, taps are ignored.
				if (mMyInfo == null || mMyInfo.mMyChannels == null) {
					return;
				}
				TVMyChannel o = (TVMyChannel) lv.getItemAtPosition(position);
		        Integer channelID = new Integer(o.getChannelID());
		        // A selected channel is removed and an unselected one is added with a 0 value, and
		        // the row's flag is kept in step so the checkbox icon follows.
		        if (mMyInfo.mMyChannels.containsKey(channelID)) {
		            mMyInfo.mMyChannels.remove(channelID);
		            o.setIsMyChannel(false);
		        } else {
		            mMyInfo.mMyChannels.put(channelID, 0);
		            o.setIsMyChannel(true);
		        }
			    mChannelAdapter.notifyDataSetChanged();
			}
		});

		ToggleButton tbTV = (ToggleButton) findViewById(R.id.my_channel_list_tv);
		tbTV.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {

		        ToggleButton tb = (ToggleButton) findViewById(R.id.my_channel_list_radio);
		        // The two toggles act as a pair: checking one unchecks the other and loads its
		        // channels, while clicking the checked one (which unchecks it) re-checks it so one
		        // type stays selected.
		        if (tbTV.isChecked()) {
		            tb.setChecked(false);
		            if (mMyInfo != null) {
		                mMyInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
		            }
		            getChannelList(CHANNEL_LIST_CHANNEL_TYPE_TV);
		        } else {
		            tbTV.setChecked(true);
		        }
		    }
		});
		ToggleButton tbRadio = (ToggleButton) findViewById(R.id.my_channel_list_radio);
		tbRadio.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ToggleButton tb = (ToggleButton) findViewById(R.id.my_channel_list_tv);
		        if (tbRadio.isChecked()) {
		            tb.setChecked(false);
		            if (mMyInfo != null) {
		                mMyInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_RADIO;
		            }
		            getChannelList(CHANNEL_LIST_CHANNEL_TYPE_RADIO);
		        } else {
		            tbRadio.setChecked(true);
		        }
		    }
		});

		Button bConfirm = (Button)findViewById(R.id.my_channel_confirm_button);
		bConfirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				if (mMyInfo == null || mMyInfo.mMyChannels == null) {
					finish();
					return;
				}

                // Sync step one: delete each stored channel missing from the selection, announcing
                // each change by refreshing the receiver's preferred channels and broadcasting
                // PREF_CHANNEL_MODE.
                HashMap<Integer, Integer> oldMap = TeleFMChannelDB.getAllChannelsFromDB();
                Iterator<Map.Entry<Integer, Integer>> it = oldMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, Integer> pairs = it.next();
                    int channelID = pairs.getKey();
                    if (!mMyInfo.mMyChannels.containsKey(new Integer(channelID))) {
                        TeleFMChannelDB.deleteChannelFromDB(channelID);

                        TeleFMReceiver.updatePreferencedChannels(null);
                        Intent newPrefChannels = new Intent("com.galvadex.telefm.intent.action.PREF_CHANNEL_MODE");
                        getApplicationContext().sendBroadcast(newPrefChannels);
                    }
                }

                // Sync step two: store each selected channel not yet in the DB, with the same
                // refresh and broadcast per addition; for example, stored {1,2} and selection
                // {2,3} delete 1 and add 3.
                Iterator<Map.Entry<Integer, Integer>> itm = mMyInfo.mMyChannels.entrySet().iterator();
                while (itm.hasNext()) {
                    Map.Entry<Integer, Integer> pairs = itm.next();

                    int channelID = pairs.getKey();
                    if (!TeleFMChannelDB.checkChannelInDB(channelID)) {
                        TeleFMChannelDB.putChannelToDB(channelID);

                        TeleFMReceiver.updatePreferencedChannels(null);
                        Intent newPrefChannels = new Intent("com.galvadex.telefm.intent.action.PREF_CHANNEL_MODE");
                        getApplicationContext().sendBroadcast(newPrefChannels);
                    }
                }
                finish();
            }
        });
		Button bCancel = (Button)findViewById(R.id.my_channel_cancel_button);
		bCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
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

		// Reuses state left by an earlier instance. On a fresh start the selection is read from
		// the DB and the type defaults to TV; if only the selection was dropped (by onPause on
		// finish), it is reloaded while the type is kept.
		mMyInfo = (MyChannelInfo)TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MY_CHANNEL_LIST.ordinal());
		if (mMyInfo == null) {
            mMyInfo = new MyChannelInfo();
            mMyInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
            mMyInfo.mMyChannels = TeleFMChannelDB.getAllChannelsFromDB();
			TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_MY_CHANNEL_LIST.ordinal(), mMyInfo);
		} else if (mMyInfo.mMyChannels == null) {
            mMyInfo.mMyChannels = TeleFMChannelDB.getAllChannelsFromDB();
        }
		
		// Sets the toggle to match the kept type before loading its rows.
		if (mMyInfo.mChannelType == CHANNEL_LIST_CHANNEL_TYPE_TV) {
			tbTV.setChecked(true);
		} else {
		    tbRadio.setChecked(true);
		}
		
		getChannelList(mMyInfo.mChannelType);
	}

	@Override
	public void onPause() 
	{
		// Dropping only the selection on finish discards unconfirmed taps, while a recreation that
		// is not finishing keeps them.
		if (isFinishing() && (mMyInfo != null)) {
            mMyInfo.mMyChannels = null;
        }
		super.onPause();
	}
	
	private void getChannelList(int channelType) 
	{
		JSONObject json = TeleFMReceiver.getChannelList();
		// Rebuilds only when both the JSON and the selection are present; otherwise the current
		// rows are left as they are.
		if (json != null && mMyInfo != null && mMyInfo.mMyChannels != null) {
            // Clearing the adapter empties its backing list; mTVChannels then points to a new
            // list, whose rows are copied into the adapter below.
            mChannelAdapter.clear();
            mTVChannels = new ArrayList<TVMyChannel> ();
            @SuppressWarnings("rawtypes")
            Iterator it = json.keys();
            while (it.hasNext()) {
                try {
                    String k = it.next().toString();
                    // The cc key is not a channel entry; every other key is parsed as a channel ID
                    // mapped to an array holding name, icon path, type and two further values.
                    if (!k.contentEquals("cc")) {
                        JSONArray v = json.getJSONArray(k);

                        int curChannelType = v.getInt(2);
                        if (curChannelType != channelType) {
                            continue;
                        }

                        TVMyChannel o = new TVMyChannel();
                        boolean isMyChannel = false;
                        int channelID = Integer.parseInt(k);
                        if (mMyInfo.mMyChannels.containsKey(new Integer(channelID))) {
                            isMyChannel = true;
                        }
                        // Element 4 becomes a boolean: 0 is false and any other value is true.
                        o.setChannel(v.getInt(3), channelID, (v.getInt(4) == 0) ? false : true, v.getString(0), curChannelType, isMyChannel);
                        o.setImageURL("http://content.media-host.example:22222/searchcontent/gfx/32/32" + v.getString(1));

                        mTVChannels.add(o);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
	        
            // Sorted case-insensitively by name, so the adapter, mTVChannels and the list
            // positions share one order.
            Collections.sort(mTVChannels, new CustomComparator());
		}

		// Copies the new rows into the adapter one by one.
		if (mTVChannels != null && mTVChannels.size() > 0) {
            mChannelAdapter.notifyDataSetChanged();
            for (int i = 0; i < mTVChannels.size(); i++) {
                mChannelAdapter.add(mTVChannels.get(i));
            }
		}

		mChannelAdapter.notifyDataSetChanged();
    }

	//Sort Channels by NAME

	public class CustomComparator implements Comparator<TVMyChannel>
	{
	    @Override
	    public int compare(TVMyChannel o1, TVMyChannel o2) 
	    {
	        return o1.getChannelName().compareToIgnoreCase(o2.getChannelName());
	    }
	}
	
	@Override
	public void onNewImageLoaded(int categoryID, int uniqueID)
	{
		// Only category 7 belongs to this list; uniqueID is the row position that getView passed.
		if (7 == categoryID) {
			ListView lv = (ListView) findViewById(R.id.my_channel_list);
			int curPos = uniqueID;
			int firstPos = lv.getFirstVisiblePosition();
			int lastPos = lv.getLastVisiblePosition();
			// Only a visible row is redrawn, and relativePos picks its child view: with first
			// visible 5 and position 7, that gives child 2.
			if (curPos >= firstPos && curPos <= lastPos && curPos < mTVChannels.size()) {
				TVMyChannel o = mTVChannels.get(curPos);
				int relativePos = curPos - firstPos;
				ImageView image = (ImageView) lv.getChildAt(relativePos).findViewById(R.id.my_channel_row_icon);
				if (image != null) 
					ImageLoader.display(o.getImageURL(), 7, curPos, image, 
							R.drawable.channel_default, 32);
			}
		}
	}

	private class TVChannelAdapter extends ArrayAdapter<TVMyChannel>
	{
		/**
		 * The same list object the adapter wraps, so add and clear through the adapter show up
		 * here.
		 */
		private ArrayList<TVMyChannel> items;

		public TVChannelAdapter(Context context, int textViewResourceId, ArrayList<TVMyChannel> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.mychannelrow, null);
			}
			if (v != null && position < items.size()) {
				TVMyChannel o = items.get(position);
				if (o != null) {
			         TextView tt = (TextView) v.findViewById(R.id.my_channel_row_text);
			         if (tt != null) {
			        	 String cn = o.getChannelName();
			        	 if (cn != null) {
			        		 tt.setText(cn);
			        	 }
			         }
			         
			         ImageView image = (ImageView) v.findViewById(R.id.my_channel_row_icon);
		             if (image != null) {
		            	 String imageURL = o.getImageURL();
		            	 if (imageURL != null) {
		            		 // Passes category 7 and the row position, matching what
		            		 // onNewImageLoaded expects.
		            		 ImageLoader.display(imageURL, 7, position, image, 
		            				 R.drawable.channel_default, 32);
		            	 }
		             }
		             
		             ImageView checkBoxSelected = (ImageView) v.findViewById(R.id.my_channel_checkbox_icon);
                     if (checkBoxSelected != null) {
                         // The checkbox icon mirrors the row's selected flag, which is updated on
                         // each tap.
                         if (o.getIsMyChannel()) {
                             checkBoxSelected.setImageResource(R.drawable.my_channel_list_selected);
                         } else {
                             checkBoxSelected.setImageResource(R.drawable.my_channel_list_non_selected);
                         }
                     }

				}
			}
			return v;
		}
	}
}

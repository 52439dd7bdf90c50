/*
 * Shows the TeleFM channel list as an expandable list in one of three modes: TV, radio, or the
 * user's saved channels. getProgramList rebuilds the shared category list and channel map from
 * TeleFMReceiver's JSON channel list, and TVChannelAdapter renders them. Tapping a channel passes
 * its ID to TeleFMReceiver and closes the activity. The long-press menu adds, deletes or moves a
 * saved channel in TeleFMChannelDB and then broadcasts a preference-change intent. A ChannelInfo
 * kept in TeleFMStateHolder remembers the mode and each mode's expanded groups across activity
 * instances, and image-loaded callbacks redraw channel icons that are on screen.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode and category values are instance finals set in the constructor, so they exist before
 * onCreate and before any adapter or comparator reads them.
 */
public class ChannelListActivity extends BaseActivity {	
	/**
	 * Type values are radio 0, TV 1 and saved list 2. TV and radio are compared with element 2 of
	 * each channel's JSON array, so they must match the feed's type codes.
	 */
	public ChannelListActivity() {
		CHANNEL_LIST_CHANNEL_TYPE_RADIO = 0;
		CHANNEL_LIST_CHANNEL_TYPE_TV = 1;
		CHANNEL_LIST_CHANNEL_TYPE_MY = 2;		
		
		CHANNEL_LIST_CHANNEL_CATEGORY_CHILDREN = 1;
		CHANNEL_LIST_CHANNEL_CATEGORY_COGNITIVE = 2;
		CHANNEL_LIST_CHANNEL_CATEGORY_TALK = 3;
		CHANNEL_LIST_CHANNEL_CATEGORY_MUSIC = 4;
		CHANNEL_LIST_CHANNEL_CATEGORY_SPORT = 5;
		CHANNEL_LIST_CHANNEL_CATEGORY_UKRAINE = 6;
		CHANNEL_LIST_CHANNEL_CATEGORY_NEWS = 7;
		CHANNEL_LIST_CHANNEL_CATEGORY_LIKE = 8;
		CHANNEL_LIST_CHANNEL_CATEGORY_FILM = 9;
		CHANNEL_LIST_CHANNEL_CATEGORY_OTHER = 10;
		CHANNEL_LIST_CHANNEL_CATEGORY_SATELLITE = 11;
		CHANNEL_LIST_CHANNEL_CATEGORY_CENTRAL = 12;
		
		mTVChannelCategories = new ArrayList<ChannelCategory>();
		mTVChannels = new HashMap<Integer, ArrayList<TVChannel> >();
		
		mChannelAdapter = null;		
	}
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channellist);
        // Forces the window to fill the screen whatever size the theme gives the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);        
        // The adapter gets the same list and map objects that getProgramList later clears and
        // refills, so notifyDataSetChanged is enough to refresh the view.
        mChannelAdapter = new TVChannelAdapter(mTVChannelCategories, mTVChannels);
        ExpandableListView lv = (ExpandableListView)findViewById(R.id.channel_list);
        lv.setAdapter(mChannelAdapter);
        // Child click only: group headers are not handled here and keep the default
        // expand/collapse behaviour.
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView paretn, View v, int groupPosition, int childPosition, long id) {
            	TVChannel channel = (TVChannel) mChannelAdapter.getChild(groupPosition, childPosition);
            	// The chosen channel is handed over through a static setter on TeleFMReceiver
            	// rather than an activity result; finish then returns to the previous screen.
            	TeleFMReceiver.setManualNewChannelValue(channel.getChannelID());
            	finish();            	
                return true;
            }
        });
        
        lv.setGroupIndicator(getResources().getDrawable(R.drawable.selector_channel_list_indicator));
        // Places the group indicator near the right edge, from 70dp to 38dp in from it. For
        // example, a 480px-wide screen at density 1.5 gives 105px and 57px, so the bounds are 375
        // to 423.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, this.getResources().getDisplayMetrics());
        float wx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, this.getResources().getDisplayMetrics());
        DisplayMetrics metrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics);  
        int width = metrics.widthPixels;
        lv.setIndicatorBounds(width - (int)px, width - (int)wx);
        
        // Register a context menu to be shown for the given view
        registerForContextMenu(lv); 
        
        // The three toggle buttons act as a radio group. Each handler clears the other two, and
        // one always stays checked.
        ToggleButton tbTV = (ToggleButton)findViewById(R.id.channel_list_tv);
        
        tbTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton tbRadio = (ToggleButton)findViewById(R.id.channel_list_radio);
				ToggleButton tbMy = (ToggleButton)findViewById(R.id.channel_list_my);
				// The order is required. Expanded groups are saved under the old mode before
				// mChannelType changes, the list is rebuilt for the new mode, and only then is the
				// new mode's saved expansion applied, because group positions refer to the rebuilt
				// category list.
				if (tbTV.isChecked()) {
					tbRadio.setChecked(false);
					tbMy.setChecked(false);
					if (mInfo != null) {
						storeExpandedInfo(lv);
						mInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
					}
					getProgramList(CHANNEL_LIST_CHANNEL_TYPE_TV);
					restoreExpandedInfo(lv);
				} else {
					// A tap on the already checked button would uncheck it; checking it again
					// keeps exactly one mode selected.
					tbTV.setChecked(true);
				}
			}        	
        });
		
        ToggleButton tbRadio = (ToggleButton)findViewById(R.id.channel_list_radio);
        
        tbRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton tbTv = (ToggleButton)findViewById(R.id.channel_list_tv);
				ToggleButton tbMy = (ToggleButton)findViewById(R.id.channel_list_my);
				// Same sequence as the TV handler, but for radio.
				if (tbRadio.isChecked()) {
					tbTv.setChecked(false);
					tbMy.setChecked(false);
					if (mInfo != null) {
						storeExpandedInfo(lv);						
						mInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_RADIO;
					}
					getProgramList(CHANNEL_LIST_CHANNEL_TYPE_RADIO);
					restoreExpandedInfo(lv);
				} else {
					tbRadio.setChecked(true);
				}
			}        	
        });
        
        ToggleButton tbMy = (ToggleButton)findViewById(R.id.channel_list_my);
        
        tbMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton tbRadio = (ToggleButton)findViewById(R.id.channel_list_radio);
				ToggleButton tbTv = (ToggleButton)findViewById(R.id.channel_list_tv);
				if (tbMy.isChecked()) {
					tbTv.setChecked(false);
					tbRadio.setChecked(false);
					if (mInfo != null) {
						storeExpandedInfo(lv);    
						mInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_MY;
					}
					getProgramList(CHANNEL_LIST_CHANNEL_TYPE_MY);
					// The saved-list mode ignores the stored expansion and opens every group,
					// since it has at most one group per channel type.
					for (int i = 0; i < mTVChannelCategories.size(); i++) {
						lv.expandGroup(i);
					}
				} else {
					tbMy.setChecked(true);
				}
			}        	
        });        
        
        // Of the BaseActivity receivers, only the image-loaded one is enabled, which drives
        // onNewImageLoaded.
        BaseActivityParams params = new BaseActivityParams();
        params.enableChannelReceiver = false;
        params.enableTwitterAuthReceiver = false;
        params.enableImageLoadedReceiver = true;
        params.enableProgramListReceiver = false;
        params.enableProgramDetailReceiver = false;
        params.enableTwitterSearchReceiver = false;
        
        setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHANNEL_LIST, params);
        
        // The holder outlives this activity, so reopening the list keeps the last mode and
        // expansion state.
        mInfo = (ChannelInfo) TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHANNEL_LIST.ordinal());
        if (mInfo == null) {
        	mInfo = new ChannelInfo();
        	// determine best mode: tv or my list
        	long channelsCountInDB = TeleFMChannelDB.getChannelsCountFromDB();
        	// First run only: the saved list is shown if the database already has channels,
        	// otherwise the TV list.
        	if (channelsCountInDB > 0) {
        		mInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_MY;
        	} else {
        		mInfo.mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
        	}
        	mInfo.mExpandedGroupInfo = new HashMap<Integer, ArrayList<Integer> >();
        	TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_CHANNEL_LIST.ordinal(), mInfo);
        }
        
        // Sets the buttons directly from the stored mode. setChecked does not call the click
        // listeners, so no reload happens here.
        if (mInfo.mChannelType == CHANNEL_LIST_CHANNEL_TYPE_TV) {
        	tbTV.setChecked(true);
        	tbRadio.setChecked(false);
        	tbMy.setChecked(false);
        } else if (mInfo.mChannelType == CHANNEL_LIST_CHANNEL_TYPE_RADIO) {
        	tbTV.setChecked(false);
        	tbRadio.setChecked(true);
        	tbMy.setChecked(false);     	
        } else if (mInfo.mChannelType == CHANNEL_LIST_CHANNEL_TYPE_MY) {
        	tbTV.setChecked(false);
        	tbRadio.setChecked(false);
        	tbMy.setChecked(true);     	
        }
        
        // Loads data before restoring expansion, because restoreExpandedInfo loops over the
        // categories that getProgramList has just built.
        getProgramList(mInfo.mChannelType);   
        restoreExpandedInfo(lv);
        if (mInfo.mChannelType == CHANNEL_LIST_CHANNEL_TYPE_MY) {
        	for (int i = 0; i < mTVChannelCategories.size(); i++) {
        		lv.expandGroup(i);
        	}        	
        }
    }

    /**
     * Records the expanded group positions (indices into mTVChannelCategories, not category IDs)
     * under the current mode key and replaces any earlier entry. It must run while mChannelType
     * still holds the mode being left.
     */
    private void storeExpandedInfo(ExpandableListView lv) {
		if (mInfo.mExpandedGroupInfo != null) {
			if (mInfo.mExpandedGroupInfo.containsKey(mInfo.mChannelType)) {
				mInfo.mExpandedGroupInfo.remove(mInfo.mChannelType);
			}
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < mTVChannelCategories.size(); i++) {
				if (lv.isGroupExpanded(i)) {
					list.add(i);
				}				
			}
			mInfo.mExpandedGroupInfo.put(mInfo.mChannelType, list);
		}   	
    }
    
    /**
     * Expands the groups whose positions were stored for the current mode and collapses all
     * others. A mode seen for the first time gets an empty list, so every group starts collapsed.
     */
    private void restoreExpandedInfo(ExpandableListView lv) {
		if (mInfo.mExpandedGroupInfo != null) {
			if (!mInfo.mExpandedGroupInfo.containsKey(mInfo.mChannelType)) {
				ArrayList<Integer> list = new ArrayList<Integer>();
				mInfo.mExpandedGroupInfo.put(mInfo.mChannelType, list);
			}
			ArrayList<Integer> list = mInfo.mExpandedGroupInfo.get(mInfo.mChannelType);
			for (int i = 0; i < mTVChannelCategories.size(); i++) {
				if (list.contains(i)) {
					lv.expandGroup(i);
				} else {
					lv.collapseGroup(i);
				}				
			}
		}   	
    }    
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the channel list was registered in onCreate; other views get no menu.
        if (v.getId() != R.id.channel_list) {
        	return;
        }
        
    	ExpandableListView.ExpandableListContextMenuInfo info;
    	// The cast guards against menu info of another type; such a long-press simply shows no
    	// menu.
    	try {
    	        info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
    	} catch (ClassCastException e) {
    		return;
    	}
    	
    	if (info == null) {
    		return;
    	}
    	
    	int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
    	int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
    	// A long-press on a group header gives child -1, so headers get no menu.
    	if (child < 0 || group < 0) {
    		// non-channel item selected
    		return;    			
    	}
    	
    	int channelType = mInfo.mChannelType;
    	
    	// Menu entries are collected first so their IDs and orders can be chosen per mode. ID 0
    	// means add or delete, ID 1 means move to top, and ID 2 means cancel;
    	// onContextItemSelected branches on these IDs.
    	class MenuInfo {
    		String mTitle;
    		int mOrder;
    		int mMenuID;
    		
    		public MenuInfo(final String title, final int order, final int menuID) {
    			mTitle = title;
    			mOrder = order;
    			mMenuID = menuID;
    		}
    	}
    	
    	ArrayList<MenuInfo> menuItems = new ArrayList<MenuInfo>();
    	
    	// In TV or radio mode the only action is adding the channel to the saved list.
    	if (channelType != CHANNEL_LIST_CHANNEL_TYPE_MY) {
    		menuItems.add(new MenuInfo(String.valueOf(this.getResources().getText(R.string.channel_list_menu_add_channel)), 0, 0));    		
    	} else {
    		// In the saved list, delete has order 1 and move-to-top has order 0, so move-to-top is
    		// listed first when both appear.
    		menuItems.add(new MenuInfo(String.valueOf(this.getResources().getText(R.string.channel_list_menu_delete_channel)), 1, 0));
        	// Child 0 is already first in its group, so move-to-top is offered only from the
        	// second row on.
        	if (child != 0) {
        		// not first element - add move to top    			
        		menuItems.add(new MenuInfo(String.valueOf(this.getResources().getText(R.string.channel_list_menu_move_to_top)), 0, 1));
        	}    			
    	}
    			
		// Setup the menu header
		menu.setHeaderTitle(this.getResources().getText(R.string.channel_list_menu_title));
		
		// Cancel has order 2 and sorts last. Picking it reaches no branch in onContextItemSelected
		// and just closes the menu.
		menuItems.add(new MenuInfo(String.valueOf(this.getResources().getText(R.string.channel_list_menu_cancel)), 2, 2));
		
		for(int i = 0; i < menuItems.size(); ++i) {
			final int order = i; 
			final MenuInfo m = menuItems.get(i);
    		// Menu order comes from mOrder, not from the position in menuItems.
    		menu.add(0, m.mMenuID, m.mOrder, m.mTitle);
		}
    }
    
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
    	// ID 0 is add in the TV/radio modes and delete in the saved-list mode; the current mode
    	// chooses which.
    	if (item.getItemId() == 0) {
    	    	ExpandableListView.ExpandableListContextMenuInfo info;
    	    	try {
    	        	info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
    	    	} catch (ClassCastException e) {
    	    		return false;
    	    	}
    	    	
    	    	if (info == null) {
    	    		return false;
    	    	}
    	        	
    	    	int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
    	    	int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
    	    	if (child < 0 || group < 0) {
    	    		return false;
    	    	}
    	    	
    	    	int channelType = mInfo.mChannelType;
    			TVChannel channel = (TVChannel) mChannelAdapter.getChild(group, child);
    			int channelID = channel.getChannelID();
    			        	
            	// Adding does not reload the list, because the TV/radio list on screen does not
            	// change. Only the receiver's preferences and listeners are told.
            	if (channelType != CHANNEL_LIST_CHANNEL_TYPE_MY) {	            	
            		// Checking first makes a repeated add do nothing, with no duplicate row and no
            		// broadcast.
            		if (!TeleFMChannelDB.checkChannelInDB(channelID)) {
                    	// not found - put new item
                    	TeleFMChannelDB.putChannelToDB(channelID);
                    	TeleFMReceiver.updatePreferencedChannels(null);
                    	
						Intent newPrefChannels = new Intent("com.galvadex.telefm.intent.action.PREF_CHANNEL_MODE");
						getApplicationContext().sendBroadcast(newPrefChannels); 
            		}
            	} else {
            		// The visible list is the saved list, so it is rebuilt after the delete.
            		// Expansion is not restored here; the groups keep the list view's current
            		// state.
            		if (TeleFMChannelDB.checkChannelInDB(channelID)) {
            			// found - remove item
            			TeleFMChannelDB.deleteChannelFromDB(channelID);
            			TeleFMReceiver.updatePreferencedChannels(null);
            			
            			getProgramList(channelType);
            			
						Intent newPrefChannels = new Intent("com.galvadex.telefm.intent.action.PREF_CHANNEL_MODE");
						getApplicationContext().sendBroadcast(newPrefChannels); 
            		}
            	}    
            	return true;
    	} else if (item.getItemId() == 1) {
    		int channelType = mInfo.mChannelType;
    		if (channelType == CHANNEL_LIST_CHANNEL_TYPE_MY) {
    			ExpandableListView.ExpandableListContextMenuInfo info;
    	    	try {
    	        	info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
    	    	} catch (ClassCastException e) {
    	    		return false;
    	    	}
    	    	
    	    	if (info == null) {
    	    		return false;
    	    	}
    	    	
    	    	int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);    	    	
    	    	int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
            	
    			TVChannel channel = (TVChannel) mChannelAdapter.getChild(group, child);
    			int channelID = channel.getChannelID();
    			
            	// Moves the channel to the top in the database, then reloads the saved list so the
            	// new priority order shows.
            	TeleFMChannelDB.moveChannelToTopInDB(channelID);
            	TeleFMReceiver.updatePreferencedChannels(null);
            	
            	getProgramList(channelType);
            	
				Intent newPrefChannels = new Intent("com.galvadex.telefm.intent.action.PREF_CHANNEL_MODE");
				getApplicationContext().sendBroadcast(newPrefChannels); 
    		}
    	}
    	
    	// Reached for cancel (ID 2), for move-to-top outside the saved list, and after move-to-top
    	// itself.
    	return false;
    }
    
	/**
	 * Rebuilds mTVChannels (category or type key to channels) and mTVChannelCategories (sorted
	 * groups) for the given mode. Channel entries are keyed by numeric ID, and the entry under
	 * "cc" is the category table. If the JSON is null, the old data stays, but the adapter mode
	 * and placeholder visibility are still updated.
	 */
	private void getProgramList(final int channelType) {
		
		JSONObject json = TeleFMReceiver.getChannelList();
		JSONArray json_cc = null;
		
		if (json != null) {
			// Only the map is cleared up front; the category list is cleared after parsing. Both
			// end up rebuilt from this JSON.
			mTVChannels.clear();
		
			Iterator<?> it = json.keys();
	    	ArrayList<TVChannel> channels = new ArrayList<TVChannel>();
	    	int i = 0;
	    	
	    	HashMap<Integer, Integer> check_channels = null;
	    	
	    	// In saved-list mode, the database map from channel ID to priority is the filter, and
	    	// it also supplies the sort priority.
	    	if (channelType == CHANNEL_LIST_CHANNEL_TYPE_MY) {
	    		check_channels = TeleFMChannelDB.getAllChannelsFromDB();
	    	}
	    	
    		while(it.hasNext()) {
    			try {
    				String k = it.next().toString();
    				JSONArray v = json.getJSONArray(k);
    				// The category table is kept aside for grouping and is not a channel.
    				if (k.contentEquals("cc")) {
    					json_cc = v;
    					continue;
    				}
    				
    				// In TV/radio mode, a channel is kept when element 2 of its array equals the
    				// mode value. For example, mode 1 keeps only entries whose element 2 is 1.
    				if (channelType == CHANNEL_LIST_CHANNEL_TYPE_TV || channelType == CHANNEL_LIST_CHANNEL_TYPE_RADIO) {     	    				
        				if (v.getInt(2) == channelType) {
            	    		TVChannel o = new TVChannel();
            	    		
            	    		// The running counter i is the channel's index in the order the JSON
            	    		// keys were read, before sorting. Element 0 gives the name, and
            	    		// element 4 is a non-zero flag.
            	    		o.setChannel(i, v.getInt(3), Integer.parseInt(k), v.getInt(4) != 0, v.getString(0), v.getInt(2));        	    		
            	    		o.setImageURL("http://content.tvguide.example:22222/searchcontent/gfx/32/32" + v.getString(1));
            	    		channels.add(o);
            	    		++i;
            			}     					
    				} else if (channelType == CHANNEL_LIST_CHANNEL_TYPE_MY) {
    					int id = Integer.parseInt(k);
    					// Channels that are not in the saved-channel database are skipped, so the
    					// saved list shows only channels that are both saved and present in the
    					// feed.
    					if (check_channels != null && check_channels.containsKey(id)) {
    						TVChannel o = new TVChannel();            	    		
            	    		o.setChannel(i, v.getInt(3), id, v.getInt(4) != 0, v.getString(0), v.getInt(2));
            	    		o.setImageURL("http://content.tvguide.example:22222/searchcontent/gfx/32/32" + v.getString(1));
            	    		// TV/radio channels keep the default priority, so TVChannelComparator
            	    		// sorts them by name. Saved channels sort by their database priority.
            	    		o.setChannelProirity(check_channels.get(id));
            	    		channels.add(o);
            	    		++i;            	    		
    					}    					
    				}    				  
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    	
    		// Sorting before grouping means every group's list inherits this order.
    		Collections.sort(channels, new TVChannelComparator());
    		
    		mTVChannelCategories.clear();
    		
    		// Without a "cc" table, no groups are built and the list stays empty, because the map
    		// was already cleared.
    		if (json_cc != null) {
    			Iterator<TVChannel> it_tv = channels.iterator();
    			while (it_tv.hasNext()) {
        			TVChannel o = it_tv.next();   
        			Integer cid;
        			// TV/radio modes group by channel category; the saved list groups by channel
        			// type, so it has at most one group per type.
        			if (channelType != CHANNEL_LIST_CHANNEL_TYPE_MY) {
        				cid = o.getChannelCategory();
        			} else {
        				cid = o.getChannelType();
        			}
    				if (!mTVChannels.containsKey(cid)) {
    					mTVChannels.put(cid, new ArrayList<TVChannel>());
    					// A category row is created only when its ID is a valid index into the
    					// table. In saved-list mode the table length is also checked, even though
    					// the name comes from resources.
    					if (cid < json_cc.length()) {
    						try {
    							if (channelType != CHANNEL_LIST_CHANNEL_TYPE_MY) {
        							JSONArray cc = json_cc.getJSONArray(cid);
	    							mTVChannelCategories.add(new ChannelCategory(cid, cc.getString(0), cc.getInt(1)));   
    							} else {
    								String name = "";
    								if (cid == CHANNEL_LIST_CHANNEL_TYPE_TV) {
    									name = getResources().getString(R.string.channel_list_selector_tv);
    								} else if (cid == CHANNEL_LIST_CHANNEL_TYPE_RADIO) {
    									name = getResources().getString(R.string.channel_list_selector_radio);
    								}
    								// Priority is the negated type, so TV (1) gets -1 and radio
    								// (0) gets 0. The ascending category sort therefore puts TV
    								// above radio.
    								mTVChannelCategories.add(new ChannelCategory(cid, name, -cid));
    							}
    						} catch (JSONException e) {
    		    				e.printStackTrace();
    		    			}    						    							
    					}
    				}
    				// The map entry was created above even if no category row was added, so this
    				// add never meets a missing key.
    				mTVChannels.get(cid).add(o);
    			}	            
                // Groups are ordered by ascending mPriority. For TV/radio that is element 1 of
                // each category table entry.
                Collections.sort(mTVChannelCategories, new ChannelCategoryComparator());
    		}    		
		}
		 
        // The adapter needs the mode to choose the icon set in getGroupView.
        mChannelAdapter.setChannelType(channelType);
	    mChannelAdapter.notifyDataSetChanged();
        ExpandableListView lv = (ExpandableListView)findViewById(R.id.channel_list);
        LinearLayout fl = (LinearLayout)findViewById(R.id.channel_list_help);
        
        // hide or show empty list placeholder
        if (channelType == CHANNEL_LIST_CHANNEL_TYPE_MY) {
        	if (!mTVChannels.isEmpty()) {
        		fl.setVisibility(View.GONE);
        		lv.setVisibility(View.VISIBLE);	        		
        	} else {
        		lv.setVisibility(View.GONE);
        		fl.setVisibility(View.VISIBLE);
        	}
        } else {
    		fl.setVisibility(View.GONE);
    		lv.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Called when an image finishes loading. uniqueID carries the group position in the high 16
	 * bits and the child in the low 16, as packed by getChildView.
	 */
	@Override
	public void onNewImageLoaded(final int categoryID, final int uniqueID) {
		// 3 is the image category of channel icons
		if (3 == categoryID) {	
			ExpandableListView lv = (ExpandableListView)findViewById(R.id.channel_list);
			if (lv != null) {
				// Unpacks the ID. For example, 0x00020005 gives group 2 and child 5.
				int groupPosition = (uniqueID & 0xffff0000) >> 16;
				int childPosition = (uniqueID & 0x0000ffff);					
				// Positions are mapped back to a category ID because mTVChannels is keyed by
				// category, not by group position.
				int key = (int)mChannelAdapter.getGroupId(groupPosition);
				
				if (key != -1) { 
					ArrayList<TVChannel> lo = mTVChannels.get(key);
					if (childPosition < lo.size()) {
						if (lv.isGroupExpanded(groupPosition)) {
							long pPos = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
							// The icon is redrawn only when its row is expanded and currently on
							// screen. Off-screen rows load their icons when getChildView binds
							// them.
							int curPos = lv.getFlatListPosition(pPos);
							int firstPos = lv.getFirstVisiblePosition();
							int lastPos = lv.getLastVisiblePosition();
							if (curPos >= firstPos && curPos <= lastPos) {
								TVChannel o = lo.get(childPosition);
								if (o != null) {	
									// getChildAt indexes only the attached views, so the flat
									// position is made relative to the first visible one.
									int relativePos = curPos - firstPos;
				    				View v = lv.getChildAt(relativePos);     				
				    				ImageView image = (ImageView)v.findViewById(R.id.channel_row_icon);
				    				if (image != null) {	
				    					String imageURL = o.getImageURL();
				    					ImageLoader.display(imageURL, 3, curPos, 
				    							image, R.drawable.channel_default, 32);		    						
				    				}
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Created in onCreate and shared through TeleFMStateHolder. It is read by the toggle handlers,
	 * the menu and getProgramList.
	 */
	ChannelInfo mInfo = null;
	
	/**
	 * Per-activity-kind state: the current mode, and for each mode value the list of expanded
	 * group positions.
	 */
	private class ChannelInfo {
		int mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
		HashMap<Integer, ArrayList<Integer> > mExpandedGroupInfo = null;
	}
	
	/**
	 * One list group. mId is the category or type key used in mTVChannels, and mPriority orders
	 * the groups.
	 */
	private class ChannelCategory {
		public int mId;
		public String mName;
		public int mPriority;
    	ChannelCategory(final int id, final String name, final int priority) {
    		mId = id;
    		mName = name;
    		mPriority = priority;
    	}		
	}	
	
    /**
     * Groups are positions in the category list. Each group's children come from the map entry
     * keyed by that category's mId, so every child lookup goes through getGroupId.
     */
    private class TVChannelAdapter extends BaseExpandableListAdapter {
    	public TVChannelAdapter(ArrayList<ChannelCategory> categories, HashMap<Integer, ArrayList<TVChannel> > items) {
    		mItems = items;
    		mCategories = categories;
    	}
    	
    	/**
    	 * Used only by getGroupView to pick between the category icon set and the type icon set.
    	 */
    	public void setChannelType(final int channelType) {
    		mChannelType = channelType;
    	}
    	
        @Override
        public Object getChild(int groupPosition, int childPosition) {        	
        	int key = (int) getGroupId(groupPosition);        	
        	return mItems.containsKey(key) ? mItems.get(key).get(childPosition) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
        	int key = (int) getGroupId(groupPosition);    	
        	return mItems.containsKey(key) ? mItems.get(key).get(childPosition).getItemID() : -1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.channelrow, null);
            }
            
            if (v != null) {
            	// Chooses a background by row position: a lone child uses the middle drawable, the
            	// first row the top one, the last row the bottom one, and all others the plain
            	// one.
            	if (isLastChild && childPosition == 0){
            		v.setBackgroundResource(R.drawable.channel_select_row_middle_background);
            	} else if (childPosition == 0){
            		v.setBackgroundResource(R.drawable.channel_select_row_top_background);
            	} else if (isLastChild){
            		v.setBackgroundResource(R.drawable.channel_select_row_bottom_background);
            	} else {
            		v.setBackgroundResource(R.drawable.channel_select_row_background);
            	} 
            	
            	int key = (int) getGroupId(groupPosition);
            	// Range-checked, so a recycled view drawn for a group that has since shrunk keeps
            	// its background but gets no new data.
            	if (mItems.containsKey(key) && childPosition < mItems.get(key).size()) {
            		TVChannel o = mItems.get(key).get(childPosition);
	               	if (o != null) {
	            		TextView tt = (TextView)v.findViewById(R.id.channel_row_text);
	            		if (tt != null) {
	            			tt.setText(o.getChannelName());
	            		}
	            		
						// group in the high 16 bits, child in the low 16 bits
						int id = (groupPosition << 16) | childPosition;
						ImageView image = (ImageView)v.findViewById(R.id.channel_row_icon);
						if (image != null) {
							String imageURL = o.getImageURL();
							
							ImageLoader.display(imageURL, 3, id, 
		    							image, R.drawable.channel_default, 32);	
						}
						ImageView imageIndexed = (ImageView)v.findViewById(R.id.channel_indexed_icon);
						// Shows the indexed marker only for channels whose flag (element 4 in the
						// feed) was non-zero.
						if (o.getIsIndexed()) {
				        	imageIndexed.setVisibility(View.VISIBLE);
						} else {
				        	imageIndexed.setVisibility(View.GONE);
						}
	                }            		
            	}
            }
           return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
        	int key = (int) getGroupId(groupPosition);    	
        	return mItems.containsKey(key) ? mItems.get(key).size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
        	// Out-of-range positions return null, which getGroupId turns into -1.
        	return groupPosition < mCategories.size() ? mCategories.get(groupPosition) : null; 
        }

        @Override
        public int getGroupCount() {
            return mCategories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
        	// The category ID serves as the group ID, which lets hasStableIds return true.
        	ChannelCategory cc = (ChannelCategory) getGroup(groupPosition);
            return cc != null ? cc.mId : -1;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;
            
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.channelgrouprow, null);
            }
            
            if (v != null) {
                TextView textTV = (TextView)v.findViewById(R.id.channel_group_row_text);                                
                ChannelCategory group = (ChannelCategory) getGroup(groupPosition);            	
        		textTV.setText(group.mName);
        		
        		ImageView categoryImage = (ImageView)v.findViewById(R.id.channel_group_row_category_icon);
        		
        		// TV/radio groups are categories with IDs 1 to 12, and each gets its own icon; any
        		// other ID falls back to the default icon.
        		if (mChannelType != CHANNEL_LIST_CHANNEL_TYPE_MY) {
        			switch (group.mId) {
        			case 1: { // children
                	    categoryImage.setImageResource(R.drawable.tv_type_004);
                	    break;
        			}
        			case 2: { // cognitive
                	    categoryImage.setImageResource(R.drawable.tv_type_007);
                	    break;
        			}
        			case 3: { // talk
                	    categoryImage.setImageResource(R.drawable.tv_type_037);
                	    break;
        			}
        			case 4: { // music
                	    categoryImage.setImageResource(R.drawable.tv_type_010);
                	    break;
        			}
        			case 5: { // sport
                	    categoryImage.setImageResource(R.drawable.tv_type_018);
                	    break;
        			}
        			case 6: { // ukraine
                	    categoryImage.setImageResource(R.drawable.tv_type_040);
                	    break;
        			}     			
        			case 7: { // news
                	    categoryImage.setImageResource(R.drawable.tv_type_005);
                	    break;
        			}
        			case 8: { // like
                	    categoryImage.setImageResource(R.drawable.tv_type_039);
                	    break;
        			}
        			case 9: { // film
                	    categoryImage.setImageResource(R.drawable.tv_type_008);
                	    break;
        			}
        			case 10: { // other
                	    categoryImage.setImageResource(R.drawable.tv_type_012);
                	    break;
        			}
        			case 11: { // satellite
                	    categoryImage.setImageResource(R.drawable.tv_type_038);
                	    break;
        			}
        			case 12: { // central
                	    categoryImage.setImageResource(R.drawable.tv_type_009);
                	    break;
        			}			
        			default: {
                	    categoryImage.setImageResource(R.drawable.tv_type_012);
                	    break;
        			}     		
        			}
        		} else {
        			// In the saved list the group IDs are the type values, 0 for radio and 1 for
        			// TV.
        			switch (group.mId) {
        			case 0: { // radio
                	    categoryImage.setImageResource(R.drawable.tv_type_011);
                	    break;
        			}
        			case 1: { // tv
                	    categoryImage.setImageResource(R.drawable.tv_type_012);
                	    break;
        			}
        			default: {
                	    categoryImage.setImageResource(R.drawable.tv_type_012);
                	    break;
        			}     		
        			}
        		}    		                      
            }
            
           return v;
        }

        @Override
        public boolean hasStableIds() {
            // Group IDs are category IDs and child IDs come from each channel's getItemID.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        private HashMap<Integer, ArrayList<TVChannel> > mItems;
        private ArrayList<ChannelCategory> mCategories;
        private int mChannelType = CHANNEL_LIST_CHANNEL_TYPE_TV;
    }
    
    /**
     * Orders channels with a positive priority first, highest first, then channels with priority 0
     * by name, ignoring case. For example, priorities 3 and 1 put 3 first, priorities 0 and 2 put
     * 2 first, and two zeros compare by name.
     */
    public class TVChannelComparator implements Comparator<TVChannel> {
    	// order desc
		@Override
		public int compare(final TVChannel channel1, final TVChannel channel2) {
			int result = -1;
			// In TV/radio mode every channel has the default priority, so this name branch decides
			// the whole order.
			if (channel1.getChannelProirity() == 0 && channel2.getChannelProirity() == 0) {
				result = channel1.getChannelName().compareToIgnoreCase(channel2.getChannelName());
			} else if (channel1.getChannelProirity() > 0 && channel2.getChannelProirity() == 0) {
				result = -1;
			} else if (channel1.getChannelProirity() == 0 && channel2.getChannelProirity() > 0) {
				result = 1;
			} else if (channel1.getChannelProirity() > channel2.getChannelProirity()) {
				result = -1;
			} else {
				result = 1;
			}
			return result;
		}
    }
    
    /**
     * Ascending by mPriority, so lower values appear higher in the list.
     */
    public class ChannelCategoryComparator implements Comparator<ChannelCategory> {
    	// order asc
		@Override
		public int compare(final ChannelCategory o1, final ChannelCategory o2) {
			return o1.mPriority > o2.mPriority ? 1 : (o1.mPriority == o2.mPriority ? 0 : -1);
		}
    }

	
	/**
	 * Backing data shared with mChannelAdapter. Only getProgramList writes it, and the adapter,
	 * menu handlers and image callback read it.
	 */
	private ArrayList<ChannelCategory> mTVChannelCategories;
	private HashMap<Integer, ArrayList<TVChannel> > mTVChannels;
	
	/**
	 * Mode values, also used as keys in ChannelInfo.mExpandedGroupInfo.
	 */
	private final int CHANNEL_LIST_CHANNEL_TYPE_RADIO;
	private final int CHANNEL_LIST_CHANNEL_TYPE_TV;
	private final int CHANNEL_LIST_CHANNEL_TYPE_MY;
	
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_CHILDREN;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_COGNITIVE;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_TALK;
	
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_MUSIC;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_SPORT;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_UKRAINE;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_NEWS;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_LIKE;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_FILM;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_OTHER;	
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_SATELLITE;
	private final int CHANNEL_LIST_CHANNEL_CATEGORY_CENTRAL;
	
	/**
	 * Created in onCreate before getProgramList is first called. getProgramList calls methods on
	 * it, so it must not run before that.
	 */
	private TVChannelAdapter mChannelAdapter = null;
}

/*
 * Shows the stored TV history log as a list and opens a program's schedule details when a row with
 * a matching link is tapped. onCreate loads the log entries from TeleFMLogDB into mTVHistory,
 * which also backs TVHistoryAdapter, so refreshContent reloads both at once. Row icons come from
 * ImageLoader under category 13 with the row position as the unique ID. When a download finishes,
 * onNewImageLoaded uses that position to redraw just the matching visible row.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HistoryActivity extends BaseActivity {

	private TVHistoryAdapter mHistoryAdapter;
	/**
	 * The same list object is handed to the adapter, so it is the adapter's backing store and is
	 * also read directly by onNewImageLoaded.
	 */
	private ArrayList<TVHistoryLog> mTVHistory = null;
	private TextView mNoDataText = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historypage);

        this.mTVHistory = TeleFMLogDB.getMessagesFromDB();
        // ArrayAdapter keeps the list it is given rather than a copy, so mHistoryAdapter.clear()
        // and mTVHistory.addAll() act on one shared list.
        this.mHistoryAdapter = new TVHistoryAdapter(this, R.layout.historyrow, mTVHistory);
        this.mNoDataText = (TextView)this.findViewById(R.id.history_nodata_text);
        
		final ListView lv = (ListView) findViewById(R.id.history_list);
	    lv.setAdapter(mHistoryAdapter);
	    lv.setClickable(false);
	    lv.setFocusable(false);
	    
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				TVHistoryLog log = (TVHistoryLog)lv.getItemAtPosition(position);
				String url = log.getProgramLink();
				// Only links with the telefm scheme are parsed; null or other links make the tap
				// do nothing.
				if (url != null && url.startsWith("telefm://")) {
					// The groups are host, four-digit year, two-digit month, two-digit day,
					// channel number and program number; a link missing any of these does not
					// match and is ignored.
					Pattern p = Pattern.compile(".*//(\\w+)/(\\d{4})(\\d{2})(\\d{2})/(\\d+)/(\\d+).*");
					Matcher m = p.matcher(url);
					// link format: telefm://progdetails/YYYYMMDD/<channel>/<program>
					if (m.matches()) {
						// Only the progdetails host leads anywhere; any other host that matches
						// the pattern is ignored.
						if (m.group(1).contentEquals("progdetails")) {
							int curChannel = Integer.parseInt(m.group(5));
							int programID = Integer.parseInt(m.group(6));
							Intent intent = new Intent(getApplicationContext(), ScheduleDetailsActivity.class);
							intent.putExtra("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE", curChannel);
							Calendar c = Calendar.getInstance();
							// The calendar is cleared and the time zone correction is applied
							// before the date fields are set, so that only the link's date and the
							// correction shape the result.
							c.clear();
							TeleFMReceiver.makeTimeZoneCorrectionLocaltoServer(c);
							// Calendar months are zero-based, so a month group of 03 is stored as
							// 2.
							c.set(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) - 1, Integer.parseInt(m.group(4)));
							// The time is pinned to midnight so the extra names a whole day rather
							// than the moment of the tap.
							c.set(Calendar.HOUR_OF_DAY, 0);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							intent.putExtra("TELE_FM_PROGRAM_DETAIL_DATE_VALUE", c.getTimeInMillis());
							intent.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", programID);
							startActivity(intent);
						}
					}
						
				}
			}
		});

		// An empty history shows the no-data text and hides the list; a non-empty one does the
		// reverse.
		if (mHistoryAdapter.getCount() == 0) {
			mNoDataText.setVisibility(View.VISIBLE);
		} else {
			mNoDataText.setVisibility(View.GONE);
		}
	    
        if (mHistoryAdapter.getCount() == 0) {
        	lv.setVisibility(View.GONE);
        } else {
    		lv.setVisibility(View.VISIBLE);
    	    mHistoryAdapter.notifyDataSetChanged();
        }
        
        // These flags go to BaseActivity through setActivityParams; the callbacks this class
        // overrides below are onChannelFoundConfidently, onClearHistory and onNewImageLoaded.
        BaseActivityParams params = new BaseActivityParams();
        params.enableImageLoadedReceiver = true;
        params.enableChannelFoundConfidentlyReceiver = true;
        params.enableClearHistoryReceiver = true;
        setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_PROFILE_HISTORY, params);
    }
    
    @Override
    public void onChannelFoundConfidently() {
    	// The list is rebuilt before the base class handles the same event.
    	refreshContent();
        
        super.onChannelFoundConfidently();
    }

    @Override
    public void onClearHistory() {
    	refreshContent();
	     super.onClearHistory();
    }

    private void refreshContent() {
        // Clearing the adapter empties mTVHistory, because both refer to the same list; it is then
        // refilled with a fresh read from the log database.
        this.mHistoryAdapter.clear();
    	mTVHistory.addAll(TeleFMLogDB.getMessagesFromDB());
    	
		if (mHistoryAdapter.getCount() == 0) {
			mNoDataText.setVisibility(View.VISIBLE);
		} else {
			mNoDataText.setVisibility(View.GONE);
		}
    	
		ListView lv = (ListView) findViewById(R.id.history_list);
        if (mHistoryAdapter.getCount() == 0) {
        	lv.setVisibility(View.GONE);
        } else {
    		lv.setVisibility(View.VISIBLE);
    	    mHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
	public void onNewImageLoaded(int categoryID, int uniqueID) {
	    // 13 is the category the adapter passes to ImageLoader.display, so only row icons are
	    // handled here; for them uniqueID is the row's list position.
	    if (13 == categoryID) {
			ListView lv = (ListView) findViewById(R.id.history_list);
			int curPos = uniqueID;
			int firstPos = lv.getFirstVisiblePosition();
			int lastPos = lv.getLastVisiblePosition();
			// Rows that are scrolled out of view or beyond the list are skipped; they pick up the
			// image through getView when they are shown.
			if ((curPos >= firstPos) && (curPos <= lastPos) && (curPos < mTVHistory.size())) {
				TVHistoryLog o = mTVHistory.get(curPos);
				// ListView children only cover visible rows, so the child index is the position
				// minus the first visible one; for example position 7 with first visible 5 is
				// child 2.
				int relativePos = curPos - firstPos;
				ImageView image = (ImageView) lv.getChildAt(relativePos).findViewById(R.id.history_row_icon);
				if (image != null) {
					// Calling display again now finds the bitmap in ImageLoader's memory cache and
					// sets it straight away.
					ImageLoader.display(o.getImageURL(), 13, curPos, image, R.drawable.channel_default, 32);
				}
		    }
		}
	}

    private class TVHistoryAdapter extends ArrayAdapter<TVHistoryLog> {
		private ArrayList<TVHistoryLog> items;

		public TVHistoryAdapter(Context context, int textViewResourceId, ArrayList<TVHistoryLog> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only inflated when none is supplied.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.historyrow, null);
			}
			if (v != null && position < items.size()) {
				TVHistoryLog o = items.get(position);
				if (o != null) {
					TextView td = (TextView) v.findViewById(R.id.history_row_date);
					if (td != null) {
						Calendar cal = Calendar.getInstance();
					    // Stored timestamps are in seconds, so they are scaled to milliseconds
					    // before being shown in local time.
					    cal.setTimeInMillis(o.getTimestamp() * 1000L);
					    // Produces text such as 2000-03-05 07:09, with the zero-based month
					    // shifted up by one.
					    String dd = String.format("%04d-%02d-%02d %02d:%02d", cal.get(Calendar.YEAR),
					    														cal.get(Calendar.MONTH) + 1, 
					    														cal.get(Calendar.DAY_OF_MONTH),
					    														cal.get(Calendar.HOUR_OF_DAY), 
					    														cal.get(Calendar.MINUTE));
					    
						td.setText(dd);
					}

					TextView tt = (TextView) v.findViewById(R.id.history_row_text);
					if (tt != null) {
						tt.setText(o.getMessage());
					}
					
					ImageView image = (ImageView) v.findViewById(R.id.history_row_icon);
					if (image != null) {
						String imageURL = o.getImageURL();
						// With no URL the row shows the default channel icon.
						if (imageURL != null) {
							// The row position is passed as the unique ID so onNewImageLoaded can
							// find this row again.
							ImageLoader.display(imageURL, 13, position, image, R.drawable.channel_default, 32);
						} else {
							image.setImageResource(R.drawable.channel_default);
						}
				    }
				}
			}
			return v;
		}
	}
}

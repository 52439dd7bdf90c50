/*
 * Lists logged messages read from TeleFMLogDB, one row per entry with a local date-time, the text
 * and a fixed icon. The log list is read once in onCreate and shared between the activity and its
 * adapter, so refreshContent can rebuild it in place. onGameNewLevel and onClearHistory both run
 * that refresh before passing on to the base class. When the log is empty, a no-data text takes
 * the place of the list.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class MessagesLogActivity extends BaseActivity
{
	/**
	 * The same list object the adapter wraps, so a change made through either one is seen by both.
	 */
	private ArrayList<TVMessageLog> mTVMessageLog = null;
	private TVMessageLogAdapter mMessageLogAdapter;

	private TextView mNoDataText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.messageslogpage);

		mTVMessageLog = TeleFMLogDB.getMessageLogFromDB();
		mMessageLogAdapter = new TVMessageLogAdapter(this, R.layout.messagelogrow, mTVMessageLog);
		
		mNoDataText = (TextView) findViewById(R.id.messages_log_nodata_text);
		
		// get list view
		ListView lv = (ListView) findViewById(R.id.message_log_list);
		lv.setAdapter(mMessageLogAdapter);
		lv.setClickable(false);
		lv.setFocusable(false);
		
		// An empty log shows the no-data text and hides the list; a non-empty log does the
		// reverse.
		if (mMessageLogAdapter.getCount() == 0) {
			mNoDataText.setVisibility(View.VISIBLE);
		} else {
			mNoDataText.setVisibility(View.GONE);
		}
		if (mMessageLogAdapter.getCount() == 0) {
			lv.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
			mMessageLogAdapter.notifyDataSetChanged();
		}
		
		BaseActivityParams params = new BaseActivityParams();
		params.enableImageLoadedReceiver = true;
		params.enableChannelFoundConfidentlyReceiver = true;
		params.enableGameNewLevelReceiver = true;
		params.enableClearHistoryReceiver = true;
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_PROFILE_MESSAGES, params);
	}
	
	@Override
	public void onGameNewLevel()
	{
		refreshContent();
		super.onGameNewLevel();
	}

	@Override
	public void onClearHistory()
	{
		refreshContent();
		super.onClearHistory();
	}
	
	private void refreshContent() 
	{
		// Clearing through the adapter empties the shared list, which is then refilled directly,
		// so the adapter count below reflects the fresh DB read.
		mMessageLogAdapter.clear();
		mTVMessageLog.addAll(TeleFMLogDB.getMessageLogFromDB());
		if (mMessageLogAdapter.getCount() == 0) {
			mNoDataText.setVisibility(View.VISIBLE);
		} else {
			mNoDataText.setVisibility(View.GONE);
		}
		
		ListView lv = (ListView) findViewById(R.id.message_log_list);
		if (mMessageLogAdapter.getCount() == 0) {
			lv.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
			mMessageLogAdapter.notifyDataSetChanged();
		}
	}

	private class TVMessageLogAdapter extends ArrayAdapter<TVMessageLog>
	{
		private ArrayList<TVMessageLog> items;

		public TVMessageLogAdapter(Context context, int textViewResourceId, ArrayList<TVMessageLog> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.messagelogrow, null);
			}
			// Guards against a position past the end of the list; such a row is returned without
			// being filled.
			if (v != null && position < items.size()) {
				TVMessageLog o = items.get(position);
				if (o != null) {
		            TextView td = (TextView) v.findViewById(R.id.message_log_row_date);
		            if (td != null) {
		            	Calendar cal = Calendar.getInstance();
		            	// The stored timestamp is in seconds; multiplying by 1000L gives
		            	// milliseconds as a long, read in the device's default time zone.
		            	cal.setTimeInMillis(o.getTimestamp() * 1000L);
		            	// Calendar.MONTH is zero-based, so +1 gives the usual month number: March
		            	// is 2 and prints as 03.
		            	String dd = String.format("%04d-%02d-%02d %02d:%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
		            			cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		            	td.setText(dd);
		            }
					
			         TextView tt = (TextView) v.findViewById(R.id.message_log_row_text);
			         if (tt != null) {
			             tt.setText(o.getMessage());
			         }
			         ImageView image = (ImageView) v.findViewById(R.id.message_log_row_icon);
			         if (image != null) {
			        	 // Every row gets the same opened-message icon, whatever the entry.
			        	 image.setImageResource(R.drawable.message_info_opened);
			         }
				}
			}
			return v;
		}
	}
}

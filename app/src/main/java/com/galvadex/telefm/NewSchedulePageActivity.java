/*
 * Shows one day's programme list for the current channel, with seven weekday buttons, week-forward
 * and week-back arrows, and a date title that resets to today. mCalendar holds the chosen day, and
 * mDDay holds its column (0–6) counted from the locale's first day of the week. Every date change
 * saves the day in TeleFMStateHolder and then calls getProgramList. getProgramList either parses
 * JSON that TeleFMReceiver already holds, or blocks input, shows a spinner and starts an async
 * load. When that load ends, onProgramLoaded calls getProgramList again.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSchedulePageActivity extends ChannelActivity
{

	/**
	 * Rebuilt on each parse. The adapter keeps the list it was given in onCreate, so parsed rows
	 * reach the screen only through mProgramAdapter.add.
	 */
	private ArrayList<TVProgram> mTVPrograms = null;
    private TVProgramAdapter mProgramAdapter = null;
    /**
     * The selected schedule day. setDefaultDate leaves it at midnight of a broadcast day; its
     * millis are sent to TeleFMReceiver and to the details screen.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private ListView mListView = null;
    private View mProgressBar = null;
    private TextView mNoDataText = null;
    /**
     * Cleared while an async programme load is pending, so date changes cannot start a second
     * load. Set again once JSON is parsed.
     */
    private boolean mAbleToClick = true;
    /**
     * Theme primary text colour, used for rows of programmes that have not ended yet. It is
     * resolved at the end of onCreate.
     */
    private int mTexColorDefault = 0;

    
    /**
     * Column of the selected day, 0 to 6, counted from mFDay. It picks the weekday button to
     * highlight and sets how far the arrows jump.
     */
    private int mDDay = 0;
    /**
     * Calendar constant of the first day of the week, from 1 (SUNDAY) to 7 (SATURDAY).
     */
    private int mFDay = 0;
    
    private View mPrevButton = null;
    private String mChannelTitle = null;
    /**
     * Offset added to System.currentTimeMillis() before it is compared with server timestamps.
     * Refreshed on each parse and also read by the adapter.
     */
    private long mOffsetGMT = 0;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	

        setContentView(R.layout.newschedulepage);
        mTVPrograms = new ArrayList<TVProgram>();
        mProgramAdapter = new TVProgramAdapter(NewSchedulePageActivity.this, R.layout.schedulerow, mTVPrograms);
        // Read before the weekday buttons are labelled, because both the labels and mDDay depend
        // on it.
        mFDay = mCalendar.getFirstDayOfWeek();
        
        mNoDataText = (TextView)findViewById(R.id.schedule_page_nodata_text);
        mProgressBar = findViewById(R.id.new_schedule_page_listview_progress_bar);
        WebView webView = (WebView)findViewById(R.id.new_schedule_page_web_view); 

        mListView = (ListView) findViewById(R.id.schedule_list);
        mListView.setAdapter(mProgramAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Details are opened only when the internet status is 1; otherwise an error toast
				// is shown. The extras carry the channel, the selected day's millis and the row's
				// programme ID.
				if(TeleFMInternetInteraction.getInetStatus() == 1)
				{
					Intent intent = new Intent(getApplicationContext(), ScheduleDetailsActivity.class);
					intent.putExtra("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE", 
									TeleFMReceiver.getCurrentChannel());
		    		intent.putExtra("TELE_FM_PROGRAM_DETAIL_DATE_VALUE", mCalendar.getTimeInMillis());
		    		intent.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", 
		    					   ((TVProgram)mListView.getItemAtPosition(position)).getProgramID());
		    		startActivity(intent);
				}
				else
					TeleFMReceiver.customToast(getApplicationContext(), R.string.inet_connection_error, 
											   Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);
			}
		});
        
        
        ImageButton nextDate =  (ImageButton)findViewById(R.id.schedule_date_forward);
        nextDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Jumps to the first day of next week. For example, with mDDay = 3 the delta is 4,
				// which lands on column 0 a week on. switchToNewDate passes no button, so
				// autoPressDayButton highlights the new column.
				switchToNewDate(7-mDDay, null);
				autoPressDayButton();
			}
		});
        ImageButton prevDate =  (ImageButton)findViewById(R.id.schedule_date_back);
        prevDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to the last day of the previous week. For example, with mDDay = 3 the
				// delta is -4, which lands on column 6 of the week before.
				switchToNewDate(-1-mDDay, null);
				autoPressDayButton();
			}
		});
        
        TextView titleT = (TextView) findViewById(R.id.schedule_title_date);
        titleT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAbleToClick)
				{
					// Reloads even if the day did not change, so tapping the title also refreshes
					// the list.
					setDefaultDate();
					getProgramList(TeleFMReceiver.getCurrentChannel(), false);
				}
				
			}
		});
        
        DateFormatSymbols df = new DateFormatSymbols();
        // getShortWeekdays is indexed by Calendar day constants 1 to 7, and index 0 is unused.
        String[] dow = df.getShortWeekdays();

        Button bdow = (Button)findViewById(R.id.schedule_day_0);
        // Button i shows weekday (mFDay-1+i)%7+1. For example, with mFDay = 2 (Monday), button 0
        // shows index 2 (Monday) and button 6 shows (1+6)%7+1 = 1 (Sunday).
        bdow.setText(dow[(mFDay-1+0)%7+1].toUpperCase(Locale.getDefault()));
        bdow.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAbleToClick)
					switchToNewDate(0 - mDDay, v);
			}
		});
        
        Button bdow1 = (Button)findViewById(R.id.schedule_day_1);
        bdow1.setText(dow[(mFDay-1+1)%7+1].toUpperCase(Locale.getDefault()));
        bdow1.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAbleToClick)
					switchToNewDate(1 - mDDay, v);
			}
		});
        
        Button bdow2 = (Button)findViewById(R.id.schedule_day_2);
        bdow2.setText(dow[(mFDay-1+2)%7+1].toUpperCase(Locale.getDefault()));
        bdow2.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAbleToClick)
					switchToNewDate(2-mDDay, v);
			}
		});

        Button bdow3 = (Button)findViewById(R.id.schedule_day_3);
        bdow3.setText(dow[(mFDay-1+3)%7+1].toUpperCase(Locale.getDefault()));
        bdow3.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAbleToClick)
					switchToNewDate(3-mDDay, v);
			}
		});

        Button bdow4 = (Button)findViewById(R.id.schedule_day_4);
        bdow4.setText(dow[(mFDay-1+4)%7+1].toUpperCase(Locale.getDefault()));
        bdow4.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAbleToClick)
					switchToNewDate(4-mDDay, v);
			}
		});
        
        Button bdow5 = (Button)findViewById(R.id.schedule_day_5);
        bdow5.setText(dow[(mFDay-1+5)%7+1].toUpperCase(Locale.getDefault()));
        bdow5.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(mAbleToClick)
					switchToNewDate(5-mDDay, v);
			}
		});

        Button bdow6 = (Button)findViewById(R.id.schedule_day_6);
        bdow6.setText(dow[(mFDay-1+6)%7+1].toUpperCase(Locale.getDefault()));
        bdow6.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// This listener has no mAbleToClick check; switchToNewDate applies the same check
				// itself.
				switchToNewDate(6-mDDay, v);
			}
		});
        
        ChanneActivityParams webViewParams = new ChanneActivityParams();
        BaseActivityParams params = new BaseActivityParams();
        // The web view gets a local asset page. enableJava and enableRefresh are off, and there is
        // no internet URL or progress bar.
        webViewParams.defaultURL = "file:///android_asset/schedule.html";
        webViewParams.defaultURLInet = null;
        webViewParams.webView = webView;
        webViewParams.listView = findViewById(R.id.new_schedule_layout);
        webViewParams.webViewProgressBar = null;
        webViewParams.enableJava = false;
        webViewParams.enableRefresh = false;
        // Turns on the channel and programme-list receivers that onChannelUpdate and
        // onProgramLoaded override.
        params.enableChannelReceiver = true;
        params.enableProgramListReceiver = true;
        setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_SCHEDULE, params, webViewParams);
        
		// Restores the day that was chosen in an earlier instance of this screen; otherwise the
		// schedule starts at today's broadcast day.
		Date cd = (Date) TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_SCHEDULE.ordinal());
		if(cd == null)
			setDefaultDate();
		else
		{
			// clear comes before the time-zone correction and setTime, so the correction is
			// applied to a fresh calendar and then the stored instant is loaded.
			mCalendar.clear();
			TeleFMReceiver.makeTimeZoneCorrectionLocaltoServer(mCalendar);
			mCalendar.setTime(cd);
			int cday = mCalendar.get(Calendar.DAY_OF_WEEK);
			// Column = day constant minus first day, wrapped into 0..6. For example, Sunday (1)
			// with a Monday start (2) gives -1 + 7 = 6.
			mDDay = cday - 1 - (mFDay - 1);
			if(mDDay < 0)
				mDDay += 7;
			autoPressDayButton();
		}
		
		TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.textColorPrimary, tv, true);
        mTexColorDefault = getResources().getColor(tv.resourceId);
    }
	
	/**
	 * Moves mCalendar by dayDelta days, recomputes the column, saves the day and reloads the list.
	 * All of this is skipped while a load is pending. A non-null button is highlighted directly;
	 * callers that pass null use autoPressDayButton instead.
	 */
	private void switchToNewDate(int dayDelta, View button)
	{
		if(mAbleToClick)
		{
			mCalendar.add(Calendar.DATE, dayDelta);
			int cday = mCalendar.get(Calendar.DAY_OF_WEEK);
			mDDay = cday - 1 - (mFDay - 1);
			if(mDDay < 0)
				mDDay += 7;
			TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_SCHEDULE.ordinal(),
											 mCalendar.getTime());
			if(button != null)
			{
				// Keeps at most one day button selected. The old one is cleared unless it is the
				// same view.
				if(mPrevButton != null && mPrevButton != button)
					mPrevButton.setSelected(false);
				button.setSelected(true);
				mPrevButton = button;
			}
			getProgramList(TeleFMReceiver.getCurrentChannel(), false);
		}
	}
	
	/**
	 * Maps mDDay to its button and marks it selected. A value outside 0..6 falls back to button 0.
	 */
	private void autoPressDayButton()
	{
		int r = R.id.schedule_day_0;
		switch(mDDay)
    	{
    		case 0:
    			r = R.id.schedule_day_0;
    		break;
    		case 1:
    			r = R.id.schedule_day_1;
    		break;
    		case 2:
    			r = R.id.schedule_day_2;
    		break;
    		case 3:
    			r = R.id.schedule_day_3;
    		break;
    		case 4:
    			r = R.id.schedule_day_4;
    		break;
    		case 5:
    			r = R.id.schedule_day_5;
    		break;
    		case 6:
    			r = R.id.schedule_day_6;
    		break;
    		default:
    		break;
    	}
    	Button button = (Button)findViewById(r);
    	if(button != null)
    	{
    		if(mPrevButton != null && mPrevButton != button)
				mPrevButton.setSelected(false);
    		button.setSelected(true);
			mPrevButton = button;
    	}
	}
	
	/**
	 * Sets mCalendar to midnight of the current broadcast day and highlights and saves that day.
	 * It does not load the list; callers do that.
	 */
	private void setDefaultDate()
	{
		mCalendar.clear();
		TeleFMReceiver.makeTimeZoneCorrectionLocaltoServer(mCalendar);
        mCalendar.setTime(new Date());
        // For example, 03:30 on Tuesday becomes 22:30 on Monday, which is then truncated to Monday
        // 00:00. 06:00 on Tuesday stays Tuesday.
        mCalendar.add(Calendar.HOUR_OF_DAY, -5);//в этой настройке мы используем понятие смены суток в 5-00 утра
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 00);
        mCalendar.set(Calendar.SECOND, 00);
        mCalendar.set(Calendar.MILLISECOND, 00);
        int cday = mCalendar.get(Calendar.DAY_OF_WEEK);
		mDDay = cday - 1 - (mFDay - 1);
		if(mDDay < 0)
			mDDay += 7;
		autoPressDayButton();
		TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_SCHEDULE.ordinal(),
										 mCalendar.getTime());
	}
	
	private void showCurrentDate()
	{
        DateFormatSymbols df = new DateFormatSymbols();
		// Day, full month name and year, such as " 5 March 2014". Month names come from the
		// default-locale symbols, while the number format is fixed to English.
		String dateText = String.format(Locale.ENGLISH, "%2d %s %04d", mCalendar.get(Calendar.DATE), 
									   df.getMonths()[mCalendar.get(Calendar.MONTH)], mCalendar.get(Calendar.YEAR));
		// The channel title is written only once getProgramList has found channel info; before
		// that, only the date line changes.
		if (mChannelTitle==null) {
			TextView titleTD = (TextView) findViewById(R.id.schedule_title_date);
			titleTD.setText(dateText);
		}
		else
		{
			TextView titleT = (TextView) findViewById(R.id.schedule_title);
			titleT.setText(mChannelTitle);
			TextView titleTD = (TextView) findViewById(R.id.schedule_title_date);
			titleTD.setText(dateText);
		}
	}
	
	@Override
	protected void onChannelUpdate(int channelNumber, boolean refreshOnly, boolean refreshByTimer) 
	{
		super.onChannelUpdate(channelNumber, refreshOnly, refreshByTimer);
		// A real channel switch returns to today, clears the old channel name and icon, and
		// reloads the list. A refresh keeps the chosen day and scroll position.
		if(!refreshOnly)
		{
			setDefaultDate();
			mChannelTitle = null;
			ImageView image = (ImageView)findViewById(R.id.schedule_title_image);
			if(image != null)
				image.setImageResource(R.drawable.channel_default);
		}
		getProgramList(channelNumber, refreshOnly);
	}
	
	@Override
    public void onProgramLoaded()
    {
		// An async load from getProgramList has finished, so the list is requested again. If data
		// is still missing, getProgramList starts another load.
		super.onProgramLoaded();
        getProgramList(TeleFMReceiver.getCurrentChannel(), false);
	}
    
    @SuppressWarnings("unchecked")
	private void getProgramList(int channelNumber, boolean refreshOnly)
    {
    	TeleFMReceiver.ChannelInnerInfo lastInfo = TeleFMReceiver.getLastChannelInfo();
    	if (lastInfo != null)
    	{
    		mChannelTitle = lastInfo.channel;
    		showCurrentDate();
    	}
		
    	// Non-null means the data is already available and is parsed now. Null leads to the async
    	// branch at the end.
    	JSONObject json = TeleFMReceiver.getProgramList(channelNumber, mCalendar.getTimeInMillis());
    	if(json != null)
    	{
    		mProgramAdapter.clear();
    		mProgressBar.setVisibility(View.GONE);
    		mNoDataText.setVisibility(View.GONE);
    		mListView.setVisibility(View.VISIBLE);
			mAbleToClick = true;
			mTVPrograms = new ArrayList<TVProgram>();
		    int curRow = -1;
			try 
	        {
			
		        // Programmes are keyed "0", "1", … in order. A missing "0" means the day has no
		        // programmes.
		        if(json.has(String.valueOf(0)))
		    	{
		        	mOffsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
		        	// Current time in the same reference as start_ts and finish_ts, in
		        	// milliseconds.
		        	long ts = System.currentTimeMillis() + mOffsetGMT;
		        	
			    	int k = 0;
			    	boolean checkForCurrentTime = false;
			    	// Looking for the programme on air only makes sense on a full load of today's
			    	// broadcast day. The day is computed with the same 5-hour shift as
			    	// setDefaultDate.
			    	if(!refreshOnly)
			    	{
			        	Calendar c = Calendar.getInstance();
			        	c.clear();
			        	TeleFMReceiver.makeTimeZoneCorrectionLocaltoServer(c);
			        	c.setTime(new Date());
			        	c.add(Calendar.HOUR_OF_DAY, -5);//в этой настройке мы используем понятие смены суток в 5-00 утра
			        	c.set(Calendar.HOUR_OF_DAY, 0);
			        	c.set(Calendar.MINUTE, 00);
			        	c.set(Calendar.SECOND, 00);
			        	c.set(Calendar.MILLISECOND, 00);
			        	if(c.get(Calendar.DATE) == mCalendar.get(Calendar.DATE) &&
			        	   c.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) &&
			        	   c.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR))
			        		checkForCurrentTime = true;
			    	}
			    	
			    	
			    	
			        // Parsing stops at the first missing key, so entries after a gap in the
			        // numbering are ignored.
			        while(json.has(String.valueOf(k)))
			        {
			        	String ks = String.valueOf(k);
			        	JSONObject v = json.getJSONObject(ks);
			        	TVProgram o = new TVProgram();
			        	o.setProgramID(v.getInt("ev"));
			        	o.setProgramTitle(v.getString("title"));
			        	o.setProgramSubTitle(v.optString("subtitle"));
			        	TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE type;
			        	// Unknown flag values become TV_OTHER; 143 is mapped to the radio type.
			        	switch(v.getInt("flag"))
			        	{
			        		case 1://фильм
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_FILM;
			        		break;
			        		case 2://сериал
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_SERIAL;
			        		break;
			        		case 3://спорт
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_SPORT;
			        		break;
			        		case 4://новости
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_NEWS;
			        		break;
			        		case 5://детский
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_CHILD;
			        		break;
			        		case 10://досуг
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_LEISURE;
			        		break;
			        		case 20://образовательный
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_EDUCATIONAL;
			        		break;
			        		case 30://чемпионат
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_CHAMPIONSHIP;
			        		break;
			        		case 143:
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.RADIO_DEFAULT;
				        	break;
			        		default:
			        			type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_OTHER;
			        		break;
			        	}
			        	o.setProgramType(type);
			        	o.setProgramStar(v.getInt("star"));
			        	
			        	int timeStart = v.getInt("start_ts");
			        	// Timestamps are in seconds; the long literal makes the product long.
			        	o.setProgramDate(new Date(timeStart * 1000L));
			        	
			        	int timeFinish = v.getInt("finish_ts");
			        	// The first programme still running or upcoming sets the scroll target.
			        	// The target is the row before it, so one programme that has already ended
			        	// stays in view. For example, if k = 4 is first, row 3 goes to the top; if
			        	// k = 0 is first, the target is clamped to 0.
			        	if(checkForCurrentTime && 
			        	   (timeFinish * 1000L >= ts) &&
			        	   curRow == -1)
			        	{
			        		curRow = k-1;
			        		if (curRow < 0)
			        			curRow = 0;
			        	}
		        		
			        	
			        	// The duration in seconds, clamped at 0 when finish comes before start.
			        	timeFinish = timeFinish - timeStart;
			        	if(timeFinish < 0)
			        		timeFinish = 0;
			        	// The duration is stored as a Date whose millis equal the length. The
			        	// adapter reads it back in GMT as HH:MM, so 5400 s shows 01:30.
			        	o.setProgramLength(new Date(timeFinish * 1000));
			        	
			        	o.setProgramInfo(v.optString("info"));
			        	mTVPrograms.add(o);
			        	k++;
			        }
			        if(mTVPrograms != null)
				    {
					    // The adapter was cleared above, so this adds each parsed programme
					    // exactly once.
					    if(mTVPrograms.size() > 0)
					    {
					    	mProgramAdapter.notifyDataSetChanged();
					    	for(int i=0; i<mTVPrograms.size(); i++)
				    		mProgramAdapter.add(mTVPrograms.get(i));
					    }
				    }
			        mProgramAdapter.notifyDataSetChanged();
					
			        if(!refreshOnly)
			        {
			        	// Only a full load scrolls; refreshes keep the user's position.
			        	if (curRow!= -1)
			        		mListView.setSelection(curRow);
			        }
		    	}
		        else
		        {
		        	mListView.setVisibility(View.GONE);
			    	mNoDataText.setVisibility(View.VISIBLE);
		        }
	        } 
	        catch (JSONException e) 
	        {
	        	// A malformed entry ends the whole parse. The adapter was already cleared, so the
	        	// no-data text is shown instead of the list.
	        	e.printStackTrace();
	        	mListView.setVisibility(View.GONE);
	        	mNoDataText.setVisibility(View.VISIBLE);
	        }
    	}
    	else
    	{
    		showCurrentDate();
    		// Disables date changes until onProgramLoaded arrives. The title still gets the new
    		// date so the user sees which day is loading.
    		mAbleToClick = false;
    		mListView.setVisibility(View.GONE);
	    	mNoDataText.setVisibility(View.GONE);
    		mProgressBar.setVisibility(View.VISIBLE);
    		mProgramAdapter.clear();
    		// The async load calls back into this activity, which then leads to onProgramLoaded.
    		TeleFMReceiver.getProgramListAsync(NewSchedulePageActivity.this, channelNumber, mCalendar.getTimeInMillis());	
		}
	}
	
	/**
	 * Адаптер отображения списка передач
	 */
	private class TVProgramAdapter extends ArrayAdapter<TVProgram> 
    {
		/**
		 * The same list the adapter was built with, so the position check below matches the
		 * adapter's contents.
		 */
		private ArrayList<TVProgram> items;

		public TVProgramAdapter(Context context, int textViewResourceId, ArrayList<TVProgram> items)
		{
                super(context, textViewResourceId, items);
                this.items = items;
        }
		
		/**
		 * Reuses convertView when it is given and fills one schedule row. Rows whose programme has
		 * ended (start plus length before the offset-corrected current time) are drawn in grey.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
	
		View v = convertView;
		
		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.schedulerow, null);
		}
		
		// Guards against a position that is past the end of the list.
		if(v != null && position < items.size())
		{
			TVProgram o = items.get(position);
			if (o != null) 
			{
				TextView tt = (TextView) v.findViewById(R.id.schedule_row_title);
				TextView it = (TextView) v.findViewById(R.id.schedule_row_info);
				TextView dt = (TextView)  v.findViewById(R.id.schedule_row_time);
				TextView lt = (TextView)  v.findViewById(R.id.schedule_row_length);

				
				ImageView imc = (ImageView) v.findViewById(R.id.shedule_row_star_icon);
				// Star levels 1 and 2 have their own icons; any other value shows the default
				// channel image.
				switch(o.getProgramStar())
				{
					case 1://звезда 1-порядка
						imc.setImageResource(R.drawable.tv_type_015);
					break;
					case 2://звезда 2-порядка
						imc.setImageResource(R.drawable.tv_type_016);
					break;
					default:
						imc.setImageResource(R.drawable.channel_default);
					break;
				}
				
				ImageView imt = (ImageView) v.findViewById(R.id.schedule_row_type_icon);
				switch(o.getProgramType())
				{
					case TV_FILM://фильм
				        imt.setImageResource(R.drawable.tv_type_008);
					break;
					case TV_SERIAL://сериал
						imt.setImageResource(R.drawable.tv_type_014);
					break;
					case TV_SPORT://спорт
						imt.setImageResource(R.drawable.tv_type_018);
					break;
					case TV_NEWS://новости
						imt.setImageResource(R.drawable.tv_type_005);
					break;
					case TV_CHILD://детский
						imt.setImageResource(R.drawable.tv_type_004);
					break;
					case TV_LEISURE://досуг
						imt.setImageResource(R.drawable.tv_type_013);
					break;
					case TV_EDUCATIONAL://образовательный
						imt.setImageResource(R.drawable.tv_type_007);
					break;
					case TV_CHAMPIONSHIP://чемпионат
						imt.setImageResource(R.drawable.tv_type_003);
					break;
					case RADIO_DEFAULT:
						imt.setImageResource(R.drawable.tv_type_011);
					break;
					case TV_OTHER:
					default://прочее
						imt.setImageResource(R.drawable.tv_type_012);
					break;
				}

				Date pd = o.getProgramDate();
				Date pl = o.getProgramLength();
				// End time = start millis + duration millis, because the length Date holds a plain
				// duration.
				long tf = pd.getTime()+pl.getTime();
				boolean oldProgram = false;
				if(tf < System.currentTimeMillis() + mOffsetGMT)
				{
					oldProgram = true;
				}
				
				if(tt != null)
				{
					if(oldProgram)
						tt.setTextColor(Color.GRAY);
					else
						tt.setTextColor(mTexColorDefault);
					
					String subTitle = o.getProgramSubTitle();
					// With a subtitle, the title reads "Title. (Subtitle)"; a null or empty
					// subtitle shows only the title.
					if(subTitle == null || subTitle.length() <= 0)
						tt.setText(o.getProgramTitle());
					else 
						tt.setText(o.getProgramTitle() + ". (" + subTitle + ")");
				}
				if(it != null)
				{
					if(oldProgram)
						it.setTextColor(Color.GRAY);
					else
						it.setTextColor(mTexColorDefault);
					
					String info = o.getProgramInfo();
					if(info != null)
						it.setText(info);
				}
				Calendar c = Calendar.getInstance();
				if(dt != null)
				{
					c.clear();
					// The correction is applied to the cleared calendar before setTime, so the
					// start time is shown in the corrected zone.
					TeleFMReceiver.makeTimeZoneCorrectionGMTtoLocal(c);
					c.setTime(pd);
					String formatDate = "%02d:%02d";
					if(oldProgram)
						dt.setTextColor(Color.GRAY);
					else
						dt.setTextColor(mTexColorDefault);

						
						dt.setText(String.format(formatDate, c.get(Calendar.HOUR_OF_DAY),
												 			 c.get(Calendar.MINUTE)));
				}
				if(lt != null)
				{
					c.clear();
					// GMT is used so that the duration stored as millis from the epoch reads back
					// as plain hours and minutes, with no local offset added.
					TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
                                        c.setTimeZone(tz);
					c.setTime(pl);
					if(oldProgram)
						lt.setTextColor(Color.GRAY);
					else
						lt.setTextColor(mTexColorDefault);
					
					lt.setText(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
														  c.get(Calendar.MINUTE)));
				}
			}
		}
		return v;
		}
    }
}

/*
 * Binds ProgramInfo rows showing image, title, channel, date, time span and an alarm icon. Rows
 * are recycled through a view holder stored under tag_holder. isEnabled returns false for every
 * row, so the rows themselves are not clickable. The alarm icon records under tag_boolean whether
 * an alarm was set when the row was bound; a tap subscribes through socialController if it was
 * not, or clears it through AppDataUtils if it was. Program times arrive in seconds and are
 * converted to milliseconds for DateUtils.
 */
package com.galvadex.telefm.program;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class NearProgramAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this empty list with the caller's list without copying it. Later
	 * changes to that list appear after notifyDataSetChanged.
	 */
	List<ProgramInfo> programInfoArrayList = new ArrayList<ProgramInfo>();
	Activity context;
	AQuery aq;
	
	public NearProgramAdapter(Activity context, List<ProgramInfo> programInfoArrayList)
	{
		this.context = context;
		// Bound to the activity; each aq.id(view) call below retargets it to one holder view.
		aq = new AQuery(context);
		this.programInfoArrayList = programInfoArrayList;
	}
	
	@Override
	public int getCount() {
		return programInfoArrayList.size();
	}

	@Override
	public ProgramInfo getItem(int position) {
		return programInfoArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the program id, so two rows for the same program share an id.
		return getItem(position).getProgramId();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// No row can be selected or clicked.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProgramInfo item = getItem(position);
        if (convertView == null) {
            // With a null root the attach flag is ignored, and the inflated row itself is
            // returned.
            convertView = LayoutInflater.from(context).inflate(R.layout.near_program_item, null, true);
            NearProgramViewHolder holder = new NearProgramViewHolder(convertView);
            convertView.setTag(R.id.tag_holder, holder);
        }
        // Holds for both fresh and recycled rows, because only rows created above carry this tag.
        NearProgramViewHolder holder = (NearProgramViewHolder) convertView.getTag(R.id.tag_holder);
        
        aq.id(holder.programImageView).image(item.getImageUrl());
        aq.id(holder.programTitleTextView).text(item.getTitle());
        aq.id(holder.chanalTitleTextView).text(item.getChannelTitle());
        // Multiplying by 1000L forces long arithmetic. For example, 1,700,000,000 s times 1000
        // would overflow an int.
        aq.id(holder.dateTextView).text(DateUtils.getCorrectedDate("d MMMM ", item.getTimeStart()*1000L));
        aq.id(holder.timeTextView).text(DateUtils.getCorrectedTimeInterval(item.getTimeStart()*1000L, item.getTimeEnd()*1000L));
        
        // no alarm for programs starting within two minutes
        long now = DateUtils.getCurrentTimeGMT();
        // For a start of 1000 s this gives 1,000,000 − 120,000 = 880,000 ms, so the icon is hidden
        // once now reaches 880,000.
        if(item.getTimeStart()*1000L-120*1000L <= now)
        	aq.id(holder.alarmImageView).gone();
        else
        	aq.id(holder.alarmImageView).visible();
        
        // The alarm state is queried on every bind, so recycled rows never keep a previous
        // program's state.
        boolean isAlarmSet = AlarmsController.instance(context.getApplicationContext()).isAlarmSet(context, item);
        // The tag stores the state at bind time. Because the click handler reads the tag, the
        // decision matches the icon that was drawn, not the current alarm state.
        aq.id(holder.alarmImageView).image(isAlarmSet?R.drawable.ic_device_access_alarms_yellow:R.drawable.ic_device_access_alarms).tag(R.id.tag_boolean, isAlarmSet).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSet = (Boolean)v.getTag(R.id.tag_boolean);
				if(!isSet)
					TeleFMApplication.socialController.subscribe(context, item, (String) null);
				else
				{
					AppDataUtils.clearAlarm(context, item);
				}
			}
		});
        
		return convertView;
	}
	
	/**
	 * Caches the row's subviews so findViewById runs only once per inflated row.
	 */
	private class NearProgramViewHolder
	{
		View contentView;
		ImageView programImageView;
		TextView programTitleTextView;
		TextView chanalTitleTextView;
		TextView dateTextView;
		TextView timeTextView;
		ImageView alarmImageView;
		NearProgramViewHolder(View contentView)
		{
			this.contentView = contentView;
			programImageView = (ImageView) contentView.findViewById(R.id.programImageView);
			programTitleTextView = (TextView) contentView.findViewById(R.id.programTitleTextView);
			chanalTitleTextView = (TextView) contentView.findViewById(R.id.chanalTitleTextView);
			dateTextView = (TextView) contentView.findViewById(R.id.dateTextView);
			timeTextView = (TextView) contentView.findViewById(R.id.timeTextView);
			alarmImageView = (ImageView) contentView.findViewById(R.id.alarmImageView);
		}
	}

}

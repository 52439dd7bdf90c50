/*
 * Feeds a PinnedSectionListView with one channel's schedule. The constructor flattens three
 * ProgramInfo lists (earlier, current, later) into one ProgramListItem list, with an optional
 * title row before each group. getView sends each position to a section layout or a program layout
 * depending on whether the item has a title. setInnerItemContent fills a program row with its
 * title, time interval, image and labels, a tap that opens ProgramInfoActivity, and an alarm
 * toggle. The time captured in ts at construction decides which rows are highlighted as airing,
 * and it is not refreshed while the adapter lives.
 */
package com.galvadex.telefm.program.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class ChannelProgramAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * These are the values returned by getItemViewType. They must stay within
     * 0..getViewTypeCount()-1.
     */
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Both are set once in the constructor, and only when a context is given. ts is the
     * millisecond GMT time that program times are compared against.
     */
    long mOffsetGMT = 0;
    long ts = 0;

    /**
     * Section titles and program rows in display order. A ListView position is an index into this
     * list.
     */
    private ArrayList<ProgramListItem> items = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private Calendar tmpCal = Calendar.getInstance();
    private ProgramSchedulePagerAdapter programSchedulePagerAdapter;

    public ChannelProgramAdapter(ProgramSchedulePagerAdapter programSchedulePagerAdapter, Context mContext,
                                 List<ProgramInfo> itemsBefore,
                                 List<ProgramInfo> itemsNow,
                                 List<ProgramInfo> itemsAfter,
                                 boolean addSections) {
        this.programSchedulePagerAdapter = programSchedulePagerAdapter;
        // With a null context nothing is added and mInflater stays null, so the adapter reports
        // zero rows.
        if (mContext != null) {
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);

            // Groups are added in a fixed order. With addSections and groups of sizes 2, 1 and 3,
            // the list holds 9 rows and the second title sits at index 3.
            if (addSections) {
                items.add(new ProgramListItem().setTitle("Прошедшие передачи"));
            }
            addItemsToBottom(itemsBefore);

            if (addSections) {
                items.add(new ProgramListItem().setTitle("Сейчас в эфире"));
            }
            addItemsToBottom(itemsNow);

            if (addSections) {
                items.add(new ProgramListItem().setTitle("Далее в программе"));
            }
            addItemsToBottom(itemsAfter);

            mOffsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
            ts = DateUtils.getCurrentTimeGMT();

            tmpCal = new GregorianCalendar();
            tmpCal.clear();
            tmpCal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
    }

    /**
     * Appends one program row per ProgramInfo after the existing rows. newItems must not be null.
     */
    public void addItemsToBottom(List<ProgramInfo> newItems) {
        ProgramListItem lastItem;
        int size = items.size();
        if (size > 0) {
            lastItem = items.get(size - 1);
        }

        for (ProgramInfo newItem : newItems) {
            lastItem = new ProgramListItem().setProgramInfo(newItem);
            items.add(lastItem);
        }
    }

    public View getSectionView(int position, View convertView, ViewGroup parent) {
        // ListView recycles views by view type, so a convertView reaching here is always a section
        // layout.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shedule_title, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.title);
        tv.setText((items.get(position).title));

        return convertView;
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The AQuery wrapper is stored as the row's tag when the row is inflated.
            // setInnerItemContent reads it back, so it only works on views made here.
            convertView = mInflater.inflate(R.layout.channel_program_inner_item_v2, parent, false);
            AQuery aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        setInnerItemContent(convertView, items.get(position).programInfo);

        return convertView;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An item with a non-null title is a section row. Every other item must carry programInfo.
        return items.get(position).isTitle() ? getSectionView(position, convertView, parent) : getItemView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isTitle() ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // No view type is pinned, so section rows scroll like ordinary rows.
        return false;
    }

    @Override
    public ProgramListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public void setInnerItemContent(View convertView, final ProgramInfo pInfo) {
        // Unlike ts, now is read on every bind, so the alarm cutoff follows the live clock while
        // the airing highlight does not.
        long now = DateUtils.getCurrentTimeGMT();

        // The listener is reset on each bind; otherwise a recycled row would open the program it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProgramInfoActivity.class);
                intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", pInfo.getChannelId());
                intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", pInfo.getProgramId());
                intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", pInfo.getTitle());
                mContext.startActivity(intent);
            }
        });

        AQuery aq = (AQuery) convertView.getTag();

        aq.id(R.id.channelProgramTitleTextView).text(pInfo.getTitle());
        StringBuilder timeInfo = new StringBuilder(DateUtils.getCorrectedTimeInterval(
                pInfo.getTimeStart() * 1000L, pInfo.getTimeEnd() * 1000L));

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString redSpannable = new SpannableString(timeInfo.toString());
        redSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.design_red)), 0, timeInfo.toString().length(), 0);
        builder.append(redSpannable);

        TextView tv = aq.id(R.id.channelProgramTimeTextView).getTextView();
        // Start and end are scaled by 1000 to match ts. Both bounds are strict: with start 100 s,
        // end 200 s and ts 150000 ms the row is orange, but a program starting exactly at ts is
        // gray.
        if (pInfo.getTimeStart() * 1000L < ts && pInfo.getTimeEnd() * 1000L > ts) {
            tv.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
        }

        tv.setText(timeInfo.toString());

        // A non-empty URL is loaded through AQuery with memory and file caching. Otherwise the
        // placeholder drawable is shown.
        if (TextUtils.isEmpty(pInfo.getImageUrl()) == false) {
            aq.id(R.id.channelProgramImageView).image(pInfo.getImageUrl(), true, true);
        } else {
            aq.id(R.id.channelProgramImageView).image(R.drawable.tviz_cap);
        }

        // The VOD label needs a vod id other than -1. The other label needs a non-empty
        // idPlaylist.
        aq.id(R.id.vod_label).visibility(pInfo.getVodId() != -1 ? View.VISIBLE : View.GONE);
        aq.id(R.id.tviz_label).visibility(TextUtils.isEmpty(pInfo.idPlaylist) == false ? View.VISIBLE : View.GONE);

        // The alarm button is shown only for programs starting more than two minutes from now
        if (pInfo.getTimeStart() * 1000L >= ts && (pInfo.getTimeStart() * 1000L - 120000L) > now) {
            // For example, with ts and now both at 1000000 ms, a start of 1100000 ms gives 980000,
            // which is not above now, so the button stays hidden. A start of 1200000 ms shows it.
            // The toggle starts in the state AlarmsController reports for this program.
            aq.id(R.id.addAlarmImageButton).visibility(View.VISIBLE);
            ((ToggleButton) aq.id(R.id.addAlarmImageButton).getButton()).setChecked(AlarmsController.instance(
                    mContext.getApplicationContext()).isAlarmSet(mContext, pInfo));

            aq.id(R.id.addAlarmImageButton).clicked(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // mContext is cast to Activity here, so the adapter must be built with
                            // an Activity context. A checked state subscribes through
                            // socialController and an unchecked one clears the alarm. Each branch
                            // then sets the opposite checked state.
                            if (((ToggleButton) view).isChecked()) {
                                TeleFMApplication.socialController.subscribe(
                                        (Activity) mContext, pInfo, (String) null);
                                ((ToggleButton) view).setChecked(false);
                            } else {
                                AppDataUtils.clearAlarm((Activity) mContext, pInfo);
                                ((ToggleButton) view).setChecked(true);
                            }
                            // The broadcast is sent after either branch, so listeners for this
                            // action can reload user data.
                            mContext.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
                        }
                    }
            );
        } else {
            // Past, airing and soon-starting programs hide the button, so a recycled row never
            // keeps a button from its earlier binding.
            aq.id(R.id.addAlarmImageButton).visibility(View.GONE);
        }
    }

}

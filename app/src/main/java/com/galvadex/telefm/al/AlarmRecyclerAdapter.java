/*
 * Builds a flat RecyclerView list of day section headers, each followed by that day's alarm
 * programs, and renders each entry as a divider, a program row, a blank tablet cell or a profile
 * header placeholder. The constructor fills the list once from the day map, in the map's key
 * iteration order. getItemViewType then derives each row's type from the item's title, and
 * onCreateViewHolder and onBindViewHolder inflate and fill views by that type. Bound views carry
 * the program and its alarm state as tags, which the click listeners read back to open program
 * details or to toggle the alarm.
 */
package com.galvadex.telefm.al;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.program.schedule.ProgramListItem;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class AlarmRecyclerAdapter extends RecyclerView.Adapter{
    /**
     * Flat row list; in the tablet layout for non-foreign users, padding cells are added so that
     * every day header lands on an index that is a multiple of three.
     */
    private ArrayList<ProgramListItem> items = new ArrayList<>();
    private LayoutInflater mInflater;
    private Activity mContext;

    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_EMPTY_TABLET = 2;
    private static final int VIEW_TYPE_PROFILE_HEADER = 3;

    private static final String CARD_LINE = "card_line";
    private static final String PROFILE_HEADER = "profile_header";

    long mOffsetGMT = 0;
    /**
     * Offset-corrected current time, captured once at construction; the alarm icon check compares
     * program starts against this fixed snapshot, not against the time of binding.
     */
    long ts = 0;
    String currentDay;
    Bitmap bitmap;
    /**
     * Insertion index for the tablet layout, kept equal to items.size() there because the
     * constructor and addItemsToBottom advance it after every insertion; the phone path leaves it
     * at zero.
     */
    int i = 0;

    public AlarmRecyclerAdapter(Activity context, Map<String, ArrayList<ProgramInfo>> dayAlarms, boolean isForeignUser) {
        if (context != null){
            mContext = context;
            mInflater = LayoutInflater.from(context);
            // Today's date in the pattern that day headers are expected to contain;
            // onBindViewHolder looks for this substring in section titles.
            currentDay = DateUtils.getCorrectedDate("EEEE, d MMMM", DateUtils.getCurrentTimeGMT());
            if (UtilsMethods.isTablet() && !isForeignUser) {
                // Each pass pads with CARD_LINE cells so the day header starts a new row of three.
                // Example: a first day with four programs puts its header at 0, blank cells at 1
                // and 2 and programs at 3 to 6, leaving i at 7. Since 7 % 3 == 1, the next day
                // gets CARD_LINE cells at 7 and 8 and its header at 9.
                for (String day : dayAlarms.keySet()){

                    if (i % 3 == 0) items.add(i, new ProgramListItem().setTitle(day));


                    else if (i % 3 == 1) {
                        items.add(i, new ProgramListItem().setTitle(CARD_LINE));
                        ++i;
                        items.add(i, new ProgramListItem().setTitle(CARD_LINE));
                        ++i;
                        items.add(i, new ProgramListItem().setTitle(day));
                    }

                    else if (i % 3 == 2) {
                        items.add(i, new ProgramListItem().setTitle(CARD_LINE));
                        ++i;
                        items.add(i, new ProgramListItem().setTitle(day));
                    }

                    // Two empty-title cells follow the header, so this day's programs begin three
                    // positions after it.
                    ++i;
                    items.add(i, new ProgramListItem().setTitle(""));


                    ++i;
                    items.add(i, new ProgramListItem().setTitle(""));



                    ++i;
                    // addItemsToBottom inserts at i and advances it, so the next pass starts right
                    // after this day's programs.
                    addItemsToBottom(dayAlarms.get(day), isForeignUser);
                }
            }

            else {
                // Phone or foreign-user layout: one header row, then that day's programs, appended
                // with no padding.
                for (String day : dayAlarms.keySet()){
                    items.add(new ProgramListItem().setTitle(day));
                    addItemsToBottom(dayAlarms.get(day), isForeignUser);
                }
            }

            // Inserted at position 0 after the list is built, shifting every other row down by
            // one; this happens only on phones for foreign users.
            if (!UtilsMethods.isTablet() && isForeignUser) items.add(0, new ProgramListItem().setTitle(PROFILE_HEADER));
            mOffsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
            ts = System.currentTimeMillis() + mOffsetGMT;

            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.tviz_cap);
        }
    }

    /**
     * Wraps each program in a list item. In the tablet layout it inserts at the shared index i and
     * advances it; otherwise it appends. The branch uses the same test as the constructor, so
     * isForeignUser has to match the value the list was built with.
     */
    public void addItemsToBottom(List<ProgramInfo> newItems, boolean isForeignUser){
        int size = items.size();
        ProgramListItem prevItem = null;
        if (size > 0) prevItem = items.get(size - 1);

        if (UtilsMethods.isTablet() && !isForeignUser) {
            for (ProgramInfo newItem : newItems){
                prevItem = new ProgramListItem().setProgramInfo(newItem);
                items.add(i, prevItem);
                ++i;
            }
        }

        else{
            for (ProgramInfo newItem : newItems) {
                prevItem = new ProgramListItem().setProgramInfo(newItem);
                items.add(prevItem);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case VIEW_TYPE_ITEM : {
                View view = mInflater.inflate(R.layout.alarm_item_layout, parent, false);
                holder =  new HolderItemAlarm(view);
                // The listener is set once per holder but reads the ProgramInfo tag at click time,
                // so it always opens the program that is currently bound after recycling.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ProgramInfo pInfo = (ProgramInfo) v.getTag(R.id.tag_object);
                        Intent intent = new Intent(mContext, ProgramInfoActivity.class);
                        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID",pInfo.getChannelId());
                        intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID",pInfo.getProgramId());
                        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME",pInfo.getTitle());
                        mContext.startActivity(intent);
                    }
                });

                ((HolderItemAlarm) holder).alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both tags are set in onBindViewHolder only while the icon is visible, so
                        // a click sees the state of the bound program: a set alarm is cleared,
                        // otherwise a subscription is requested.
                        boolean isAlarmSet  = (Boolean) v.getTag(R.id.tag_action);
                        final ProgramInfo programInfo = (ProgramInfo)v.getTag(R.id.tag_object);
                        if (isAlarmSet) AppDataUtils.clearAlarm(mContext,programInfo);
                        else TeleFMApplication.socialController.subscribe(mContext, programInfo, (String) null);
                    }
                });
            }
            break;


            //For tablet layout.
            case VIEW_TYPE_EMPTY_TABLET : {
                View view = mInflater.inflate(R.layout.alarm_layout_empty, parent, false);
                holder =  new HolderEmptyAlarm(view);
            }
            break;

            case VIEW_TYPE_PROFILE_HEADER : {
                // The profile header reuses the empty holder with a placeholder layout; nothing is
                // bound to it.
                View view = mInflater.inflate(R.layout.view_header_placeholder, parent, false);
                holder =  new HolderEmptyAlarm(view);
            }
            break;

            case VIEW_TYPE_SECTION :
                // Any view type outside these four would yield a null holder, but getItemViewType
                // never returns one.
                View view = mInflater.inflate(R.layout.alarm_divider_layout, parent, false);
                holder =  new HolderSectionAlarm(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderObject, int position) {
        // Only program rows and section dividers are bound; blank tablet cells and the profile
        // header keep their inflated layouts unchanged.
        switch (holderObject.getItemViewType()){
            case VIEW_TYPE_ITEM : {
                HolderItemAlarm holder = (HolderItemAlarm)holderObject;
                ProgramInfo pInfo = items.get(position).getProgramInfo();
                holder.itemView.setTag(R.id.tag_object, pInfo);
                holder.title.setText(pInfo.getTitle());

                String info;

                if (!TextUtils.isEmpty(pInfo.getChannelTitle())){
                    // The subtitle reads "channel | HH:mm" when a channel title exists; otherwise
                    // it shows only the start time.
                    info = pInfo.getChannelTitle() + " | " + DateUtils.getCorrectedDate("HH:mm", pInfo.getPostTimeStart());
                }

                else {
                    info = DateUtils.getCorrectedDate("HH:mm",pInfo.getPostTimeStart());
                }
                holder.time.setText(info);

                // Cancelling first keeps a load still pending for this recycled view's previous
                // program from landing after the new one; a failed load falls back to the default
                // picture.
                Picasso.with(holder.image.getContext())
                        .cancelRequest(holder.image);
                Picasso.with(holder.image.getContext())
                        .load(pInfo.getImageUrl())
                        .error(R.drawable.tviz_cap)
                        .into(holder.image);

                // A vod id of -1 hides the VOD badge; an empty playlist id hides the other badge.
                holder.isVod.setVisibility(pInfo.getVodId() == -1?View.GONE:View.VISIBLE );
                holder.isTviz.setVisibility(TextUtils.isEmpty(pInfo.idPlaylist)?View.GONE:View.VISIBLE);

                    // The alarm can be set only for programs starting more than two minutes from now
                    if ((pInfo.getTimeStart()*1000L)>= ts && (pInfo.getTimeStart()*1000L - 1000*60*2)>DateUtils.getCurrentTimeGMT()) {

                        // Start times are multiplied by 1000 so they compare with millisecond
                        // values, and the start must also be no earlier than the ts snapshot.
                        // Example: a start 90 seconds away fails the two-minute test, so the icon
                        // is hidden.
                        holder.alarm.setVisibility(View.VISIBLE);
                        // A yellow icon and a tag_action of true mark an alarm that is already
                        // set; the click listener relies on this tag.
                        boolean isAlarmSet = AlarmsController.instance(mContext.getApplicationContext()).isAlarmSet(mContext, pInfo);
                        holder.alarm.setImageResource( isAlarmSet? R.drawable.ic_device_access_alarms_yellow: R.drawable.ic_device_access_alarms);
                        holder.alarm.setTag(R.id.tag_action, isAlarmSet);
                        holder.alarm.setTag(R.id.tag_object, pInfo);
                    } else {
                        // A view that is GONE takes no clicks, so tags left from an earlier bind
                        // cannot trigger the alarm listener.
                        holder.alarm.setVisibility(View.GONE);
                    }
            }
            break;

            case VIEW_TYPE_SECTION: {
                HolderSectionAlarm holder = (HolderSectionAlarm) holderObject;
                // A title containing today's date in the currentDay pattern shows a fixed label
                // instead of the date; other titles are shown as stored.
                if (items.get(position).getTitle().contains(currentDay)) {
                    holder.title.setText("Сегодня");
                } else {
                    holder.title.setText(items.get(position).getTitle());
                }
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A CARD_LINE title gives a blank tablet cell and PROFILE_HEADER gives the header, with
        // both markers matched ignoring case. Any other title is a section divider, and non-title
        // items are program rows.
        if (items.get(position).isTitle()) {
            if (items.get(position).getTitle().equalsIgnoreCase(CARD_LINE)) {
                return VIEW_TYPE_EMPTY_TABLET;
            }

            else {
                if (items.get(position).getTitle().equalsIgnoreCase(PROFILE_HEADER)){
                    return VIEW_TYPE_PROFILE_HEADER;
                }

                else{
                    return VIEW_TYPE_SECTION;
                }
            }
        }

        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Headers, padding cells and programs all count as rows.
        return items.size();
    }
}

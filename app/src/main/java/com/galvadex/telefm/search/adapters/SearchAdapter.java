/*
 * Binds a mixed list of search results, channels and programs, into one card layout and handles
 * taps on the card and on its action button. Each item's view type comes from its runtime class
 * and, for programs, from its offline flag. onCreateViewHolder shapes the card for that type, and
 * onBindViewHolder fills it and stores the item as the tag of both the card and the button. The
 * click and popup handlers read that tag back rather than a position. The saved channel list, read
 * in the constructor and reloaded after a channel is added, decides whether a channel's add button
 * shows.
 */
package com.galvadex.telefm.search.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.galvadex.telefm.R;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.program.schedule.ProgramSheduleActivity;
import com.galvadex.telefm.search.model.SearchChannel;
import com.galvadex.telefm.search.model.SearchProgram;
import com.galvadex.telefm.settings.settings_chanals.DragChanal;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SearchAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> implements View.OnClickListener{
    private static final int VIEW_TYPE_PROGRAM = 1;
    private static final int VIEW_TYPE_CHANNEL = 0;
    private static final int VIEW_TYPE_OFFLINE = 2;
    /**
     * Returned for null items or items of any other class; those rows keep the plain layout and
     * are never bound.
     */
    private static final int VIEW_TYPE_ERROR = -1;
    public static final int NO_IMAGE_SMALL_STUB_ID = R.drawable.ic_launcher;
    private LayoutInflater inflater;
    private ArrayList<T> mItems;
    private Context mContext;
    /**
     * A value of -1 keeps the layout's own width; a fixed width is set only when there is more
     * than one column.
     */
    private int width = -1;
    private ArrayList<DragChanal> channels;

    public SearchAdapter(Context context, ArrayList<T> data, int countPerColumn){
        mItems = data;
        inflater = LayoutInflater.from(context);
        mContext = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen width minus the double padding is split evenly: a 1200 px screen with 48 px
        // of double padding and 3 columns gives (1200 - 48) / 3 = 384 px per card.
        if(countPerColumn > 1)
            width = (int) ((metrics.widthPixels - (float) context.getResources().getDimensionPixelSize(R.dimen.layout_padding_double))/countPerColumn);
        // This is a snapshot taken once; it is refreshed only by the add action in showPopupMenu.
        channels = SettingsHelper.getSavedDragChanals(context);
    }

    @Override
    public int getItemViewType(final int position) {
        T item = mItems.get(position);
        return getItemViewType(item);
    }

    /**
     * Checks SearchChannel before SearchProgram, so an item matching both would count as a
     * channel.
     */
    private int getItemViewType(Object item){
        int result = VIEW_TYPE_ERROR;
        if(item != null)
            if(SearchChannel.class.isInstance(item)){
                result = VIEW_TYPE_CHANNEL;
            } else if(SearchProgram.class.isInstance(item)) {
                result = ((SearchProgram) item).isOffline() ? VIEW_TYPE_OFFLINE : VIEW_TYPE_PROGRAM;
            }
        return result;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v;
        v = inflater.inflate(R.layout.search_result_item_layout, parent, false);

        if(width > -1){
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width;
            v.setLayoutParams(params);
        }

        ItemViewHolder holder = new ItemViewHolder(v);
        switch (viewType){
            case VIEW_TYPE_CHANNEL:
                // Channel logos are fitted and padded inside the frame, and the info line is
                // hidden.
                holder.picture.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                int padding = (int) mContext.getResources().getDimension(R.dimen.layout_padding);
                holder.picture.getImageView().setPadding(padding,padding,padding,padding);
                holder.info.setVisibility(View.GONE);
                break;
            case VIEW_TYPE_PROGRAM:
                holder.info.setVisibility(View.VISIBLE);
                break;
            case VIEW_TYPE_OFFLINE:
                holder.info.setVisibility(View.GONE);
                break;
        }
        // There is one listener per holder; because holders are recycled, it finds the current
        // item through the tag set during binding.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    private Object getItem(int pos){
        return mItems.get(pos);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The holder's type was fixed at creation, so the casts below match the item class that
        // getItemViewType saw for this position.
        switch (holder.getItemViewType()){
            case VIEW_TYPE_CHANNEL:
                SearchChannel item = (SearchChannel) getItem(position);
                holder.picture.image(item.imgBlack, true, true, 0, NO_IMAGE_SMALL_STUB_ID);
                holder.title.setText(item.name);
                holder.action.setTag(item);
                holder.itemView.setTag(item);
                // Only the id and 0 are given, so the membership test depends on DragChanal.equals
                // matching saved entries on those fields.
                DragChanal channel = new DragChanal(item.id, 0);
                // The add button is hidden for channels already saved and shown otherwise; both
                // branches are needed because recycled holders keep their last visibility.
                if(channels != null && channels.contains(channel)){
                    holder.action.setVisibility(View.GONE);
                } else {
                    holder.action.setVisibility(View.VISIBLE);
                }
                break;
            case VIEW_TYPE_PROGRAM:
                SearchProgram program = (SearchProgram) getItem(position);
                holder.picture.image(program.img, true, true, 0, NO_IMAGE_SMALL_STUB_ID);
                holder.title.setText(program.title);
                String chanal = UtilsMethods.getChanalTitle(program.channelId) + " | ";
                // timeStart holds seconds; widening it to long before multiplying by 1000 keeps
                // large timestamps from overflowing int.
                String date = DateUtils.getCorrectedDate("EEEE dd MMMM, HH:mm ", ((long)program.timeStart) * 1000);
                String count = "";
                // The other airings are counted, so this item is excluded: a programsCount of 4
                // passes 3, and the info ends with " | + 3 эфира".
                if(program.programsCount > 1)
                    count = getCountName(program.programsCount-1);
                holder.info.setText(chanal + date + count);
                // Non-offline programs never show the action button.
                if(!program.isOffline())
                    holder.action.setVisibility(View.GONE);
                holder.action.setTag(program);
                holder.itemView.setTag(program);
                break;
            case VIEW_TYPE_OFFLINE:
                SearchProgram offproram = (SearchProgram) getItem(position);
                holder.picture.image(offproram.img, true, true, 0, NO_IMAGE_SMALL_STUB_ID);
                holder.title.setText(offproram.title);
                Calendar tf = Calendar.getInstance();
                DateUtils.makeTimeCorrectionGMTtoLocal(tf);
                // Offline programs show no info line and no action button.
                holder.action.setVisibility(View.GONE);
                holder.action.setTag(offproram);
                holder.itemView.setTag(offproram);
                break;
        }
    }

    /**
     * Builds " | + n" followed by the Russian noun form for n, or an empty string when n is 0.
     */
    private String getCountName(int countI) {
        String result = " | + "+countI;
        String count = String.valueOf(countI);
        // For one-digit counts, 1 takes the singular form, 2 to 4 take the second form and 5 to 9
        // take the third.
        if(count.length() == 1){
            if(countI == 0)
                result = "";
            else if(countI == 1)
                result += (" эфир");
            else if(countI >= 2 && countI < 5)
                result += (" эфира");
            else if(countI >= 5)
                result += (" эфиров");
            else
                result += (" эфиров");
        } else {
            // Every count from 10 to 20 takes the third form.
            if(countI >= 10 && countI <= 20)
                result += (" эфиров");
            else{
                // Otherwise the digits after the first one choose the form: 21 gives 1 and the
                // singular form, 23 gives 3 and the second form, and 30 gives 0 and the third
                // form.
                int subCount = Integer.valueOf(count.substring(1, count.length()));
                if(subCount == 0)
                    result += (" эфиров");
                else if(subCount == 1)
                    result += (" эфир");
                else if(subCount >= 2 && subCount < 5)
                    result += (" эфира");
                else if(subCount >= 5)
                    result += (" эфиров");
                else
                    result += (" эфиров");
            }
        }
        return result;
    }

    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        final Object selectedItem = v.getTag();
        // The type is recomputed from the tag; an unrecognised item inflates no menu.
        final int viewType = getItemViewType(selectedItem);
        switch (viewType){
            case VIEW_TYPE_CHANNEL:
                popupMenu.inflate(R.menu.search_chanal_popup_menu);
                break;
            case VIEW_TYPE_PROGRAM:
            case VIEW_TYPE_OFFLINE:
                popupMenu.inflate(R.menu.search_program_popup_menu);
                break;
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.addAction:
                        if(viewType == VIEW_TYPE_PROGRAM || viewType == VIEW_TYPE_OFFLINE){
                            SearchProgram program = (SearchProgram) selectedItem;
                            if(!program.isOffline()){
                            }
                        } else if(viewType == VIEW_TYPE_CHANNEL){
                            SearchChannel channel = (SearchChannel) selectedItem;
                            // The list is reread from settings instead of using the cached field,
                            // so the save writes the current stored state.
                            ArrayList<DragChanal> savedChannels = SettingsHelper.getSavedDragChanals(mContext);
                            DragChanal dragChanal = new DragChanal(channel.id, 0, channel.imgWhite, channel.name, channel.imgBlack);
                            // The contains check keeps a channel from being saved twice.
                            if(!savedChannels.contains(dragChanal)){
                                savedChannels.add(dragChanal);
                            }
                            SettingsHelper.saveChanals(mContext, savedChannels);
                            // The cache is reloaded before rebinding so that onBindViewHolder
                            // finds the new channel and hides its button.
                            channels = SettingsHelper.getSavedDragChanals(mContext);
                            // indexOf uses the item's equality; a channel no longer in the list
                            // gives -1, and nothing is rebound.
                            int pos = mItems.indexOf(channel);
                            if(pos >= 0){
                                notifyItemChanged(pos);
                            }
                        }
                        // The addAction id is reported as handled for every item type; any other
                        // menu id returns false.
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onClick(View v) {
        Object item = v.getTag();
        int viewType = getItemViewType(item);

        switch (viewType){
            case VIEW_TYPE_CHANNEL:
                SearchChannel channel = (SearchChannel) v.getTag();
                Intent intent = new Intent(mContext, ProgramSheduleActivity.class);
                ArrayList<DragChanal> savedChannels = SettingsHelper.getSavedDragChanals(mContext);
                DragChanal dragChanal = new DragChanal(channel.id, 0, channel.imgWhite, channel.name, channel.imgBlack);
                // Channels not in the saved list are flagged so the schedule screen can tell they
                // came from search.
                if(!savedChannels.contains(dragChanal))
                    intent.putExtra("extras_not_from_program_list", true);
                intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", channel.id);
                mContext.startActivity(intent);
                break;
            case VIEW_TYPE_PROGRAM:
            case VIEW_TYPE_OFFLINE:
                SearchProgram program = (SearchProgram) v.getTag();
                Intent townloadProgramIntent = new Intent(mContext.getApplicationContext(), ProgramInfoActivity.class);
                townloadProgramIntent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", program.channelId);
                townloadProgramIntent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", program.title);
                // An offline value of exactly 1 sends offlineId; a null or any other value sends
                // programId.
                if(program.offline != null && program.offline == 1)
                    townloadProgramIntent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_E_ID", program.offlineId);
                else
                    townloadProgramIntent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", program.programId);
                mContext.startActivity(townloadProgramIntent);
                break;
        }
    }
}

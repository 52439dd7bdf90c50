/*
 * Drives a settings list where the first row edits one shift shared by all channels and every
 * later row edits a single channel's shift. The adapter builds two click callbacks and hands them
 * to the holders. Each callback writes the new value into the shared Data object, sends an
 * analytics action, and refreshes the affected rows so they bind again. It then notifies the
 * OnTimeShiftChanges listener. A row at position p above zero shows data.items[p - 1].
 */
package com.galvadex.telefm.ui.settings.shifttime;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.util.view.recycler.OnClickTimeShiftChannel;

import java.util.ArrayList;
import java.util.List;

public class ShiftTimeAdapter extends RecyclerView.Adapter<ShiftTimeBaseHolder>{

    /**
     * Both callbacks change this object in place, so the Data instance passed in by the caller
     * sees every edit.
     */
    private Data data;
    private Activity activity;
    private LayoutInflater inflater;
    private OnClickTimeShiftChannel onClickTimeShiftChannel;
    private OnClickTimeShiftChannel onClickTimeShiftChannelAll;
    private OnTimeShiftChanges onTimeShiftChanges;
    public static final int ITEM_TYPE_CHANNEL = 1;

    public static final int ITEM_TYPE_HEADER = 0; // we use this type only once

    public ShiftTimeAdapter(Activity activity, LayoutInflater inflater, Data data, OnTimeShiftChanges onTimeShiftChanges) {
        this.activity = activity;
        this.data = data;
        this.inflater = inflater;
        this.onTimeShiftChanges = onTimeShiftChanges;
        onClickTimeShiftChannel = (adapterPosition, channel, newShift) -> {
            // Positive values get an explicit sign, so 3 shows as "+3", while -2 and 0 stay "-2"
            // and "0".
            String shiftValue = newShift > 0 ? "+" + newShift : String.valueOf(newShift);
            GA.sendAction(Category.SETTINGS, Action.CHANGE_TIME_SETTINGS, data.items.get(adapterPosition - 1).channel.name + " " + shiftValue);
            data.items.get(adapterPosition - 1).timeShift = newShift;
            // Binds the row again so its label shows the new shift before the listener is told.
            notifyItemChanged(adapterPosition);
            onTimeShiftChanges.onChangeOne(data.items.get(adapterPosition - 1).id);
        };
        onClickTimeShiftChannelAll = (adapterPosition, channel, newShift) -> {
            GA.sendAction(Category.SETTINGS, Action.CHANGE_TIME_ALL_SETTINGS, String.valueOf(newShift));
            data.baseShift = newShift;
            // Position 0, the header, is refreshed first because its click listeners capture
            // baseShift when bound; without this, the next header click would start from the old
            // value. i then runs from 1 to n in step with items.
            int i = 0;
            notifyItemChanged(i++);
            for(UserChannel ch: data.items) {
                ch.timeShift = newShift;
                notifyItemChanged(i++);
            }
            onTimeShiftChanges.onChangeAll();
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so an empty channel list still produces one row.
        if (position == 0)
            return ITEM_TYPE_HEADER;
        else
            return ITEM_TYPE_CHANNEL;
    }

    @Override
    public ShiftTimeBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShiftTimeBaseHolder viewHolder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            viewHolder = new ShiftTimeChannelHeaderHolder(inflater.inflate(R.layout.item_timeshift_header, parent, false), activity, onClickTimeShiftChannelAll);
        } else {
             viewHolder = new ShiftTimeChannelHolder(inflater.inflate(R.layout.item_timeshift_channel, parent, false), activity, onClickTimeShiftChannel);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShiftTimeBaseHolder holder, int position){
        // Dispatches on the holder class rather than the view type; the two agree because
        // onCreateViewHolder picks the class from getItemViewType.
        if (holder instanceof ShiftTimeChannelHeaderHolder) {
            ShiftTimeChannelHeaderHolder actualHolder = (ShiftTimeChannelHeaderHolder) holder;
            actualHolder.setup(data.items.size(), data.baseShift);
        } else if(holder instanceof ShiftTimeChannelHolder){
            ShiftTimeChannelHolder actualHolder = (ShiftTimeChannelHolder) holder;
            // Shifted by one for the header, so position 1 binds items[0].
            actualHolder.setup(data.items.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        return data.items.size() + 1;
    }

    /**
     * Mutable model shared by the adapter and its callbacks; baseShift is the value the header
     * shows and copies into every channel on a header click.
     */
    public static class Data{
        public List<UserChannel> items = new ArrayList<>();
        public int baseShift = 0;
    }
}

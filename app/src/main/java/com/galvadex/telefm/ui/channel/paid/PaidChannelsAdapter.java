/*
 * Shows a mixed list of entries in a RecyclerView, mapping each entry to either a header or a
 * channel row. getItemViewType classifies by entry class, onCreateViewHolder picks the layout and
 * holder for that type, and onBindViewHolder hands the entry to the holder's setup.
 */
package com.galvadex.telefm.ui.channel.paid;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.holder.EntryHolder;

import java.util.ArrayList;
import java.util.List;

public class PaidChannelsAdapter extends RecyclerView.Adapter<EntryHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private List<Entry> entries = new ArrayList<>();

    public PaidChannelsAdapter(Activity activity, List<Entry> entries) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // The caller's list reference is kept as is, so later changes to it show up once the
        // adapter is notified.
        this.entries = entries;
    }

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CHANNEL = 1;

    @Override
    public int getItemViewType(int position) {
        // Example: [header, channel, channel] gives types 0, 1, 1; anything that is not a
        // BuyChannelsHeaderEntry is a channel row.
        Entry entry = entries.get(position);
        if (entry instanceof BuyChannelsHeaderEntry) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_CHANNEL;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        holder.setup(entries.get(position));
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EntryHolder holder;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                // attachToRoot is false because RecyclerView attaches the row view itself.
                holder = new BuyChannelHeaderHolder(inflater.inflate(R.layout.item_paid_channel_header, parent, false), activity);
                break;
            default:
                holder = new PaidChannelHolder(inflater.inflate(R.layout.item_paid_channel, parent, false), activity);
                break;
        }
        return holder;
    }
}

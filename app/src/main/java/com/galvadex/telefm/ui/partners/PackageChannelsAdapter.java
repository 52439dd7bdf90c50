/*
 * Binds a list of paid channel entries to RecyclerView rows, each showing a logo loaded through
 * Glide and a channel name. Both row values come from the entry's channelTviz, and channelMI is
 * carried in the entry but not read here. The adapter keeps the caller's list object, and
 * updateData refills that same list before telling the view to rebind.
 */
package com.galvadex.telefm.ui.partners;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.paidchannels.MIChannel;
import com.galvadex.telefm.pojo.dictionaries.Channel;

import java.util.ArrayList;
import java.util.List;

public class PackageChannelsAdapter extends RecyclerView.Adapter<PackageChannelsAdapter.PackageChannelHolder> {

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * The constructor replaces this empty list with the caller's list. That list must be non-null
     * and allow clear and addAll, since getItemCount and updateData use it directly.
     */
    private List<PaidChannelEntry> entries = new ArrayList<>();

    public PackageChannelsAdapter(Activity activity, List<PaidChannelEntry> entries) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public void updateData(List<PaidChannelEntry> newEntries) {
        // Clearing comes first, so a null argument leaves the list empty. Passing in the adapter's
        // own list ends with zero items, because addAll then copies a list that was just emptied.
        entries.clear();

        if (newEntries != null) {
            entries.addAll(newEntries);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PackageChannelHolder holder, int position) {
        holder.setup(entries.get(position));
    }

    @Override
    public PackageChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the row's layout parameters resolve.
        return new PackageChannelHolder(inflater.inflate(R.layout.item_partner_package_channel, parent, false), activity);
    }

    public static class PackageChannelHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        private ImageView imageView;
        private TextView textView;

        public PackageChannelHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;

            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.name);
        }

        public void setup(PaidChannelEntry value){
            Glide.with(activity).load(value.channelTviz.getThemedLogo()).into(imageView);
            textView.setText(value.channelTviz.name);
        }
    }

    public static class PaidChannelEntry {

        public Channel channelTviz;
        public MIChannel channelMI;

        public PaidChannelEntry(Channel channelTviz, MIChannel channelMI) {
            this.channelTviz = channelTviz;
            this.channelMI = channelMI;
        }
    }
}

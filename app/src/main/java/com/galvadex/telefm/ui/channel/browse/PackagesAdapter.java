/*
 * Shows filter package entries in a RecyclerView using a single row kind, FilterPackageHolder
 * inflated from item_filter_provider. Every holder gets the same activity and click listener, and
 * each row is bound by passing its entry to the holder's setup.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.holder.EntryHolder;
import com.galvadex.telefm.ui.channel.browse.holder.FilterPackageHolder;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class PackagesAdapter extends RecyclerView.Adapter<EntryHolder> {
    public static final int PACKAGE_TYPE = 0;
    private List<Entry> entries = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    private OnChildClickListener onAddClickListener;

    /**
     * The caller's list itself is kept, not copied, so later changes the caller makes to it are
     * what getItemCount and onBindViewHolder see once the adapter is notified.
     */
    public PackagesAdapter(Activity activity, List<Entry> filters, OnChildClickListener onAddClickListener) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.onAddClickListener = onAddClickListener;
        this.entries = filters;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so RecyclerView can recycle any holder for any position.
        return PACKAGE_TYPE;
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
        // viewType is ignored because PACKAGE_TYPE is the only type this adapter reports.
        EntryHolder cel = null;
        cel = new FilterPackageHolder(
                inflater.inflate(R.layout.item_filter_provider, parent, false),
                activity, onAddClickListener);
        return cel;
    }
}

/*
 * Binds a list of entries to a RecyclerView, one view type only, so every row is built from the
 * same filter-provider layout. Each holder gets the activity, the click listener and the dialog
 * flag, and is filled from the entry at its position.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.holder.EntryHolder;
import com.galvadex.telefm.ui.channel.browse.holder.FilterProviderHolder;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class ProvidersAdapter extends RecyclerView.Adapter<EntryHolder> {
    /**
     * The single type returned for every position, so onCreateViewHolder needs no switch on
     * viewType.
     */
    public static final int PROVIDER_TYPE = 0;

    private LayoutInflater inflater;
    private Activity activity;
    private List<Entry> entries = new ArrayList<>();
    private OnChildClickListener onAddClickListener;

    private boolean fromDialog = false;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after a
     * notifyItemChanged call.
     */
    public ProvidersAdapter(Activity activity, List<Entry> entries, OnChildClickListener onAddClickListener,
                            boolean fromDialog) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.onAddClickListener = onAddClickListener;
        this.entries = entries;
        this.fromDialog = fromDialog;
    }

    @Override
    public int getItemViewType(int position) {
            return PROVIDER_TYPE;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        holder.setup(entries.get(position));
    }

    /**
     * viewType is ignored because getItemViewType only ever returns PROVIDER_TYPE.
     */
    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterProviderHolder(
                    inflater.inflate(R.layout.item_filter_provider, parent, false),
                    activity,
                    onAddClickListener,
                    fromDialog);
    }
}

package com.galvadex.telefm.ui.base.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.galvadex.telefm.ui.base.list.entry.Entry;

import java.util.List;

/**
 * The typed twin of AdapterBase: the holder and entry types are the subclass's own. It holds the
 * caller's list rather than a copy, so changes to that list show up in the item count.
 */
public abstract class AdapterBase2<VH extends RecyclerView.ViewHolder, E extends Entry> extends RecyclerView.Adapter<VH> {

    protected Activity activity;
    protected List<E> entries;
    protected LayoutInflater inflater;


    public AdapterBase2(Activity activity, List<E> entries) {
        this.activity = activity;
        this.entries = entries;
        inflater = LayoutInflater.from(activity);
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    protected E getEntry(int position) {
        return entries.get(position);
    }

}

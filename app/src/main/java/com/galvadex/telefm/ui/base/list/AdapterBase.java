/*
 * Base RecyclerView adapter that keeps the activity, a list of entries and an inflater built from
 * that activity, and leaves view types, holder creation and binding to subclasses. Subclasses read
 * rows through getEntry, and the item count and ids come straight from the list.
 */
package com.galvadex.telefm.ui.base.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.galvadex.telefm.ui.base.list.entry.Entry;

import java.util.List;

public abstract class AdapterBase extends RecyclerView.Adapter< RecyclerView.ViewHolder> {

    protected Activity activity;
    protected List<? extends Entry> entries;
    protected LayoutInflater inflater;


    public AdapterBase(Activity activity, List<? extends Entry> entries) {
        this.activity = activity;
        this.entries = entries;
        inflater = LayoutInflater.from(activity);
        setHasStableIds(false);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when entries before it are inserted
        // or removed; stable ids are switched off in the constructor.
        return position;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count follows the list once the adapter is
        // notified of changes.
        return entries.size();
    }

    protected Entry getEntry(int position) {
        return entries.get(position);
    }

}

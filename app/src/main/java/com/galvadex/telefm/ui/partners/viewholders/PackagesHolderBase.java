/*
 * Common base for the partners list holders: it keeps the hosting Activity, and each subclass
 * fills its views from one entry type in setup, which runs on every bind of a recycled holder.
 */
package com.galvadex.telefm.ui.partners.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.ui.partners.entries.EntryBase;

public abstract class PackagesHolderBase<T extends EntryBase> extends RecyclerView.ViewHolder {

    protected Activity activity;

    public PackagesHolderBase(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    public abstract void setup(T v);

}

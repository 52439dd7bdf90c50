/*
 * Base for the premiere list holders: each subclass binds one Entry subtype T to its views through
 * setup.
 */
package com.galvadex.telefm.ui.premiere.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.ui.base.list.entry.Entry;

public abstract class PremiereViewHolderBase<T extends Entry> extends RecyclerView.ViewHolder {
    public PremiereViewHolderBase(View itemView) {
        super(itemView);
    }

    public abstract void setup(T item);
}

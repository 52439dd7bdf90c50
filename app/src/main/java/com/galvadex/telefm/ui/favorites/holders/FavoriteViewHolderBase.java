/*
 * Generic RecyclerView holder base typed by entry class, so each subclass's setup receives its own
 * entry type without casting.
 */
package com.galvadex.telefm.ui.favorites.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.ui.favorites.entries.FavoriteEntryBase;

public abstract class FavoriteViewHolderBase<T extends FavoriteEntryBase> extends RecyclerView.ViewHolder {
    public FavoriteViewHolderBase(View itemView) {
        super(itemView);
    }

    public abstract void setup(T value);
}

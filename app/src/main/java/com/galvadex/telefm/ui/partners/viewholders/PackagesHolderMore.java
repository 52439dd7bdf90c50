/*
 * Holds a row that has no entry data to show. The whole item view forwards clicks to the given
 * listener with the current adapter position, so setup has nothing to bind.
 */
package com.galvadex.telefm.ui.partners.viewholders;

import android.app.Activity;
import android.view.View;

import com.galvadex.telefm.ui.partners.entries.EntryMore;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class PackagesHolderMore extends PackagesHolderBase<EntryMore> {

    public PackagesHolderMore(View itemView, Activity activity, OnChildClickListener onMoreClickListener) {
        super(itemView, activity);

        itemView.setOnClickListener(v -> onMoreClickListener.onClick(getAdapterPosition()));

    }

    @Override
    public void setup(EntryMore value) {
    }

}

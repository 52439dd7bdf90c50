/*
 * Shows the header string of a FavoriteHeaderEntry in the row's TextView with id name. The view is
 * looked up once in the constructor and reused on every setup call.
 */
package com.galvadex.telefm.ui.favorites.holders;

import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.favorites.entries.FavoriteHeaderEntry;

public class FavoriteHeaderViewHolder extends FavoriteViewHolderBase<FavoriteHeaderEntry> {
    private TextView labelTextView;

    public FavoriteHeaderViewHolder(View itemView) {
        super(itemView);
        this.labelTextView = (TextView) itemView.findViewById(R.id.name);
    }

    @Override
    public void setup(FavoriteHeaderEntry value) {
        labelTextView.setText(value.header);
    }
}

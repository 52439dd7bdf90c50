package com.galvadex.telefm.search.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;

/**
 * One row of SearchAdapter: the picture (an AQuery on the image view, which loads the image), the
 * title, the info line and the action button that opens the row's menu.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public AQuery picture;
    public TextView title;
    public TextView info;
    public View action;

    public ItemViewHolder(View itemView) {
        super(itemView);
        picture = new AQuery(itemView).id(R.id.imageProgramImageView);
        title = (TextView) itemView.findViewById(R.id.titleTextView);
        info = (TextView) itemView.findViewById(R.id.descriptionTextView);
        action = itemView.findViewById(R.id.actionImageView);
    }
}

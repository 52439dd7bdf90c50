/*
 * Binds a PremiereInfo to a compact card with its title, genre and poster. It stands outside
 * PremiereViewHolderBase because its entry is not an Entry. A tap on the card passes the adapter
 * position to the callback.
 */
package com.galvadex.telefm.ui.premiere.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.premiere.entry.SubListPremiereEntry;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class SubListPremiereViewHolderItem extends RecyclerView.ViewHolder {

    private ImageView image;
    private TextView title;
    private TextView description;

    public SubListPremiereViewHolderItem(View v, OnChildClickListener onPremiereClickListener) {
        super(v);
        image = v.findViewById(R.id.image);
        title = v.findViewById(R.id.name);
        description = v.findViewById(R.id.info);

        v.setOnClickListener(view -> onPremiereClickListener.onClick(getAdapterPosition()));
    }

    public void setup(SubListPremiereEntry item) {

        title.setText(item.premiereInfo.title);
        description.setText(item.premiereInfo.genreName);
        // The inflated layout may have no image view, and in that case the poster load is skipped.
        if (image != null) {
            Glide.with(itemView.getContext()).load(item.premiereInfo.image).into(image);
        }
    }
}

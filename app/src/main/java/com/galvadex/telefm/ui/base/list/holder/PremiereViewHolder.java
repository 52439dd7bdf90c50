/*
 * Binds a Premiere to a row showing an optional image, a title and a fixed info text. A tap
 * anywhere on the row passes the adapter position to the given listener.
 */
package com.galvadex.telefm.ui.base.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class PremiereViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView titleTextView;
    private TextView infoTextView;
    private ImageView playVideo;
    private ProgressBar progressBar;
    private Context context;


    public PremiereViewHolder(View itemView, Context context, OnChildClickListener onPremiereClickListener) {
        super(itemView);

        itemView.setOnClickListener(v -> onPremiereClickListener.onClick(getAdapterPosition()));

        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleTextView = (TextView) itemView.findViewById(R.id.name);
        infoTextView = (TextView) itemView.findViewById(R.id.info);
        playVideo = (ImageView) itemView.findViewById(R.id.video_play);
        // The play and progress views may be missing from the layout, so each is null-checked and,
        // if present, hidden once here.
        if (playVideo != null) {
            playVideo.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        this.context = context;


    }

    public void setup(Premiere premiere) {
        // The image view is optional too, while the title and info views must exist in every
        // layout used.
        if (imageView != null) {
            Glide.with(context).load(premiere.image).into(imageView);
        }
        titleTextView.setText(premiere.title);
        // The info text is the same string resource for every premiere and does not depend on the
        // premiere.
        infoTextView.setText(context.getString(R.string.premiere_alarm_text));
    }


}

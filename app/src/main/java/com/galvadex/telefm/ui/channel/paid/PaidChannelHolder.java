/*
 * Binds a PaidChannelEntry to a list row. The constructor looks up the image and name views once.
 * Each setup call then loads the channel's themed logo with Glide into the image and writes the
 * channel's name into the text view.
 */
package com.galvadex.telefm.ui.channel.paid;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.channel.browse.holder.EntryHolder;

/**
 * Channel row of the purchase list: the logo and name of the channel in the tariff.
 */
public class PaidChannelHolder extends EntryHolder<PaidChannelEntry> {

    private ImageView imageView;
    private TextView textView;

    /**
     * Passed to Glide.with, which ties each logo load to this activity's lifecycle.
     */
    private Activity activity;

    public PaidChannelHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        imageView = (ImageView) itemView.findViewById(R.id.image);
        textView = (TextView) itemView.findViewById(R.id.name);
    }

    @Override
    public void setup(PaidChannelEntry value) {
        Glide.with(activity).load(value.channelTviz.getThemedLogo()).into(imageView);
        textView.setText(value.channelTviz.name);
    }
}

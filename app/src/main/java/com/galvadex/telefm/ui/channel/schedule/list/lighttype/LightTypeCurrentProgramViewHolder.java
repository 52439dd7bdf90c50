/*
 * Binds the currently airing program in the light layout. On top of the base genre and badge
 * setup, it shows the title, the start time, a preview image loaded with Glide and a progress bar
 * filled from the entry's completion value. It then picks one of four play-button states from the
 * program's broadcast checks and wires the button to the matching callback. All of this play logic
 * runs only when serverDelta is zero; otherwise the button is hidden. Row clicks go to
 * onProgramClick by adapter position.
 */
package com.galvadex.telefm.ui.channel.schedule.list.lighttype;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.channel.schedule.list.CurrentProgramEntry;
import com.galvadex.telefm.ui.channel.schedule.list.ProgramEntry;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.view.ResUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

public class LightTypeCurrentProgramViewHolder extends LightTypeBaseProgramViewHolder {
    public TextView name;
    public TextView info;
    public ImageView image_preview;
    private OnClickForBroadcast onBroadcastClick;
    private OnClickBuyChannels onBuyChannelListener;
    private OnClickForPayVideo onClickForPayVideo;
    private OnClickForDisabledVideo onClickForDisabledVideo;
    public ImageView playVideo;
    /**
     * Fixed at construction. Zero makes setup show and wire the play button, and any other value
     * hides it for every entry this holder binds.
     */
    private long serverDelta;

    public ProgressBar progressBar;

    public LightTypeCurrentProgramViewHolder(Activity activity,
                                             View itemView,
                                             OnChildClickListener onProgramClick,
                                             OnClickForBroadcast onBroadcastClick,
                                             OnClickBuyChannels onBuyChannelListener,
                                             OnClickForPayVideo onClickForPayVideo,
                                             OnClickForDisabledVideo onClickForDisabledVideo,
                                             long serverDelta) {
        super(activity, itemView);
        image_preview = (ImageView) itemView.findViewById(R.id.image_preview);
        name = (TextView) itemView.findViewById(R.id.name);
        info = (TextView) itemView.findViewById(R.id.info);
        playVideo = (ImageView) itemView.findViewById(R.id.video_play);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        this.onBroadcastClick = onBroadcastClick;
        this.onBuyChannelListener = onBuyChannelListener;
        this.onClickForPayVideo = onClickForPayVideo;
        this.onClickForDisabledVideo = onClickForDisabledVideo;
        this.serverDelta = serverDelta;

        // The position is read at click time, so a recycled holder reports its current row.
        itemView.setOnClickListener(v -> {
            onProgramClick.onClick(getAdapterPosition());
        });
    }

    @Override
    public void setup(ProgramEntry entry) {
        super.setup(entry);
        name.setText(entry.program.name);

        // The info line shows only the program's start time, formatted by
        // Format.startAtShortOnlyTime.
        info.setText(Format.startAtShortOnlyTime(entry.program.getStartsAt()));

        // DiskCacheStrategy.ALL keeps both the fetched source and the transformed result on disk,
        // so rebinding the same row can load the image from disk.
        Glide
                .with(activity)
                .load(entry.program.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image_preview);

        // The cast means this holder must only be bound with CurrentProgramEntry instances; any
        // other ProgramEntry throws ClassCastException here. completed goes straight to
        // setProgress, so it must be on the bar's scale, which is 0 to 100 unless the layout sets
        // another max.
        CurrentProgramEntry currentProgramEntry = (CurrentProgramEntry) entry;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(currentProgramEntry.completed);

        // The checks run in order, so a program that has a free broadcast uses the broadcast
        // callback even if the paid or blocked checks would also match. Every branch sets the
        // icon, the visibility and a new listener, so a rebound button never keeps a previous
        // row's handler.
        if (serverDelta == 0L) {
            View.OnClickListener clickListener;
            if (currentProgramEntry.program.hasFreeBroadcast()) {
                playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, false));
                playVideo.setVisibility(View.VISIBLE);
                clickListener = v -> onBroadcastClick.onClick(currentProgramEntry.program.broadcast, currentProgramEntry.program.broadcast_html, currentProgramEntry.program.channelTitle, currentProgramEntry.program.name, currentProgramEntry.program.channelId, currentProgramEntry.program.channelPackagePartnerType);
            } else if (currentProgramEntry.program.hasPaidMiBroadcast()) {
                playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, false));
                playVideo.setVisibility(View.VISIBLE);
                clickListener = v -> onClickForPayVideo.onClick(currentProgramEntry.program.channelTitle, currentProgramEntry.program.name, currentProgramEntry.program.channelId, currentProgramEntry.program.miChannelId);
            } else if (currentProgramEntry.program.hasBlockedBroadcast()) {
                // Only this branch passes true as the first flag to getPlayIconDependsOnBlock, and
                // it sends the channel and program details to the buy-channels callback.
                playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(true, false));
                playVideo.setVisibility(View.VISIBLE);
                clickListener = v -> onBuyChannelListener.onClick(currentProgramEntry.program.channelTitle, currentProgramEntry.program.name, currentProgramEntry.program.channelId, currentProgramEntry.program.miChannelId);
            } else {
                // Fallback when none of the three broadcast checks holds. A disabled-play icon
                // stays visible, and a tap reports only the channel title and id.
                playVideo.setImageResource(ResUtils.getDisablePlayIcon(false));
                playVideo.setVisibility(View.VISIBLE);
                clickListener = v -> onClickForDisabledVideo.onClick(currentProgramEntry.program.channelTitle, currentProgramEntry.program.channelId);
            }
            playVideo.setOnClickListener(clickListener);
        } else {
            // For any non-zero delta the button is hidden. Its earlier listener may stay attached,
            // but a GONE view receives no taps.
            playVideo.setVisibility(View.GONE);
        }
    }
}

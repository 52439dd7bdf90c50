/*
 * Binds the schedule row for the program now on air. The constructor looks up the image, progress
 * bar and optional play button, and keeps the click listeners, server time delta and tablet flag.
 * Each setup call loads the program image, sets the progress and then picks the play icon and
 * click action from the program's broadcast type. The image and the play button share the chosen
 * action. When the delta is non-zero or the layout has no play button, the image click is cleared
 * instead.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.ScheduleCurrentProgramEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleEntry;
import com.galvadex.telefm.util.view.ResUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

/**
 * Описывает вью-холдер
 */

public class ScheduleCurrentProgramViewHolder extends ScheduleProgramViewHolder<ScheduleCurrentProgramEntry> {
    /**
     * Passed to Glide as the context for image loading.
     */
    private Activity activity;
    private ImageView imageView;
    private ProgressBar progressBar;

    private ImageView playVideo;
    private OnClickForBroadcast onPlayVideoListener;
    private OnClickBuyChannels onBuyChannelListener;
    private OnClickForPayVideo onClickForPayVideo;
    private OnClickForDisabledVideo onClickForDisabledVideo;

    /**
     * Only a value of exactly zero lets setup show and wire the play button.
     */
    private long serverDelta;
    /**
     * Forwarded to every ResUtils icon lookup so the icon matches the layout variant.
     */
    private boolean uiTabletDepends;

    public ScheduleCurrentProgramViewHolder(Activity activity, View itemView, OnChildClickListener onProgramClickListener,
                                            OnClickForBroadcast onPlayVideoListener,
                                            OnClickBuyChannels onBuyChannelListener,
                                            OnClickForPayVideo onClickForPayVideo,
                                            OnClickForDisabledVideo onClickForDisabledVideo,
                                            long serverDelta,
                                            boolean uiTabletDepends) {
        // Null fills the slot where ScheduleLastProgramViewHolder passes its long-click listener.
        super(itemView, onProgramClickListener, null);
        this.activity = activity;
        imageView = (ImageView) itemView.findViewById(R.id.image);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        playVideo = (ImageView) itemView.findViewById(R.id.video_play);
        // The play button is optional in the layout, so every use of it is null-checked.
        if (playVideo != null) {
            playVideo.setVisibility(View.GONE);
        }
        this.onPlayVideoListener = onPlayVideoListener;
        this.onBuyChannelListener = onBuyChannelListener;
        this.onClickForPayVideo = onClickForPayVideo;
        this.onClickForDisabledVideo = onClickForDisabledVideo;
        this.serverDelta = serverDelta;
        this.uiTabletDepends = uiTabletDepends;
    }


    public void setup(ScheduleCurrentProgramEntry value) {
        super.setup(value);

        if (imageView != null) {
            Glide.with(activity)
                    .load(value.imageSrc)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        progressBar.setProgress(value.completed);

        View.OnClickListener vOnClickListener = null;
        // Кнопка воспроизведения показывается только при нулевом смещении времени сервера
        if (playVideo != null) {
            // Checks run in a fixed order, so a program with both a free and a paid broadcast
            // takes the free branch and its listener.
            if (serverDelta == 0) {

                if (value.program.hasFreeBroadcast()) {
                    // The false flag asks ResUtils for the unblocked icon, while the blocked
                    // branch below passes true.
                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, uiTabletDepends));
                    playVideo.setVisibility(View.VISIBLE);
                    // The lambda captures this call's value, so a later rebind replaces it with
                    // one for the new program.
                    vOnClickListener = v -> onPlayVideoListener.onClick(value.program.broadcast, value.program.broadcast_html, value.program.channelTitle,
                            value.program.name, value.program.channelId, value.program.channelPackagePartnerType);
                } else if (value.program.hasPaidMiBroadcast()) {
                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, uiTabletDepends));
                    playVideo.setVisibility(View.VISIBLE);
                    vOnClickListener = v -> onClickForPayVideo.onClick(value.program.channelTitle, value.program.name, value.program.channelId, value.program.miChannelId);
                } else if (value.program.hasBlockedBroadcast()) {
                    playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(true, uiTabletDepends));
                    playVideo.setVisibility(View.VISIBLE);
                    vOnClickListener = v -> onBuyChannelListener.onClick(value.program.channelTitle, value.program.name, value.program.channelId, value.program.miChannelId);
                } else {
                    playVideo.setImageResource(ResUtils.getDisablePlayIcon(uiTabletDepends));
                    playVideo.setVisibility(View.VISIBLE);
                    vOnClickListener = v -> onClickForDisabledVideo.onClick(value.program.channelTitle, value.program.channelId);
                }

                playVideo.setOnClickListener(vOnClickListener);
                // The image cover gets the same action as the play button, so tapping either
                // starts the same flow.
                setImageView(vOnClickListener);
            } else {
                // Clearing is needed because a recycled holder would otherwise keep the listener
                // from an earlier bind.
                setImageView(null);
                playVideo.setVisibility(View.GONE);
            }
        } else {
            setImageView(null);
        }
    }

    /**
     * setOnClickListener(null) does not reset the clickable flag, so it is set explicitly to match
     * whether a listener exists.
     */
    private void setImageView(View.OnClickListener listener) {
        if (imageView != null) {
            imageView.setOnClickListener(listener);
            imageView.setClickable(listener != null);
        }
    }
}

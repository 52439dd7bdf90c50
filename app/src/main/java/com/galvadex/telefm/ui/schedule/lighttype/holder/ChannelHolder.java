/*
 * Binds one channel entry to a recycled list row, showing the current program's name, its start
 * and finish times, the channel's user title, genre, news and live icons, the channel logo, a
 * program preview image and a progress bar. The constructor looks up the views and wires two
 * row-level clicks that report the adapter position: the whole row goes to the program listener
 * and the logo overlay goes to the channel listener. On each bind, setup() picks one of two action
 * modes from DateUtils.getServerDeltaTime(). With a zero delta it shows a program-level play
 * button that can go to one of four callbacks. Otherwise it shows a channel-level footer button
 * that can go to one of three callbacks. Each branch sets visibility and listeners explicitly, so
 * state left over from the row's previous binding does not carry into the new one.
 */
package com.galvadex.telefm.ui.schedule.lighttype.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.lighttype.entry.ChannelEntry;
import com.galvadex.telefm.util.common.GenreHelper;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.view.ResUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

/**
 * {@link RecyclerView.ViewHolder}, representing a channel item.
 */
public class ChannelHolder extends EntryViewHolder<ChannelEntry> {
    /**
     * Serves as the Glide request scope and as the source of the footer button strings.
     */
    private Activity activity;

    private ImageView channelLogoView;
    private View channelLogoClickerView;
    private ImageView previewProgramView;
    private TextView titleTextView;
    private TextView timeTextView;
    private ImageView playButton;
    private ProgressBar progressBar;
    private TextView channelNumberTextView;
    private ImageView genreIcon;
    private ImageView programNewsIcon;
    private ImageView programLiveIcon;
    private TextView footerButton;
    /**
     * The four video callbacks are kept for the lambdas built in setup(). The two
     * OnChildClickListener arguments are captured only by the constructor's lambdas and are not
     * stored.
     */
    private OnClickForBroadcast onPlayVideoListener;
    private OnClickBuyChannels onBuyChannelListener;
    private OnClickForPayVideo onClickForPayVideo;
    private OnClickForDisabledVideo onClickForDisabledVideo;
    private long serverDelta;

    public ChannelHolder(Activity activity, View itemView,
                         OnChildClickListener onChannelClickListener,
                         OnChildClickListener onProgramClickListener,
                         OnClickForBroadcast onPlayVideoListener,
                         OnClickBuyChannels onBuyChannelListener,
                         OnClickForPayVideo onClickForPayVideo,
                         OnClickForDisabledVideo onClickForDisabledVideo) {
        super(itemView);
        this.activity = activity;
        this.channelLogoView = itemView.findViewById(R.id.image_channel);
        this.channelLogoClickerView = itemView.findViewById(R.id.image_channel_clicker);
        this.previewProgramView = itemView.findViewById(R.id.image_preview);
        this.titleTextView = itemView.findViewById(R.id.name);
        this.timeTextView = itemView.findViewById(R.id.info);
        this.playButton = itemView.findViewById(R.id.video_play);
        this.progressBar = itemView.findViewById(R.id.progress);
        this.channelNumberTextView = itemView.findViewById(R.id.channel_number);

        // The bar is made visible once here; setup() only updates its value and never hides it.
        progressBar.setVisibility(View.VISIBLE);
        genreIcon = itemView.findViewById(R.id.genre_icon);
        programNewsIcon = itemView.findViewById(R.id.program_news_icon);
        programLiveIcon = (ImageView) itemView.findViewById(R.id.program_live_icon);
        footerButton = itemView.findViewById(R.id.footer_button);
        // getAdapterPosition() is read when the click happens, not when the row is bound, so the
        // position is still correct after items shift.
        itemView.setOnClickListener(v -> onProgramClickListener.onClick(getAdapterPosition()));
        this.onPlayVideoListener = onPlayVideoListener;
        channelLogoClickerView.setOnClickListener(v -> onChannelClickListener.onClick(getAdapterPosition()));
        this.onBuyChannelListener = onBuyChannelListener;
        this.onClickForPayVideo = onClickForPayVideo;
        this.onClickForDisabledVideo = onClickForDisabledVideo;
    }

    @Override
    public void setup(ChannelEntry value) {
        titleTextView.setText(value.program.name);
        timeTextView.setText(Format.startAtFinishesAtShortOnlyTime(value.program.getStartsAt(),
                value.program.getFinishesAt()));

        // The empty-text branch is needed because the holder is reused; without it, a previous
        // channel's user title would remain on the row.
        if (value.channel.hasUserTitle()) {
            channelNumberTextView.setText("(" + value.channel.userTitle + ")");
        }
        else {
            channelNumberTextView.setText("");
        }

        // Icons
        if (value.program.genreColor != null) {
            // Visibility depends on genreColor being non-null, but the icon image itself comes
            // from genreTypeId.
            genreIcon.setVisibility(View.VISIBLE);
            genreIcon.setImageResource(GenreHelper.getGenreBigIcon(value.program.genreTypeId));
        } else    {
            genreIcon.setVisibility(View.GONE);
        }
        if (value.program.isNews()) {
            programNewsIcon.setVisibility(View.VISIBLE);
        } else {
            programNewsIcon.setVisibility(View.GONE);
        }
        if (value.program.isLive()) {
            programLiveIcon.setVisibility(View.VISIBLE);
        }
        else {
            programLiveIcon.setVisibility(View.GONE);
        }

        // Calling into() again on a recycled ImageView replaces that view's earlier load, so an
        // older logo or preview cannot land on the new row.
        Glide.with(activity)
                .load(value.channel.getThemedLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(channelLogoView);
        Glide.with(activity)
                .load(value.program.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(previewProgramView);
        progressBar.setProgress(Common.completed(value.program.getStartsAt(), value.program.getFinishesAt()));

        View.OnClickListener listener;

        // setFooterState(null) hides any footer left from an earlier binding. The checks below run
        // in the order free, paid Mi, blocked, then fallback, and the first match wins. For
        // example, a program with both a free and a blocked broadcast gets the free play callback.
        if (DateUtils.getServerDeltaTime() == 0L ) {
            setFooterState(null);
            if (value.program.hasFreeBroadcast()) {
                // Show watch video button.
                playButton.setImageResource(ResUtils.getPlayIconDependsOnBlock(false));
                playButton.setVisibility(View.VISIBLE);
                // The lambda captures value, so a click reports the program that was bound when
                // the listener was created.
                listener = (v) -> onPlayVideoListener.onClick(value.program.broadcast, value.program.broadcast_html,
                        value.program.channelTitle, value.program.name, value.program.channelId,
                        value.program.channelPackagePartnerType);
            } else if (value.program.hasPaidMiBroadcast()) {
                // Show buy vod video button.
                playButton.setImageResource(ResUtils.getPlayIconDependsOnBlock(false));
                playButton.setVisibility(View.VISIBLE);
                listener = (v) -> onClickForPayVideo.onClick(value.program.channelTitle,
                        value.program.name, value.program.channelId, value.program.miChannelId);
            }else if (value.program.hasBlockedBroadcast()) {
                // Show buy video button.
                playButton.setImageResource(ResUtils.getPlayIconDependsOnBlock(true));
                playButton.setVisibility(View.VISIBLE);
                listener = (v) -> onBuyChannelListener.onClick(value.program.channelTitle,
                        value.program.name, value.program.channelId, value.program.miChannelId);
            } else {
                // Show disabled button.
                playButton.setImageResource(ResUtils.getDisablePlayIcon());
                playButton.setVisibility(View.VISIBLE);
                listener = (v) -> onClickForDisabledVideo.onClick(value.program.channelTitle,
                        value.program.channelId);
            }
            // Each of the four branches assigns listener, so the play button always gets a
            // non-null listener in this mode.
            playButton.setOnClickListener(listener);
        } else {
            // The play button is hidden here, but its click listener from an earlier binding is
            // left in place.
            playButton.setVisibility(View.GONE);
            // Show footer button instead of the play button.
            listener = null;
            if (value.channel.hasFreeBroadcast()) {
                setFooterState(activity.getString(R.string.lightprogram_watchonline));
                // Channel-level callbacks pass null for the program name and use the channel's own
                // URL, name, id and Mi number.
                listener = (v) -> onPlayVideoListener.onClick(value.channel.getBroadcastURL(),
                        value.channel.getBroadcastHTML(), value.channel.name, null, value.channel.id,
                        value.channel.packagePartnerType);
            } else if (value.channel.hasPaidMiBroadcast())  {
                setFooterState(activity.getString(R.string.lightprogram_watchonline));
                listener = (v) -> onClickForPayVideo.onClick(value.channel.name,
                        null, value.channel.id, value.channel.getMiNumber());
            } else if (value.channel.hasBlockedBroadcast())  {
                setFooterState(activity.getString(R.string.lightprogram_buychannels));
                listener = (v) -> onBuyChannelListener.onClick(value.channel.name,
                        null, value.channel.id, value.channel.getMiNumber());
            } else {
                setFooterState(null);
            }
            // The row layout may have no footer button. Both this call and setFooterState() check
            // for null, so that layout still binds.
            if (footerButton != null) {
                footerButton.setOnClickListener(listener);
            }
        }
    }

    /**
     * A null footer hides the button; any other string shows it with that text. Nothing happens
     * when the layout has no footer button.
     */
    private void setFooterState(String footer) {
        if (footerButton != null) {
            if (footer == null) {
                footerButton.setVisibility(View.GONE);
            } else {
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText(footer);
            }
        }
    }
}

/*
 * Displays one channel row of a schedule list. The constructor looks up the row's views once and
 * stores the click callbacks and the server delta, then setup runs for each entry bound to the
 * row. Setup loads the channel logo, name and optional user title, and decides how the play button
 * looks and which callback it fires. A serverDelta of zero hides the play button; otherwise the
 * channel's broadcast checks, tried in a fixed order, pick one of four icon and callback pairs.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.ScheduleChannelEntry;
import com.galvadex.telefm.util.view.ResUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;
import com.galvadex.telefm.util.view.recycler.OnClickOptionsScheduleItem;

import timber.log.Timber;

public class ScheduleChannelViewHolder extends ScheduleEntryViewHolder<ScheduleChannelEntry>
{
	private Activity activity;
	private ImageView imageView;
	private TextView nameTextView;
	private TextView numberTextView;
	private ImageView playVideo;
	private View moreView;

	private OnClickOptionsScheduleItem onChannelMoreClickListener;
	private OnClickForBroadcast onPlayVideoListener;
    private OnClickBuyChannels onBuyChannelListener;
    private OnClickForPayVideo onClickForPayVideo;
    private OnClickForDisabledVideo onClickForDisabledVideo;
    /**
     * Fixed for the holder's lifetime; setup hides the play button whenever it is zero, so only a
     * non-zero value enables the playback branches.
     */
    private long serverDelta = 0;

    public ScheduleChannelViewHolder(Activity activity, View itemView, final OnChildClickListener onChannelClickListener, final OnClickOptionsScheduleItem onChannelMoreClickListener, final OnClickForBroadcast onPlayVideoListener, final OnClickBuyChannels onBuyChannelListener, final OnClickForPayVideo onClickForPayVideo, final OnClickForDisabledVideo onClickForDisabledVideo, final long serverDelta) {
		super(itemView);
        this.activity = activity;
        imageView = (ImageView)itemView.findViewById(R.id.image);
		nameTextView = (TextView)itemView.findViewById(R.id.name);
		numberTextView = (TextView)itemView.findViewById(R.id.number);
        playVideo = (ImageView)itemView.findViewById(R.id.video_play);
        // The play button starts hidden and is only shown by setup once the channel's broadcast
        // state is known.
        if(playVideo != null) {
            playVideo.setVisibility(View.GONE);
        }
		View item_channel_header_layout = itemView.findViewById(R.id.channel_header);
		// The position is read when the tap happens, not at construction, because a recycled
		// holder moves between adapter positions.
		item_channel_header_layout.setOnClickListener(v -> {
			onChannelClickListener.onClick(getAdapterPosition());
		});

        moreView = itemView.findViewById(R.id.context_menu);
        this.onChannelMoreClickListener = onChannelMoreClickListener;
        this.onPlayVideoListener = onPlayVideoListener;
        this.onBuyChannelListener = onBuyChannelListener;
        this.onClickForPayVideo = onClickForPayVideo;
        this.onClickForDisabledVideo = onClickForDisabledVideo;
        this.serverDelta = serverDelta;
	}

	/**
	 * Called on each bind, so every listener and visibility set here replaces whatever a previous
	 * entry left on this recycled row.
	 */
	@Override
	public void setup(final ScheduleChannelEntry value) {
        Glide
                .with(activity)
                .load(value.channel.getThemedLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

		nameTextView.setText(value.channel.name);
        Timber.d("DBGREGION serverDelta = "+serverDelta);

        // The lambda captures this entry, so the listener has to be reattached on every bind
        // rather than once in the constructor.
        moreView.setOnClickListener(v -> onChannelMoreClickListener.onClick(getAdapterPosition(), itemView, value));

        if (serverDelta == 0) {
            playVideo.setVisibility(View.GONE);
        }
        else {
            View.OnClickListener vOnClickListener;

            // Only the first matching check applies, so a channel that has both a free and a paid
            // broadcast takes the free path.
            if (value.channel.hasFreeBroadcast()){
                playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, false));
                playVideo.setVisibility(View.VISIBLE);

                // Hands the play callback both the URL and HTML forms of the broadcast plus the
                // partner type, with null as the fourth argument.
                vOnClickListener = v -> onPlayVideoListener.onClick(
                    value.channel.getBroadcastURL(),
                    value.channel.getBroadcastHTML(),
                    value.channel.name,
                    null,
                    value.channel.id,
                    value.channel.packagePartnerType);
            }
            else if (value.channel.hasPaidMiBroadcast()){
                playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, false));
                playVideo.setVisibility(View.VISIBLE);

                vOnClickListener = v -> onClickForPayVideo.onClick(value.channel.name, null, value.channel.id, value.channel.getMiNumber());
            }
            else if (value.channel.hasBlockedBroadcast()){
                // Only this blocked branch passes true as the first icon argument; the free and
                // paid branches pass false.
                playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(true, false));
                playVideo.setVisibility(View.VISIBLE);

                vOnClickListener = v -> onBuyChannelListener.onClick(value.channel.name, null, value.channel.id, value.channel.getMiNumber());
            }
            else {
                // A channel with no free, paid or blocked broadcast still shows the button, using
                // a disabled icon whose tap goes to the disabled-video callback.
                playVideo.setImageResource(ResUtils.getDisablePlayIcon(false));
                playVideo.setVisibility(View.VISIBLE);

                vOnClickListener = v -> onClickForDisabledVideo.onClick(value.channel.name, value.channel.id);
            }

            // A single assignment serves all four branches, since each of them sets
            // vOnClickListener.
            playVideo.setOnClickListener(vOnClickListener);
        }

        // Visibility is set in both branches so that a recycled row never shows the previous
        // channel's title.
        if(value.channel.hasUserTitle()) {
            numberTextView.setVisibility(View.VISIBLE);
            numberTextView.setText(value.getFormattedUserTitle());
        }
		else {
			numberTextView.setVisibility(View.GONE);
		}
	}
}

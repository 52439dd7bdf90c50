/*
 * Binds the currently airing program row of a schedule list: a progress bar filled from the
 * entry's completed value, plus an optional play button whose icon and click action depend on how
 * the program can be watched. The constructor looks up both views and keeps four callbacks and a
 * server time delta. Each setup call lets the parent bind the shared fields, then picks the play
 * button's state.
 */
package com.galvadex.telefm.ui.channel.schedule.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.view.ResUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

public class CurrentProgramViewHolder extends ProgramViewHolder {

	public ProgressBar progressBar;

	private ImageView playVideo;

	private OnClickForBroadcast onPlayVideoListener;
	private OnClickBuyChannels onBuyChannelListener;
	private OnClickForPayVideo onClickForPayVideo;
	private OnClickForDisabledVideo onClickForDisabledVideo;

	/**
	 * Only a zero value enables the play button; any other value hides it in setup.
	 */
	private long serverDelta;

	public CurrentProgramViewHolder(View itemView,
									OnChildClickListener onProgramClick,
									OnClickForBroadcast onPlayVideoListener,
									OnClickBuyChannels onBuyChannelListener,
									OnClickForPayVideo onClickForPayVideo,
									OnClickForDisabledVideo onClickForDisabledVideo,
									long serverDelta) {

		super(itemView, onProgramClick, null);
		progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);

        playVideo = (ImageView) itemView.findViewById(R.id.video_play);
        // The play view is optional: a layout without it leaves this null, and setup then skips
        // all play logic.
        if(playVideo != null) {
            playVideo.setVisibility(View.GONE);
        }

        this.onPlayVideoListener = onPlayVideoListener;
        this.onBuyChannelListener = onBuyChannelListener;
        this.onClickForPayVideo = onClickForPayVideo;
        this.onClickForDisabledVideo = onClickForDisabledVideo;
		this.serverDelta = serverDelta;
    }

	@Override
	public void setup(ProgramEntry entry) {
		super.setup(entry);

		// The adapter must pass a CurrentProgramEntry here, or the cast throws ClassCastException.
		final CurrentProgramEntry currentProgramEntry = (CurrentProgramEntry) entry;

		// Set again on every bind so a reused row always shows its bar.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(currentProgramEntry.completed);
        if(playVideo != null) {
			if (serverDelta != 0) {
				playVideo.setVisibility(View.GONE);
			} else {
				final View.OnClickListener vOnClickListener;
				// The checks run in priority order: a free broadcast wins over a paid one, a paid
				// one over a blocked one, and the disabled icon shows only when none of the three
				// holds.
				if (currentProgramEntry.program.hasFreeBroadcast()) {
					playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, false));
					playVideo.setVisibility(View.VISIBLE);
					vOnClickListener = v -> {
						onPlayVideoListener.onClick(currentProgramEntry.program.broadcast, currentProgramEntry.program.broadcast_html,
								currentProgramEntry.program.channelTitle, currentProgramEntry.program.name,
								currentProgramEntry.program.channelId, currentProgramEntry.program.channelPackagePartnerType);
					};
				} else {
					if (currentProgramEntry.program.hasPaidMiBroadcast()) {
						playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, false));
						playVideo.setVisibility(View.VISIBLE);
						vOnClickListener = v -> {
							onClickForPayVideo.onClick(currentProgramEntry.program.channelTitle, currentProgramEntry.program.name,
									currentProgramEntry.program.channelId, currentProgramEntry.program.miChannelId);
						};
					} else {
						if (currentProgramEntry.program.hasBlockedBroadcast()) {
							// The first flag set to true selects the blocked variant of the play
							// icon.
							playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(true, false));
							playVideo.setVisibility(View.VISIBLE);
							vOnClickListener = v -> {
								onBuyChannelListener.onClick(currentProgramEntry.program.channelTitle, currentProgramEntry.program.name,
										currentProgramEntry.program.channelId, currentProgramEntry.program.miChannelId);
							};

						} else {
							playVideo.setImageResource(ResUtils.getDisablePlayIcon(false));
							playVideo.setVisibility(View.VISIBLE);
							vOnClickListener = v -> {
								onClickForDisabledVideo.onClick(currentProgramEntry.program.channelTitle, currentProgramEntry.program.channelId);
							};
						}
					}
				}
				// Each of the four branches assigns a listener, so a reused row never keeps the
				// action from its previous program.
				playVideo.setOnClickListener(vOnClickListener);
			}
        }
	}

}

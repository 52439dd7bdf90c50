/*
 * Opens the schedule screen for one channel, putting the channel's id, names, themed logo, added
 * state and the pager position date into the Intent. Unlike the other launchers it never checks
 * the network: doCheckNetwork is ignored and the activity starts directly.
 */
package com.galvadex.telefm.ui.navigation.launchfunc;

import android.app.Activity;
import android.content.Intent;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity;

public class ChannelLaunchFunc extends LaunchFunc {
	private Activity activity;
	private Channel channel;
	private long viewPagerPositionDate;

	public ChannelLaunchFunc(Activity activity, Channel channel, long viewPagerPositionDate) {
		this.activity = activity;
		this.channel = channel;
		this.viewPagerPositionDate = viewPagerPositionDate;
	}

	@Override
	public void call(boolean doCheckNetwork) {
		// нет ключа VIDEO_KEY
		Intent intent = new Intent(activity, ChannelScheduleActivity.class);
		// NEW_TASK together with CLEAR_TOP means that an existing ChannelScheduleActivity in the
		// task has the activities above it cleared, instead of a second copy being stacked on top.
		intent.putExtra("channel_id", channel.id)
				.putExtra("channel_title", channel.name)
				.putExtra("pager_position", viewPagerPositionDate)
				.putExtra("user_title", channel.userTitle)
				.putExtra("channel_image", channel.getThemedLogo())
				.putExtra("channel_is_added_key", channel.isAdded)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The marker is added only if setSetAdWasShown(true) was called before this call.
		if (setAdWasShown) {
			intent.putExtra(LaunchFunc.SET_AD_WAS_SHOWN_KEY, activity.toString());
		}
		activity.startActivity(intent);
	}
}

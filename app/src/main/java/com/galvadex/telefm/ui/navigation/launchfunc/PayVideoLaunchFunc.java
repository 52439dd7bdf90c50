/*
 * Launches the ExoPlayer screen for a paid channel stream. No URL is passed: the stream is named
 * only by channel id and source, with "video_mi" set to true. As in the other launchers, the
 * Intent is built in a lambda that runs either through the online check or at once.
 */
package com.galvadex.telefm.ui.navigation.launchfunc;

import android.app.Activity;
import android.content.Intent;

import com.galvadex.telefm.ui.video.ExoPlayerActivity;
import com.galvadex.telefm.util.func.VoidFunc0;
import com.galvadex.telefm.util.net.NetUtils;

public class PayVideoLaunchFunc extends LaunchFunc {
	private Activity activity;
	private int source;
	private int channelId;

	public PayVideoLaunchFunc(Activity activity, int source, int channelId) {
		this.activity = activity;
		this.source = source;
		this.channelId = channelId;
	}

	@Override
	public void call(boolean doCheckNetwork) {
		VoidFunc0 payVideo = () -> {
			Intent i = new Intent(activity, ExoPlayerActivity.class);
			i.putExtra("channel", channelId);
			i.putExtra("video_mi", true);
			i.putExtra("source", source);
			// NEW_TASK and CLEAR_TOP reuse an ExoPlayerActivity already in the task, clearing the
			// screens above it rather than stacking another player.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (setAdWasShown) {
				i.putExtra(LaunchFunc.SET_AD_WAS_SHOWN_KEY, activity.toString());
			}
			activity.startActivity(i);
		};
		if (doCheckNetwork) {
			NetUtils.callThroughOnLineCheck(activity, payVideo);
		} else {
			payVideo.call();
		}
	}
}

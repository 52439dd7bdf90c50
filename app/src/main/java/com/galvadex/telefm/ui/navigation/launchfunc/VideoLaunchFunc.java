/*
 * Starts video playback for a channel and chooses between two players. When html is present and
 * the device runs API 21 or higher, VideoPlayerActivity receives the html under "extras_url".
 * Otherwise ExoPlayerActivity receives the channel id, the url and the partner type. Both branches
 * share the source extra, the NEW_TASK and CLEAR_TOP flags and the ad marker.
 */
package com.galvadex.telefm.ui.navigation.launchfunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.galvadex.telefm.ui.video.ExoPlayerActivity;
import com.galvadex.telefm.ui.video.VideoPlayerActivity;
import com.galvadex.telefm.util.func.VoidFunc0;
import com.galvadex.telefm.util.net.NetUtils;

import timber.log.Timber;

public class VideoLaunchFunc extends LaunchFunc {
	private Activity activity;
	private String url;
	private String html;
	private int source;
	private int channelId;
	private int partnerType;

	public VideoLaunchFunc(Activity activity, String url, String html, int source, int channelId, int partnerType) {
		this.activity = activity;
		this.url = url;
		this.html = html;
		this.source = source;
		this.channelId = channelId;
		this.partnerType = partnerType;
	}

	@Override
	public void call(boolean doCheckNetwork) {
		VoidFunc0 videoCardFunc =
				() -> {
					// Both conditions must hold. For example, a non-null html on API 19 falls to
					// the ExoPlayer branch, where html is not passed at all and playback depends
					// only on url.
					if (html != null && Build.VERSION.SDK_INT >= 21) {
						Intent intent = new Intent(activity, VideoPlayerActivity.class);
						intent.putExtra("extras_url", html);
						intent.putExtra("source", source);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (setAdWasShown) {
							intent.putExtra(LaunchFunc.SET_AD_WAS_SHOWN_KEY, activity.toString());
						}
						activity.startActivity(intent);
					} else {
						// The fallback player also needs channelId and partnerType, which the
						// web-player branch leaves out.
						Intent i = new Intent(activity, ExoPlayerActivity.class);
						i.putExtra("channel", channelId);
						i.putExtra("video", url);
						i.putExtra("source", source);
						i.putExtra("partnerType", partnerType);
						Timber.d("DBGGPM partnerType is set to " + partnerType);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (setAdWasShown) {
							i.putExtra(LaunchFunc.SET_AD_WAS_SHOWN_KEY, activity.toString());
						}
						activity.startActivity(i);
					}
				};

		// The choice between the two players is made inside the lambda, so it happens only once
		// the online check lets the launch through.
		if (doCheckNetwork) {
			NetUtils.callThroughOnLineCheck(activity, videoCardFunc);
		} else {
			videoCardFunc.call();
		}
	}
}

/*
 * Factory that builds the matching LaunchFunc subclass for each target: programme card, premiere
 * card, free video, paid video or channel schedule. Callers get back the abstract type, so they
 * can set the ad flag and call it later without knowing which screen opens. Each method passes its
 * arguments straight to the constructor.
 */
package com.galvadex.telefm.ui.navigation.launchfunc;

import android.app.Activity;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.premiere.Premiere;

public class LaunchFuncFabric {
	public LaunchFunc createCardFunc(Activity activity, Program program) {
		return new CardLaunchFunc(activity, program);
	}

	public LaunchFunc createPremiereFunc(Activity activity, Premiere premiere) {
		return new PremiereLaunchFunc(activity, premiere);
	}

	/**
	 * A non-null html selects the web player on API 21 and above; otherwise url goes to ExoPlayer.
	 */
	public LaunchFunc createVideoFunc(Activity activity, String url, String html, int source, int channelId, int partnerType) {
		return new VideoLaunchFunc(activity, url, html, source, channelId, partnerType);
	}

	public LaunchFunc createPayVideoFunc(Activity activity, int source, int channelId) {
		return new PayVideoLaunchFunc(activity, source, channelId);
	}

	public LaunchFunc createChannelFunc(Activity activity, Channel channel, long viewPagerPositionDate) {
		return new ChannelLaunchFunc(activity, channel, viewPagerPositionDate);
	}
}

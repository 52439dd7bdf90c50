/*
 * Builds the HTTP URL of a channel screenshot from channel id, session and delay, always asking
 * for the NORMAL size.
 */
package com.galvadex.telefm.utils;

import com.galvadex.telefm.TeleFMSettings;

public class UrlUtils {

	public static String getScreenshotUrl(int channelTVizId, int session, long videoDelayMs){

		StringBuilder sb = new StringBuilder();

		// r carries the enum's ordinal, so reordering ScreenshotSize changes the requested size;
		// ts is the delay in milliseconds as given.
		sb.append("http://content.screenshots.example/get_tv_image.php?")
				.append("i=")
				.append(channelTVizId)
				.append('&')
				.append("d=")
				.append(session)
				.append('&')
				.append("r=")
				.append(TeleFMSettings.ScreenshotSize.NORMAL.ordinal())
				.append('&')
				.append("ts=")
				.append(videoDelayMs);

		return sb.toString();

	}

}

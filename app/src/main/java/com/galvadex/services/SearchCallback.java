package com.galvadex.services;

import cz.msebera.android.httpclient.HttpResponse;

/**
 * Callback used for catching response from server.
 * 
 * Indicates point in time when Android library received a
 * response from server that can comes as a result of searching channel or an audio.
 * 
 *
 */
public interface SearchCallback {
	
	/**
	 * Called in that point when an android library received a
	 * response from server to request on search a channel.
	 * @param response received from server.
	 */
	public void onGetChannelResponse(HttpResponse response);
	
	/**
	 * Called in that point when an android library received a
	 * response from server to request on search an audio.
	 * @param response received from server.
	 */
	public void onGetAudioResponse(HttpResponse response);

}

package com.galvadex.services;

import cz.msebera.android.httpclient.HttpResponse;

/**
 * Callback to send received from server card.
 * 
 * Implements receiving and parsing given from server to card.
 * 
 */
public interface CardCallback {

	/**
	 * Called on successful fetching from server url-card.
	 * @param response Fetched from server response. 
	 */
	void onSuccess(HttpResponse response);

	/**
	 * Called on fail of fetching from server url-card.
	 * @param msg A message about error.
	 */
	void onError(String msg);
	
}

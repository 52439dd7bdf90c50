package com.galvadex.services;

/**
 * Synchronization callback, intended to interact with sync thread.
 * 
 * Works when synchronization is compeleted, regardless of success
 * or unsuccess. 
 * 
 *
 */
public interface SyncCallback {

	/**
	 * Called on successful synchronization.
	 * @param msg the response from server in a string representation.
	 */
	void onSuccess(String msg);

	/**
	 * Called on fail or interruption of connectivity with server. 
	 * @param msg The error message.
	 */
	void onFail(String msg);

}

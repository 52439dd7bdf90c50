/*
 * Delivers a share result as an error message, or a success message with optional flags.
 */
package com.galvadex.telefm.social;

public interface ShareCallback {
	public void onError(String message);
	public void onSuccess(String message, boolean... flags);
}

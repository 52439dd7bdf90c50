/*
 * Delivers an operation's outcome as an error or a success message.
 */
package com.galvadex.telefm.social;

public interface ControllerCallback {
	public void onError(String message);
	public void onSuccess(String message);
}

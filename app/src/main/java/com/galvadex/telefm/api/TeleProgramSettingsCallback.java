/*
 * Receives either a settings JSON string or a RequestError from an API call.
 */
package com.galvadex.telefm.api;

public interface TeleProgramSettingsCallback {
	public void onSuccess(String programSettings);
	public void onError(RequestError responce);
}

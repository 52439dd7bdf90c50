/*
 * Callback interface with one no-argument success notification and one no-argument error
 * notification.
 */
package com.galvadex.telefm.alarm;

public interface AlarmCallback {
	public void onSuccess ();
	public void onError ();
}

package com.galvadex.telefm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection state for the older generations. getInetStatus() answers 1 while the device has a
 * connected network and 0 otherwise. Declared in the manifest for the connectivity broadcast, it
 * passes each change on as INTERNET_STATE (both generations' names), with the new state in
 * TELE_FM_INTERNET_STATUS_VALUE, to the receivers and through TeleFMBroadcastReceiver to the screens.
 */
public class TeleFMInternetInteraction extends BroadcastReceiver {

	private static final String[] INTERNET_STATE_ACTIONS = {
			"com.galvadex.telefm.intent.action.INTERNET_STATE",
			"com.galvadex.tviz.intent.action.INTERNET_STATE"};

	public static int getInetStatus() {
		ConnectivityManager manager = (ConnectivityManager) TvizApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? 1 : 0;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int status = getInetStatus();
		for (String action : INTERNET_STATE_ACTIONS) {
			Intent state = new Intent(action);
			state.putExtra("TELE_FM_INTERNET_STATUS_VALUE", status);
			context.sendBroadcast(state);
		}
	}
}

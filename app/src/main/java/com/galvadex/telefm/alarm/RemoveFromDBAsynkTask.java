/*
 * Removes reminders for a server search response in the background: the JSON is parsed into
 * programs, and each one's rows and scheduled alarm are deleted through the application-wide
 * NotificationAlarmManager. The callback's onSuccess then runs on the UI thread, even when the
 * response held no programs.
 */
package com.galvadex.telefm.alarm;

import android.content.Context;
import android.os.AsyncTask;

import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.social.ControllerCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class RemoveFromDBAsynkTask extends AsyncTask<JSONObject, Void, Void> {

	Context context;
	ControllerCallback callback;

	public RemoveFromDBAsynkTask(Context context, ControllerCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(JSONObject... params) {
		JSONObject json = params[0];
		ArrayList<ProgramInfo> programs = JSONParser.parseSearchSimilar2(json);
		// A null or empty parse result skips deletion but still reports success.
		if (programs != null && programs.size() > 0) {
			for (ProgramInfo pi : programs) {
				TeleFMApplication.notificationAlarmManager.deleteAlarmFromDB(context, pi.getProgramId());
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		if (callback != null) {
			callback.onSuccess("");
		}
	}
}

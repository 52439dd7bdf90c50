package com.galvadex.telefm.alarm;

import android.content.Context;
import android.os.AsyncTask;

import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.social.ControllerCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Stores alarms for every program in a search response, except those the user soft-deleted.
 */
public class SaveToDBAsynkTask extends AsyncTask<JSONObject, Void, Void> {

	Context context;
	ControllerCallback callback;

	public SaveToDBAsynkTask(Context context, ControllerCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(JSONObject... params) {
		JSONObject json = params[0];
		ArrayList<ProgramInfo> programs = JSONParser.parseSearchSimilar2(json);
		ArrayList<ProgramInfo> deletedArray = TeleFMApplication.notificationAlarmManager.getDeletedItems();
		// After sorting, the first element is the one checked against deleted items below.
		Collections.sort(programs, new AlarmComparator());
		if (programs.size() > 0) {
			// Проверяем, если программа, на котрую был поставлен alarm была удалена первой и пришла из поиска,
			// удаляем ее из базы и выставляем заново
			if (deletedArray.contains(programs.get(0))) {
				// Hard-deleting the soft-deleted row first lets the insert below create a fresh,
				// active row.
				TeleFMApplication.notificationAlarmManager.deleteAlarmFromDB(context, programs.get(0).getPostProgramId());
				TeleFMApplication.notificationAlarmManager.addAlarm(context, programs.get(0), true, null);
			}
		}
		// Записываем всё, что не содержится в удаленных (словно этого и не было)
		for (ProgramInfo pi : programs) {
			// deletedArray is loaded before the re-add above, so the first program, if it was
			// re-added, is skipped here and not inserted twice.
			if (!deletedArray.contains(pi)) {
				TeleFMApplication.notificationAlarmManager.addAlarm(context, pi, true, null);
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

/*
 * Singleton that fetches, saves and looks up a user's channel settings through
 * TvizTeleProgramSettingsApi, keeping the server's settings hash in SharedPreferences. Fetching
 * and saving both store the hash from a parsed answer. Saving sends the stored hash back, or 0 if
 * none has been stored yet. When a fetched answer contains the text "null", the channel list is
 * taken from CurrentChanals for the city instead.
 */
package com.galvadex.telefm.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.json.TeleProgramGSON;
import com.google.gson.Gson;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.core.apiclasses.SavedChannels;

public class TeleProgramController {
	Gson gson;
	public static final String SHARED_PREFERENCES_TELEPROGRAM_HASH = "shared_preferences_teleprogram_hash";
	public static final String SHARED_PREFERENCES_TELEPROGRAM = "shared_preferences_teleprogram";

	private Context mContext;
	TvizTeleProgramSettingsApi api;
	private static TeleProgramController mInstance;

	/**
	 * Not synchronized, and the first caller's context is kept for as long as the instance lives.
	 */
	public static TeleProgramController instance(Context context) {
		if (mInstance == null)
			mInstance = new TeleProgramController(context);

		return mInstance;
	}

	private TeleProgramController(Context mContext) {
		this.mContext = mContext;
		api = new TvizTeleProgramSettingsApi(mContext);
		gson = new Gson();
	}

	/**
	 * Посылаем запрос на получение телепрограммы
	 */
	public void getProgramSettingsFromServer(final int idCity, boolean isSignIn,
			final TeleProgramSettingsCallback callback) {
		final SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_TELEPROGRAM, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();

		api.getProgramSettings(idCity, new TeleProgramSettingsCallback() {

			@Override
			public void onSuccess(String jsonProgram) {
				// Any occurrence of the text null in the raw answer, even inside a field value,
				// sends the request to CurrentChanals, whose result or error is passed straight
				// through.
				if (jsonProgram.contains("null")) {
					CurrentChanals.getCurrentChanals(mContext, idCity, new TeleProgramSettingsCallback() {
						
						@Override
						public void onSuccess(String jsonProgram) {
							callback.onSuccess(jsonProgram);
						}
						
						@Override
						public void onError(RequestError responce) {		
							callback.onError(responce);
						}
					});
				}else{
					TeleProgramGSON teleProgramGSON = TeleProgramGSON.parceAnswer(jsonProgram);
					if (teleProgramGSON != null) {
						editor.putLong(SHARED_PREFERENCES_TELEPROGRAM_HASH, teleProgramGSON.getHash());
						editor.apply();
					}

					// Only the settings part is re-serialized for the caller. A missing answer or
					// missing settings still ends in onSuccess(null), not onError.
					String returnedArray = teleProgramGSON == null ? null : gson.toJson(teleProgramGSON.getSettings());
					if (teleProgramGSON == null || teleProgramGSON.getSettings() == null) {
						callback.onSuccess(null);
					} else {
						callback.onSuccess(returnedArray);
						} 
				}
			}

			@Override
			public void onError(RequestError responce) {
				callback.onError(responce);
			}

		});
	}

	/**
	 * Сохраняем телепрограмму
	 */
	public void saveProgramSettings(SavedChannels chanals, final boolean isForce,
			int idCity, final TeleProgramSettingsCallback callback) {
		String ids = new Gson().toJson(chanals);
		final SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_TELEPROGRAM, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// 0 is sent when no hash has been stored yet.
		long hash = sharedPreferences.getLong(SHARED_PREFERENCES_TELEPROGRAM_HASH, 0);
		api.saveProgramSettings(ids, hash, isForce, idCity, new TeleProgramSettingsCallback() {

			@Override
			public void onSuccess(String jsonProgram) {
				TeleProgramGSON teleProgramGSON = TeleProgramGSON.parceAnswer(jsonProgram);
				if (teleProgramGSON != null) {
					editor.putLong(SHARED_PREFERENCES_TELEPROGRAM_HASH, teleProgramGSON.getHash());
					editor.apply();
				}
				// The caller gets the raw server answer, unlike the fetch path, which returns only
				// the settings.
				if (callback != null)
					callback.onSuccess(jsonProgram);
			}

			@Override
			public void onError(RequestError responce) {
				if (callback != null)
					callback.onError(responce);
			}

		});
	}

	/**
	 * Получаем список каналов по ID
	 */
	public void getChanalsFromIDs(ArrayList<Integer> arrayListID, TeleProgramSettingsCallback callback) {
		// Joins the IDs with commas: [3, 7] builds "3,7," and is trimmed to "3,7". An empty list
		// sends an empty string.
		String ids = "";
		for (Integer item : arrayListID) {
			ids += item + ",";
		}
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}
		
		api.getChanalsFromID(ids, callback);
	}
}

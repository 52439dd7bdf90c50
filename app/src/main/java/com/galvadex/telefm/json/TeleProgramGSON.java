/*
 * Carries a hash and the saved channel settings from a server answer. parceAnswer reads it with
 * Gson and, when that throws, rebuilds it from a plain JSON object whose settings hold a list of
 * channel ids.
 */
package com.galvadex.telefm.json;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.SavedChannels;

public class TeleProgramGSON
{
	@Expose
	private Long hash;
	@Expose
	private SavedChannels settings;


public Long getHash() {
		return hash;
	}

	public void setHash(Long hash) {
		this.hash = hash;
	}

	public SavedChannels getSettings()
	{
		return settings;
	}

	public void setSettings(SavedChannels settings)
	{
		this.settings = settings;
	}

	/* Fallback for answers where "settings" is a plain list of channel ids */
	public static TeleProgramGSON parceAnswer(String response)
	{
		TeleProgramGSON gson = null;
		try
		{
			// Gson throws when the JSON shape does not fit the fields, which sends parsing to the
			// manual branch below.
			gson = new Gson().fromJson(response, TeleProgramGSON.class);
		}
		catch (Exception e)
		{
			gson = new TeleProgramGSON();
			try
			{
				JSONObject json = new JSONObject(response);
				// A missing hash becomes 0.
				gson.hash = json.optLong("hash", 0);
				String favorites = json.optString("settings");
				ArrayList<Integer> fav = (ArrayList) (new Gson().fromJson(favorites, new TypeToken<List<Integer>>()
				{
				}.getType()));
				SavedChannels savedChannels = new SavedChannels();
				for (Integer i : fav)
				{
					// Each id becomes a saved channel with an empty name, so [3,7] gives two
					// entries.
					savedChannels.channels.add(new SavedChannels.SavedCannel(i, ""));
				}
				gson.settings = savedChannels;
			}
			catch (JSONException jsonException)
			{
				// On failure the partly filled object is returned rather than null.
				jsonException.printStackTrace();
			}
		}
		return gson;
	}
}

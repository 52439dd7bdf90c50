/*
 * Holds one search result read from a JSON object. Its opt getters give 0 or an empty string for
 * missing keys instead of throwing.
 */
package com.galvadex.telefm.search;

import com.galvadex.telefm.utils.ImageUtils;

import org.json.JSONObject;

public class SearchResuilItem {
	public int id;
	public String chTitle;
	public String title;
	public int idCh;
	public String imageLink;
	public String chanalWhiteLink;
	public String programDate;

	public SearchResuilItem(JSONObject jsonObject){
		id = jsonObject.optInt("pid");
		chTitle = jsonObject.optString("ct");
		title = jsonObject.optString("t");
		idCh = jsonObject.optInt("i");
		imageLink = jsonObject.optString("piml");
		programDate = jsonObject.optString("pd");
		// The white channel icon URL is derived from the whole object by ImageUtils.
		chanalWhiteLink =   ImageUtils.getImageUrlWhiteJSON(jsonObject);

	}
}

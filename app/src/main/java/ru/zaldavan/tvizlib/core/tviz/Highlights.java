package ru.zaldavan.tvizlib.core.tviz;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Highlights {
	public int id;
	public String title,category,dateStart, dateEnd;
	public ArrayList<HighlightItem> items = new ArrayList<HighlightItem>();
	/**
	 * Expects an "hl" array in json; entries that are not objects are skipped, and the rest keep
	 * their order.
	 */
	public Highlights(JSONObject json){
		JSONArray hlArray = json.optJSONArray("hl");
		id = json.optInt("id");
		title = json.optString("title");
		category = json.optString("category");
		dateStart = json.optString("start");
		dateEnd = json.optString("end");
		for(int i=0, length=hlArray.length();i<length;i++){
			JSONObject item = hlArray.optJSONObject(i);
			if(item != null){
				HighlightItem hl = new HighlightItem(item);
				items.add(hl);
			}
		}
	}
}

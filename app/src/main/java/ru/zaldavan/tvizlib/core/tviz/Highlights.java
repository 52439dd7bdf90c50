package ru.zaldavan.tvizlib.core.tviz;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Highlights {
	public int id;
	public String title,category,dateStart, dateEnd;
	public ArrayList<HighlightItem> items = new ArrayList<HighlightItem>();
	/**
	 * Expects an "hl" array in obj; entries that are not objects are skipped, and the rest keep
	 * their order.
	 */
	public Highlights(JSONObject obj){
		JSONArray hlArray = obj.optJSONArray("hl");
		id = obj.optInt("id");
		title = obj.optString("title");
		category = obj.optString("category");
		dateStart = obj.optString("start");
		dateEnd = obj.optString("end");
		for(int i=0, length=hlArray.length();i<length;i++){
			JSONObject item = hlArray.optJSONObject(i);
			if(item != null){
				HighlightItem hl = new HighlightItem(item);
				items.add(hl);
			}
		}
	}
}

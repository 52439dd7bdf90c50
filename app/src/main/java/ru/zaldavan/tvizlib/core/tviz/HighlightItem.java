/*
 * Reads one highlight entry from JSON, with missing strings as empty and missing ids as 0, and
 * picks its pack-shot image for the device size.
 */
package ru.zaldavan.tvizlib.core.tviz;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class HighlightItem {
	public String title,preview,player,dateStart,dateEnd,packPhone,packTablet,clickUrl;
	public int id,idBc;
	public HighlightItem(JSONObject json){
		id = json.optInt("id");
		idBc = json.optInt("bcId");
		title = json.optString("title");
		preview = json.optString("image");
		player = json.optString("player");
		dateStart = json.optString("start");
		dateEnd = json.optString("end");
		JSONObject packShot = json.optJSONObject("pack");
		// Without a "pack" object the two images and clickUrl stay null.
		if(packShot!=null){
			packPhone = packShot.optString("img_iphone");
			packTablet = packShot.optString("img_ipad");
			clickUrl = packShot.optString("url");
		}
	}
	public String getPackShot(){
		return UtilsMethods.isTablet()?packTablet:packPhone;
	}
}

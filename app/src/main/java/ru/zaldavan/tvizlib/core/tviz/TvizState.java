/*
 * Holds a tviz page state: page name, optional full-screen flag, track URL and poll answers as
 * counts keyed by answer. One constructor parses the state from a JSON string, and toJson writes
 * the same keys back, omitting empty or absent values. getPercent turns the counts into whole
 * percentages that add up to 100.
 */
package ru.zaldavan.tvizlib.core.tviz;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TvizState{
	public String pageName;
	/**
	 * Stays null when the JSON has no isFullScreen key, so toJson omits it.
	 */
	public Boolean isFullScreen = null;
	public String trackUrl;
	public HashMap<String,String> pollAnsvers;
	/**
	 * A null or malformed string leaves every field null; missing pageName and trackUrl keys
	 * become empty strings.
	 */
	public TvizState(String jsonString){
		if(jsonString!=null){
			JSONObject json = null;
			try {
				json = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json!=null){
				pageName = json.optString("pageName");
				if(json.has("isFullScreen"))
					isFullScreen = json.optBoolean("isFullScreen");
				trackUrl = json.optString("trackUrl");
				JSONObject answers =json.optJSONObject("pollAnsvers"); 
				if(answers != null){
					Iterator<?> keys = answers.keys();
					// Each count is stored as a string, whether the JSON held a number or text.
					pollAnsvers = new HashMap<String, String>();
					while(keys.hasNext()){
						String key = keys.next().toString();
						pollAnsvers.put(key, answers.optString(key));
					}
				}
			}
		}
	}
	public TvizState(String page, HashMap<String,String> ansvers){
		pageName = page;
		pollAnsvers = ansvers;
	}
	/**
	 * Returns one key's share of all votes as text with a leading space. For example, counts 1, 1
	 * and 1 give a truncated 33 each, summing to 99, so the last key in iteration order gets the
	 * missing 1 and shows " 34%". Returns null when the map or key is absent.
	 */
	public String getPercent(String key){
		if(pollAnsvers != null && pollAnsvers.containsKey(key)){
			Set<String> keys = pollAnsvers.keySet();
			float all = 0;
			for(String k:keys){
				all +=Integer.parseInt(pollAnsvers.get(k));
			}
			// If every count is 0, this scale is infinite, each product is NaN and casts to 0, so
			// the last key receives all 100.
			all = 100/all;
			int getRes = 0;
			HashMap<String,Integer> percents = new HashMap<String,Integer>();
			int getPercent = 0;
			String lastKey = null;
			for(String k:keys){
				getRes = (int)(Integer.parseInt(pollAnsvers.get(k)) * all);
				// Clamping keeps the running total from passing 100 after float rounding.
				if(getPercent + getRes > 100){
					getRes = 100 - getPercent;
				}
				getPercent += getRes;
				percents.put(k, getRes);
				lastKey = k;
			}
			if(getPercent<100){
				int val = percents.get(lastKey);
				percents.remove(lastKey);
				percents.put(lastKey, val +(100-getPercent));
			}
			return " "+String.valueOf(percents.get(key)) + "%";
		}
		return null;
	}
	/**
	 * Writes only a non-empty pageName and trackUrl, a non-null isFullScreen and a non-empty
	 * answer map, under the keys the parsing constructor reads.
	 */
	public String toJson(){
		JSONObject object = new JSONObject();
		if(!TextUtils.isEmpty(pageName)){
			try {
				object.put("pageName", pageName);
			} catch (JSONException e) {
			}
		}
		if(!TextUtils.isEmpty(trackUrl)){
			try {
				object.put("trackUrl", trackUrl);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if(isFullScreen != null){
			try {
				object.put("isFullScreen", isFullScreen);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		if(pollAnsvers != null && pollAnsvers.keySet().size()>0){
			Iterator<String> keys = pollAnsvers.keySet().iterator();
			JSONObject json = new JSONObject();
			while(keys.hasNext()){
				String key = keys.next();
				try {
					json.put(key, pollAnsvers.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				object.put("pollAnsvers", json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return object.toString();
	}
}

package com.galvadex.telefm.receiver.model;

import org.json.JSONObject;

/**
 * Holds a JSON payload together with the moment it was created. Both fields are public and
 * mutable.
 */
public class CacheItem {
	public JSONObject mJsonData = null;
	public long mTimeCreated = 0; // time in ms from 1970 year, when mJsonData was created
	public CacheItem(JSONObject aDataObj, long aLoadTime) {
		mJsonData = aDataObj;
		mTimeCreated = aLoadTime;
	}
}

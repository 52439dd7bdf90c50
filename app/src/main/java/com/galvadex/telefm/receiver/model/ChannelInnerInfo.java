package com.galvadex.telefm.receiver.model;

import org.json.JSONObject;

/**
 * Information about channel for inner processing.
 * Contains channel name and image.
 */
public class ChannelInnerInfo {
	public String channel = null;
	public String image = null;
    private JSONObject jsonData = null;
	public ChannelInnerInfo() {
		channel = null;
		image = null;
		jsonData = null;
	}
	/**
	 * Copy constructor. The copy shares the same JSONObject reference rather than a clone, and
	 * aInfo must not be null.
	 */
	public ChannelInnerInfo(ChannelInnerInfo aInfo) {
		channel = aInfo.channel;
		image = aInfo.image;
		jsonData = aInfo.jsonData;
	}
}

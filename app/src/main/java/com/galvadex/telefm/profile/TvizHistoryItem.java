package com.galvadex.telefm.profile;

/**
 * Holds a history item's preview and title, both defaulting to empty strings.
 */
public class TvizHistoryItem {
	
	private String preview = "";
	private String title = "";
	
	public String getTvizPreview() {
		return preview;
	}
	
	public String getTvizTitle() {
		return title;
	}
	
}

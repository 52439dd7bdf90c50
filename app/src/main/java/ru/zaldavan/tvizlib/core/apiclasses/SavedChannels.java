/*
 * Holds the user's saved channels, each an id with an optional custom title, in the shape Gson
 * reads with the keys id and user_title.
 */
package ru.zaldavan.tvizlib.core.apiclasses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SavedChannels {
	
	public ArrayList<SavedCannel> channels;
	
	public SavedChannels() {
		this.channels = new ArrayList<SavedCannel>();
	}
	
	/**
	 * Collects ids in list order and skips null entries; returns an empty list when channels is
	 * null or empty.
	 */
	public ArrayList<Integer> getIds() {
		ArrayList<Integer> out = new ArrayList<Integer>();
		if( channels != null && channels.size() > 0 ) {
			for( SavedCannel sc: channels ) {
				if( sc != null ) out.add( sc.id );
			}
		}
		return out;
	}
	
	public static class SavedCannel {
		@SerializedName("id")
		public int id;
		@SerializedName("user_title")
		public String userTitle;
		
		public SavedCannel(int id, String title) {
			this.id = id;
			this.userTitle = title;
		}
	}

}

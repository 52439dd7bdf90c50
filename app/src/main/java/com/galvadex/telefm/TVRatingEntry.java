/*
 * Holds one rating row: channel id, rating value, channel name and image URL, all set together by
 * setMessage.
 */
package com.galvadex.telefm;

public class TVRatingEntry {
	/**
	 * Stays -1 until setMessage runs, which distinguishes an unfilled entry from any set id.
	 */
	int mChannelID = -1;
	int mRating = 0;
	// channel name
	String mChannelName = null;
	// image URL
	private String mImageURL = null;

	public void setMessage(int channelID, int rating, String channelName, String channelImageURL){
		mChannelID = channelID;
		mRating = rating;
		mChannelName = channelName;
		mImageURL = channelImageURL;
	}
		
	public int getChannelID(){
		return mChannelID;
	}
	
	public String getChannelName(){
		return mChannelName;
	}
	
	public int getRating(){
		return mRating;
	}
	
	public String getImageURL(){
		return mImageURL;
	}

}

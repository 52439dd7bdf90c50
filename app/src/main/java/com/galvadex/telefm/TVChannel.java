package com.galvadex.telefm;

/**
 * Channel list item. All fields except the image URL are set together by setChannel.
 */
public class TVChannel {
	
	// whether the channel is indexed
	private boolean mIsIndexed;
	// the order number of the item
	private int mID;
	// ID of the channel
	private int mChannelID;
	// name of the channel to show
	private String mChannelName;
	// category of the channel
	private int mChannelCategory;	
	// type of the channel item
	private int mChannelType;
	// Image URL
	private String mImageURL = null;
	// channel priority
	private int mChannelPriority;
	
	public void setChannel(int mId, int channelCategory, int channelID, boolean isIndexed, String channelName, int channelType){
		this.mID = mId;
		this.mChannelID = channelID;
		this.mChannelName = channelName;
		this.mChannelCategory = channelCategory;
		this.mIsIndexed = isIndexed;
		this.mChannelType = channelType;
		// setChannel resets the priority to 0, so setChannelProirity must be called after it.
		mChannelPriority = 0;
	}
	
	public int getChannelID(){
		return mChannelID;
	}
	
	public int getItemID(){
		return mID;
	}

	public String getChannelName(){
		return mChannelName;
	}
	
	public int getChannelCategory(){
		return mChannelCategory;
	}
	
	public boolean getIsIndexed(){
		return mIsIndexed;
	}
	public int getChannelType(){
		return mChannelType;
	}
	
	public void setImageURL(String url) {
		mImageURL = url;	
	}
	
	public String getImageURL() {
		return mImageURL;
	}
	
	// set channel priority
	public void setChannelProirity(int priority){
		mChannelPriority = priority;
	}
	
	// get channel priority
	public int getChannelProirity(){
		return mChannelPriority;
	}
}

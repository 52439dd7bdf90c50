package com.galvadex.telefm;

/**
 * Channel item with a flag marking it as one of the user's channels. The image URL is supplied
 * separately from setChannel.
 */
public class TVMyChannel {
	
	// whether the channel is indexed
	private boolean mIsIndexed;
	// ID of the channel
	private int mChannelID;
	// name of the channel to show
	private String mChannelName = null;
	// category of the channel
	private int mChannelCategory;	
	// type of the channel item
	private int mChannelType;
	// the order number of the item
	private int mID;
	// flag if the channel is one of my channels
	private boolean mIsMyChannel;
	// Image URL
	private String mImageURL = null;
	
	public void setChannel(int channelCategory, int channelID, boolean isIndexed, String channelName, int channelType, boolean isMyChannel){
		this.mChannelID = channelID;
		this.mChannelName = channelName;
		this.mChannelCategory = channelCategory;
		this.mIsIndexed = isIndexed;
		this.mChannelType = channelType;
		this.mIsMyChannel = isMyChannel;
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
	
	/**
	 * Changes only the flag, leaving the other fields as setChannel left them.
	 */
	public void setIsMyChannel(boolean isMyChannel) {
		mIsMyChannel = isMyChannel;
	}
	
	public boolean getIsMyChannel(){
		return mIsMyChannel;
	}
	
	public void setImageURL(String url) {
		mImageURL = url;
	}
	
	public String getImageURL() {
		return mImageURL;
	}
	
}

/*
 * Holds one log message with its integer timestamp and integer type, all filled together by
 * setMessage.
 */
package com.galvadex.telefm;

public class TVMessageLog {
	private int mTimestamp = 0;
	// type of log message 
	private int mMessageType = 0;
	// the message itself
	private String mMessage = null;
	
	public void setMessage(int timestamp, String message, int type){
		mTimestamp = timestamp;
		mMessage = message;
		mMessageType = type;
	}
	
	public String getMessage(){
		return mMessage;
	}
	
	public int getTimestamp(){
		return mTimestamp;
	}
	
	public int getType(){
		return mMessageType;
	}
	
}

/*
 * A plain holder for one program alert's data, title and ids; parentID defaults to 0.
 */
package com.galvadex.telefm.notification;

public class AlarmFullInfo {
	public String mProgramData;
	public String mProgramTitle;
	public int mChannelID;
	public int mEventID;
	public int parentID = 0;
}

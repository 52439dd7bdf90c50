package com.galvadex.telefm;

public class TVHistoryLog {	

	private String mMessage = null;	
	private String mProgramImageUrl;
	private String mDateProgram;
	private int mChanalId;
	private String mProgramID;
	private int mTimestamp;
	
	/**
	 * The program_name argument is stored as the program date that getProgramLink reads; the
	 * timestamp is set separately.
	 */
	public void setMessage(String msg, String imageURL, String program_name, int chanalId, String programID) 
	{
		mMessage = msg;
		mProgramImageUrl = imageURL;		
		mDateProgram = program_name;
		mChanalId = chanalId;
		mProgramID = programID;
	}
	
	public String getMessage()
	{
		return mMessage;
	}
	public String getImageURL()
	{
		return mProgramImageUrl;
	}

	public String getmDateProgram() {
		return mDateProgram;
	}

	public int getmChanalId() {
		return mChanalId;
	}

	public String getmProgramID() {
		return mProgramID;
	}

	public void setTimestamp(int timestamp) {
		mTimestamp = timestamp;
	}

	/**
	 * When the entry was written (seconds).
	 */
	public int getTimestamp() {
		return mTimestamp;
	}

	/**
	 * The entry's program as a link, "telefm://progdetails/YYYYMMDD/CHANNEL/PROGRAM" (the program
	 * date's digits).
	 */
	public String getProgramLink() {
		String date = mDateProgram == null ? "" : mDateProgram.replaceAll("\\D", "");
		return "telefm://progdetails/" + date + "/" + mChanalId + "/" + mProgramID;
	}
	
}

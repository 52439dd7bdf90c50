package com.galvadex.telefm;

public class TVHistoryLog {	

	private String mMessage = null;	
	private String mProgramImageUrl;
	private String mDateProgram;
	private int mChanalId;
	private String mProgramID;
	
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
	public String getProgramImageURL()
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
	
}

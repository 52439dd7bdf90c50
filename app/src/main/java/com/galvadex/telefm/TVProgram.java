/*
 * Holds one TV program's details: title, subtitle, channel number, program type, start date,
 * length, info text, star value, id, path and image URL. Every field has its own getter and setter
 * and no value is checked or derived, so unset objects stay null and unset ints stay 0. The length
 * is kept as a Date rather than a count, so callers must agree on how it encodes a duration.
 */
package com.galvadex.telefm;

import java.util.Date;

public class TVProgram {
	
	private String programTitle = null;
	private String programSubTitle = null; 
	private int programChannel = 0;
	/**
	 * Null until setProgramType is called, so readers of getProgramType must handle null.
	 */
	private TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE programType = null;
	private Date programDate = null;
	private Date programLength = null;
	private String programInfo = null;
	/**
	 * Taken and returned as given; no range is enforced.
	 */
	private int programStar = 0;
	private int programID = 0;
	private String programPath = null;
	// Image URL
	private String mImageURL = null;
	
	public String getProgramTitle() {
		return programTitle;
	}

	public void setProgramTitle(String programTitle) {
		this.programTitle = programTitle;
	}

	public String getProgramSubTitle() {
		return programSubTitle;
	}

	public void setProgramSubTitle(String programSubTitle) {
		this.programSubTitle = programSubTitle;
	}

	public int getProgramChannel() {
		return programChannel;
	}

	public void setProgramType(TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE programType) {
		this.programType = programType;
	}

	public TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE getProgramType() {
		return programType;
	}

	public void setProgramChannel(int programChannel) {
		this.programChannel = programChannel;
	}

	public Date getProgramDate() {
		return programDate;
	}	

	public void setProgramDate(Date programDate) {
		this.programDate = programDate;
	}

	public Date getProgramLength() {
		return programLength;
	}	

	public void setProgramLength(Date programLength) {
		this.programLength = programLength;
	}

	public String getProgramInfo() {
		return programInfo;
	}

	public void setProgramInfo(String programInfo) {
		this.programInfo = programInfo;
	}

	public void setProgramStar(int programStar) {
		this.programStar = programStar;
	}

	public int getProgramStar() {
		return programStar;
	}

	public void setProgramID(int programID) {
		this.programID = programID;
	}

	public int getProgramID() {
		return programID;
	}

	public String getProgramPath() {
		return programPath;
	}

	public void setProgramPath(String programPath) {
		this.programPath = programPath;
	}
	
	public void setImageURL(String url) {
		mImageURL = url;
	}
	
	public String getImageURL() {
		return mImageURL;
	}
}

/*
 * One history entry as deserialised by Gson. @SerializedName maps snake_case keys; other fields
 * use their own names, such as dt, frame, image and rio. Several getters expose fields under
 * different names: getTviz returns rio, getMomentShot returns frame, getCounterImage returns
 * image, and getDescriptionPoints returns description.
 */
package com.galvadex.telefm.profile;

import com.galvadex.telefm.json.ProgramInfo;
import com.google.gson.annotations.SerializedName;

public class UserHistoryEvent {
	@SerializedName("action_id") private Integer actionId;
	@SerializedName("action_title") private String title;
	private ProgramInfo program;
	private TvizHistoryItem rio;
	private Long dt;
	private String description;
	@SerializedName("user_other") private HistoryUserOther userOther;
	/**
	 * Stays 0 when the response has no points key and the object is built through its no-argument
	 * constructor.
	 */
	private int points = 0;
	private String frame;
	private String image;
	
	public int getPoints() {
		return points;
	}
	
	public String getDescriptionPoints() {
		return description;
	}
	
	public TvizHistoryItem getTviz() {
		return rio;
	}
	public Integer getActionId() {
		return actionId;
	}
	
	public String getEventTitle() {
		return title;
	}
	
	public Long getEventDate() {
		return dt;
	}
	
	public ProgramInfo getProgram() {
		return program;
	}
	
	public String getMomentShot() {
		return frame;
	}
	
	public HistoryUserOther getUserOther() {
		return userOther;
	}
	
	public String getCounterImage() {
		return image;
	}
}

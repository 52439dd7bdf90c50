/*
 * Mutable holder for a channel's latest message and its program details, built empty, with a
 * localized default text, or as a field-by-field copy of another instance.
 */
package com.galvadex.telefm.receiver.model;

import android.content.Context;

import com.galvadex.telefm.R;

import java.io.InputStream;

/**
 * Information about channel latest message for inner processing.
 * Contains text, program, dates, program image url etc.
 */
public class ChannelInstantInnerInfo {
	/**
	 * Text is the only string field that starts non-null, so it can be read without a null check
	 * after any constructor.
	 */
	public String text = "";
	public String program = null;
	public String date = null;
	public String tag = null;
	public String channel = null;
	public int type = -1;
	public long messageID = 0;
	public String programDate = null;
	public String eventID = null;
	public int addInfo = 0;
	public String filename = null;
	public String programImageUrl = null;
	public InputStream inputStream = null;

	/**
	 * filename and inputStream are not reset here and keep their null initializers.
	 */
	public ChannelInstantInnerInfo() {
		text = "";
		program = null;
		date = null;
		tag = null;
		channel = null;
		type = -1;
		messageID  = 0;
		programDate = null;
		eventID = null;
		addInfo = 0;
		programImageUrl = null;
	}
	/**
	 * Same defaults as the empty constructor except the text, which is read from a string resource
	 * of the given context.
	 */
	public ChannelInstantInnerInfo(Context ctx) {
		text = ctx.getString(R.string.twitter_defalut_channel_message);
		program = null;
		date = null;
		tag = null;
		channel = null;
		type = -1;
		messageID  = 0;
		programDate = null;
		eventID = null;
		addInfo = 0;
		programImageUrl = null;
	}
	/**
	 * Copies every field except filename and inputStream, which stay null in the copy; strings are
	 * shared by reference.
	 */
	public ChannelInstantInnerInfo(ChannelInstantInnerInfo aInfo) {
		text = aInfo.text;
		program = aInfo.program;
		date = aInfo.date;
		tag = aInfo.tag;
		channel = aInfo.channel;
		type = aInfo.type;
		messageID  = aInfo.messageID;
		programDate = aInfo.programDate;
		eventID = aInfo.eventID;
		addInfo = aInfo.addInfo;
		programImageUrl = aInfo.programImageUrl;
	}
}

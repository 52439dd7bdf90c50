/*
 * Holds one posted message as a mutable value object: its text, author account name and ID, avatar
 * image address, publication time and ID, a time classification, reply linkage and two display
 * markers for reply chains. Fields are filled one at a time through setters after the no-argument
 * constructor, or all at once by the copy constructor, which reads the source through its getters.
 * No field is checked or derived, so nulls and zeros are stored as given, and zero, null or false
 * are also the defaults.
 */
package com.galvadex.telefm;

public class TVMessage {
	/**
	 * Classifies a message by time; new messages start as TT_FUTURE, and nothing in this class
	 * changes the value except setTimeType.
	 */
	public enum TVMessageTimeType {
		TT_FUTURE,
	    TT_NOW,
	    TT_PAST,
	    TT_LAST,
	    TT_PROGRESS,
	    TT_DELETED,
	    TT_UNAVAILABLE
	}

	/** Текст сообщения */
    private String mMessage = null;
    /** Имя аккаунта пользователя, разместившего сообщение */
    private String mFromUserScreenName = null;
    /** Адрес картинки с изображением пользователя */
    private String mImageURL = null;
    /** ID пользователя, разместившего сообщение */
    private String mFromUserName = null;
    /** время публикации сообщения */
    private long mTime = 0;
    /**
     * Message identifier, zero until setID is called; mReplyID also defaults to zero, so an unset
     * ID reads the same as a zero ID.
     */
    private long mID = 0;
    /** Тип сообщения по времени */
    private TVMessageTimeType mTimeType = TVMessageTimeType.TT_FUTURE;
    /**Если сообщение является ответом, ID сообщения-родительского*/
    private long mReplyID = 0;
    /**Если сообщение является ответом, имя пользователя, которому адресуется сообщение*/
    private String mReplyScreenName = null;
    /** Идентификатор "цвета" сообщения */
    private int mReplyChainColor = 0;
    /** Идентификатор текущего сообщения, выделяемого прогрессом проигрывания*/
    private boolean mReplyProgress = false;

	public TVMessage() {
		;
	}

	/** Конструктор копирования
	 * @param src шаблон
	 */
	public TVMessage(TVMessage src) {
		// Strings are shared rather than duplicated, which is harmless since String is immutable;
		// every field of the source is carried over.
		mMessage = src.getMessage();
		mFromUserName = src.getFromUserName();
		mImageURL = src.getImageURL();
		mFromUserScreenName = src.getFromUserScreenName();
		mTime = src.getTime();
		mID = src.getID();
		mTimeType = src.getTimeType();
		mReplyID = src.getReplyID();
		mReplyScreenName = src.getReplyScreenName();
		mReplyChainColor = src.getReplyChainColor();
		mReplyProgress = src.getReplyProgress();
	}

	public String getMessage() {
		return mMessage;
	}
	
	public void setMessage(String message) {
		mMessage = message;
	}
	
	public String getFromUserScreenName() {
		return mFromUserScreenName;
	}
	
	public void setFromUserScreenName(String from_user_name) {
		mFromUserScreenName = from_user_name;
	}
	
	public String getFromUserName() {
		return mFromUserName;
	}
	
	public void setFromUserName(String from_user) {
		mFromUserName = from_user;
	}
	
	/**
	 * Package-private, unlike the other getters, so only code in this package can read the reply
	 * target name.
	 */
	String getReplyScreenName() {
		return mReplyScreenName;
	}
	
	public void setReplyScreenName(String reply_user) {
		mReplyScreenName = reply_user;
	}

	public String getImageURL() {
		return mImageURL;
	}
	
	public void setImageURL(String image_URL) {
		mImageURL = image_URL;
	}
	
	public long getTime() {
		return mTime;
	}
	
	public void setTime(long time) {
		mTime = time;
	}
	
	public long getID() {
		return mID;
	}
	
	public void setID(long id) {
		mID = id;
	}

	public long getReplyID() {
		return mReplyID;
	}
	
	public void setReplyID(long id) {
		mReplyID = id;
	}
	
	public TVMessageTimeType getTimeType() { return mTimeType; };
	public void setTimeType(TVMessageTimeType isNew) { mTimeType = isNew; };

	public int getReplyChainColor() {
		return mReplyChainColor;
	}
	
	public void setReplyChainColor(int color) {
		mReplyChainColor = color;
	}


	public boolean getReplyProgress() {
		return mReplyProgress;
	}

	public void setReplyProgress(boolean replyProgress) {
		mReplyProgress = replyProgress;
	}
}

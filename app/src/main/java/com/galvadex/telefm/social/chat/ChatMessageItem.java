/*
 * Gson model of one chat message from the API; short JSON keys map to named fields, while photos
 * and shares use their field names. The avatar and both lists start with defaults, which Gson
 * keeps when a key is absent because the class has a no-arg constructor.
 */
package com.galvadex.telefm.social.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Контейнер для сообщения чата, полученного из API
 *
 * @name ChatMessageItem
 */

public class ChatMessageItem {
    @SerializedName("mid")
    private Integer idMessage;
    @SerializedName("m")
    private String message;
    @SerializedName("ts")
    private Long timeStart;
    @SerializedName("atv")
    private String userName;
    @SerializedName("im")
    private String userAvatar = "";
    @SerializedName("user_id")
    private Integer userId;
    private ArrayList<String> photos = new ArrayList<String>();
    private ArrayList<LinkCardItem> shares = new ArrayList<LinkCardItem>();

    public Integer getIdMessage() {
        return idMessage;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Converts the server's seconds to milliseconds, for example 1500 gives 1500000; "ts" must be
     * present or unboxing fails.
     */
    public Long getTimeStart() {
        return timeStart*1000;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public Integer getUserId() {
        return userId;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList<LinkCardItem> getShares() {
        return shares;
    }
}

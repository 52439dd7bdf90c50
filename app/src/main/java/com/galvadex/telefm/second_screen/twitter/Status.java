package com.galvadex.telefm.second_screen.twitter;

import com.google.gson.annotations.SerializedName;

/**
 * A tweet: its id, author, text, pictures and creation date (as Twitter writes it).
 */
public class Status {
    private Long id;
    private User user;
    private String text;
    private Entities entities;
    @SerializedName("created_at")
    private String createdAt;

    public Long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public Entities getEntities() {
        return entities;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}

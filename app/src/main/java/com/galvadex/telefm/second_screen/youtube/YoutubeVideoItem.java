/*
 * An immutable holder: every field is set once in the constructor and only read afterwards.
 * YoutubeConnector creates one per search item.
 */
package com.galvadex.telefm.second_screen.youtube;

/**
 * A video found on YouTube for a program: its id, title, description, picture and publication time
 * (milliseconds).
 */
public class YoutubeVideoItem {
    private String id;
    private String title;
    private String description;
    /**
     * Can be null when the search item had no high-quality thumbnail.
     */
    private String thumbnailURL;
    /**
     * Milliseconds since the epoch, from the parsed publishedAt, so it can be compared or sorted
     * directly.
     */
    private long timePublication;

    public YoutubeVideoItem(String id, String title, String description, String thumbnailURL, long timePublication) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnailURL = thumbnailURL;
        this.timePublication = timePublication;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public long getTimePublication() {
        return timePublication;
    }
}

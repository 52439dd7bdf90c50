/*
 * Data for one link preview card, read through getters; image defaults to empty, width to 1000 and
 * the video flag to off.
 */
package com.galvadex.telefm.social.chat;

public class LinkCardItem {
    private Integer id;
    private String url;
    private String title;
    private String description;
    private String image = "";
    private Integer width = 1000;
    private Integer is_video = 0;

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Any nonzero is_video value counts as a video.
     */
    public Boolean isVideo() {
        return is_video != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}

/*
 * Gson fills this type from the JSON post. Nested classes mirror its objects: user, caption and
 * images.standard_resolution, whose url is the picture. @SerializedName maps the snake_case keys
 * onto the Java field names.
 */
package com.galvadex.telefm.second_screen.instagram;

import com.google.gson.annotations.SerializedName;

/**
 * An Instagram post: its author, caption, picture and creation time (unix seconds, as text).
 */
public class InstagramItem {
    private String id;
    private User user;
    private Caption caption;
    private Images images;
    /**
     * Kept as text; ImstagramItemComparator turns it into a number with Long.valueOf when sorting.
     */
    @SerializedName("created_time")
    private String createdTime;

    public static class User {
        private String username;
        /**
         * Maps the "profile_picture" key, the author's avatar URL.
         */
        @SerializedName("profile_picture")
        private String profilePicture;

        public String getUsername() {
            return username;
        }

        public String getProfilePicture() {
            return profilePicture;
        }
    }

    public static class Caption {
        private String text;
        /**
         * Maps the caption's own "created_time" key, separate from the post's.
         */
        @SerializedName("created_time")
        private String createdTime;

        public String getText() {
            return text;
        }

        public String getCreatedTime() {
            return createdTime;
        }
    }

    public static class Images {
        /**
         * Only the "standard_resolution" entry of the "images" object is read.
         */
        @SerializedName("standard_resolution")
        private Image standardResolution;

        public Image getStandardResolution() {
            return standardResolution;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public Caption getCaption() {
        return caption;
    }

    public Images getImages() {
        return images;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}

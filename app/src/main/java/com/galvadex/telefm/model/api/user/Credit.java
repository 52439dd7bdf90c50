package com.galvadex.telefm.model.api.user;

/**
 * One entry of the user's loyalty points: what they were given for, with a picture, and how many.
 */
public class Credit {
    private String image;
    private String title;
    private String description;
    private int points;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPoints() {
        return points;
    }
}

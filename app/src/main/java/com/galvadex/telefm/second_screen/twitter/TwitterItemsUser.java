package com.galvadex.telefm.second_screen.twitter;

import java.util.ArrayList;

/**
 * The answer of a search for one user's tweets.
 */
public class TwitterItemsUser {
    private ArrayList<Status> content = new ArrayList<Status>();

    public ArrayList<Status> getContent() {
        return content;
    }
}
